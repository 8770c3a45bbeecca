/*
 * Binds a list of ContactInfo entries to contact rows for a ListView, showing each contact's photo
 * or a default picture, the name, the first phone number and, in multi-select style, a selection
 * mark. Callers supply data through setList, which copies the entries into the adapter's own list
 * and requests a redraw. getView then reads the search key, font size and select style on every
 * bind. When a search key is set, the matching part of the number or the name is shown in the
 * highlight color, and a key made only of digits is matched against the number.
 */
package com.tallavex.blch.simple.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;
import com.tallavex.blch.simple.contact.utils.SearchUtils;
import com.tallavex.blch.simple.util.UnitsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactAdapter extends BaseAdapter {

	/**
	 * Select styles read by getView: only STYLE_MULTI shows the per-row selection image, while 0
	 * (the value before setSelectStyle is called) and STYLE_SINGLE hide it.
	 */
	public final static int STYLE_SINGLE = 1;
	public final static int STYLE_MULTI = 2;
	private int height;
	private int fontSize;
	private Context mContext;
	private LayoutInflater inflater;
	private List<ContactInfo> mList;
	private int[] imgId = new int[]{R.drawable.contact_blue,R.drawable.contact_green,R.drawable.contact_blue,R.drawable.contact_green,
	R.drawable.contact_orange,R.drawable.contact_red};
	private int selectStyle;
	private String searchKey;
	private Typeface tf;
	private int highlightColor;//关键字高亮

	public ContactAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		tf = Typeface.createFromAsset(mContext.getResources().getAssets(),
				"fonts/Roboto-Regular.ttf");
		mList = new ArrayList<ContactInfo>();
		highlightColor=context.getResources().getColor(R.color.red);
	}

	// 这里设置文字的 sp宽度
	public void setFontSize(int size) {
		// The size is kept in sp and applied to the name text in getView only when it is non-zero,
		// so 0 keeps the layout's own size; the redraw makes rows already on screen pick up the
		// new size.
		fontSize=size;
		height = UnitsUtil.sp2px(mContext,size);
		notifyDataSetChanged();
	}

	public void setList(List<ContactInfo> list) {
		// The entries are copied into the adapter's own list, so later changes to the caller's
		// list appear only after another setList call.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}
	public void setList(List<ContactInfo> list,String key){
		// The key is stored before setList so the redraw it triggers already highlights with the
		// new key.
		searchKey=key;
		setList(list);
	}

	public void clear() {
		// Unlike setList, this requests no redraw.
		if (mList != null) {
			mList.clear();
		}

	}
	/**
	 * @return the searchKey
	 */
	public String getSearchKey() {
		return searchKey;
	}

	/**
	 * @param searchKey the searchKey to set
	 */
	public void setSearchKey(String searchKey) {
		// Takes effect on the next getView call, because no redraw is requested.
		this.searchKey = searchKey;
	}

	public void setSelectStyle(int style) {
		selectStyle = style;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay with a contact across setList calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its ViewHolder in its tag, so findViewById and the typeface setup
		// run only once per inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ContactInfo info = mList.get(position);
		//判断联系人是否有头像
		Bitmap bitm = null;
		int headImgId = -1;

		// contactId must parse as a decimal long here, otherwise Long.valueOf throws
		// NumberFormatException.
		if (!TextUtils.isEmpty(info.contactId)) {
			bitm = ContactUtils.getDisplayPhoto(mContext,
					Long.valueOf(info.contactId));
		}
		// Without a photo the default picture is used, so one of the two branches below always
		// sets the head image, and the initial-letter view ends up hidden.
		if (bitm != null) {
			headImgId = -1;
		} else {
			headImgId = R.drawable.yinmei_contact_headerpic_default;
		}

		if (bitm != null) {
			if(fontSize!=0){//设置字体大小
    			holder.displayName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    		}
			holder.headView.setImageBitmap(bitm);
		} else if (headImgId != -1) {
			if(fontSize!=0){
    			holder.displayName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    		}
			
			holder.headView.setImageResource(headImgId);

		}

		if (info.displayName != null) {
			holder.displayName.setText(info.displayName);
			setLastName(info.displayName, holder.lastName);
			
		}
		
		if (bitm!=null||headImgId!=-1) {
			holder.headView.setVisibility(View.VISIBLE);
			holder.lastName.setVisibility(View.GONE);
		} 
		
		holder.numberView.setVisibility(View.VISIBLE);
		if (info.phones != null && !info.phones.isEmpty()) {
			String phones = info.phones.get(0);
			
			holder.numberView.setText(phones);
				if(!TextUtils.isEmpty(searchKey)){
					// The key counts as a number search only when it is all digits and the first
					// number contains it: for key "12" and number "3124" the number is
					// highlighted. A digit key missing from the number, or any other key, goes to
					// the name branch, which highlights only if the name contains the key.
					Pattern pat = Pattern.compile("^\\d+$");
				   Matcher  mat =pat.matcher(searchKey);
				   boolean isDigits=mat.find();
				   //   如果输入的是数字&&电话号码匹配，显示未高显示
				   if(isDigits&&isPhoneMatch(info)){
					  if(phones.contains(searchKey)){
						  
					  holder.numberView.setText(SearchUtils.getContainHighLight(phones, searchKey, highlightColor));
				       }
				   }else{//如果不是电话号码就是姓名的查询
					   if(info.displayName != null && info.displayName.indexOf(searchKey)>-1)
					   holder.displayName.setText(SearchUtils.getContainHighLight(info.displayName, searchKey, highlightColor));   
				   }
					
					
				}
		} else {
			// A recycled row must not keep the previous contact's number.
			holder.numberView.setText("");
		}

		// In STYLE_MULTI the image follows info.isSelect, with one drawable for selected entries
		// and another for unselected ones.
		if (selectStyle == 0) {
			holder.imgBox.setVisibility(View.GONE);
		} else if (selectStyle == STYLE_SINGLE) {
			holder.imgBox.setVisibility(View.GONE);
		} else if (selectStyle == STYLE_MULTI) {
			holder.imgBox.setVisibility(View.VISIBLE);
			if (info.isSelect) {
				holder.imgBox.setImageResource(R.drawable.yinmei_callrec_delete1_03);
			} else {
				holder.imgBox.setImageResource(R.drawable.yinmei_callrec_delete1_06);
			}

		}

		return convertView;
	}

	/**
	 * Shows the first char of the name that isNotEmojiCharacter accepts, so leading surrogate
	 * chars are skipped; if no char is accepted, no text is set.
	 */
	private void setLastName( String name, TextView lastView) {
		char[] chars = name.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char letter = chars[i];
			if(isNotEmojiCharacter(letter)){
				lastView.setText(letter+"");
				break;
			}
		}

	}
	//判断搜索输入框的是电话号码情况下的匹配
	private boolean isPhoneMatch(ContactInfo info){
		// Checks only the first phone number, the same one getView shows, for a plain substring
		// match of the search key.
		boolean found=false;
		if (info.phones != null && !info.phones.isEmpty()) {
			    String phones = info.phones.get(0);
			    if(phones.contains(searchKey)){
			    	found=true;
			    }
		}
		return found;
	}
	//过滤emoji
	private boolean isNotEmojiCharacter(char codePoint) {
        // Works on single UTF-16 chars. It accepts NUL, tab, line feed, carriage return and the
        // ranges 0x20–0xD7FF and 0xE000–0xFFFD, so other control chars, 0xFFFE, 0xFFFF and the
        // surrogate halves 0xD800–0xDFFF are rejected; those halves encode characters beyond the
        // basic plane, such as most emoji.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/**
	 * Looks up the row's views once, when the row is inflated, and applies the tf typeface to the
	 * name and initial-letter views; recycled rows keep that typeface.
	 */
	private class ViewHolder {
		TextView displayName;
		TextView lastName;
		TextView numberView;
		ImageView headView;
		ImageView imgBox;
		View headLayout;

		public ViewHolder(View view) {
			displayName = (TextView) view.findViewById(R.id.displayName);
			displayName.setTypeface(tf);
			lastName = (TextView) view.findViewById(R.id.lastName);
			lastName.setTypeface(tf);
			imgBox = (ImageView) view.findViewById(R.id.imgBox);
			numberView = (TextView) view.findViewById(R.id.number);
			headView = (ImageView) view
					.findViewById(R.id.contacts_head_image);
			headLayout = view.findViewById(R.id.head_view);
		}
	}

}

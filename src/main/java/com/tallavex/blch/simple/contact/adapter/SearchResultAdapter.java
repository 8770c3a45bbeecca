/*
 * Binds contacts found by a search to rows that show the name, the first phone number, and either
 * the contact's photo or a colored badge holding the name's first usable character. setList
 * replaces the entries and the search key together. getView highlights the key in the number when
 * the key is all digits and found there, otherwise in the name. Each bound row passes taps to the
 * ItemClickListener together with the contact it currently shows.
 */
package com.tallavex.blch.simple.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<ContactInfo> mList;
 
	private String searchKey;
	/**
	 * Background drawables for the initial badge, picked in turn by row position; blue and green
	 * each appear twice among the six.
	 */
	private int[] imgId = new int[]{R.drawable.contact_blue,R.drawable.contact_green,R.drawable.contact_blue,R.drawable.contact_green,
			R.drawable.contact_orange,R.drawable.contact_red};
	private int highlightColor;
	private ItemClickListener clickListener;

	public SearchResultAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mList = new ArrayList<ContactInfo>();
		// Resolved once here, this color marks the matched part of the number or name.
		highlightColor=context.getResources().getColor(R.color.red);
	}

	/**
	 * A null list leaves the adapter empty; the key is stored before the redraw so rows are drawn
	 * with it.
	 */
	public void setList(List<ContactInfo> list,String key) {
		mList.clear();
		if(list!=null){
			mList.addAll(list);
		}
		searchKey=key;
		notifyDataSetChanged();
	}

	public void clear() {
		// Unlike setList, this requests no redraw.
		mList.clear();
		
	}
	
	public void setItemClickListener(ItemClickListener listener){
		clickListener=listener;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_list_contact_name_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		final ContactInfo info = mList.get(position);
		// Name and number are set again as plain text on every bind, so a recycled row's earlier
		// highlighting is overwritten before the key is applied.
		holder.textView.setText(info.displayName);
		if (info.phones != null && !info.phones.isEmpty()) {
		   holder.phoneView.setText(info.phones.get(0));
		} else {
			// A recycled row must not keep the previous contact's number.
			holder.phoneView.setText("");
		}
		//判断联系人是否有头像
		Bitmap bitm = null;
		// contactId must parse as a decimal long, otherwise Long.valueOf throws
		// NumberFormatException.
		if (!TextUtils.isEmpty(info.contactId)) {
			bitm = ContactUtils.getDisplayPhoto(mContext,
					Long.valueOf(info.contactId));
		}
		if (bitm != null) {
			holder.lastNameView.setVisibility(View.GONE);
			holder.headView.setVisibility(View.VISIBLE);
			holder.headView.setImageBitmap(bitm);
			
		}else{
			holder.lastNameView.setVisibility(View.VISIBLE);
			holder.headView.setVisibility(View.GONE);
			
			if (info.displayName != null) {
				setLastName(info.displayName,holder.lastNameView);
			}
			// The color cycles with position modulo 6, so row 7 gets imgId[1], the same as row 1.
			holder.lastNameView.setBackgroundResource(imgId[position % 6]);
		}
		//设置关键字
		if(!TextUtils.isEmpty(searchKey)){
			// Only keys made entirely of digits count as number searches: with key "12" and first
			// number "3124" the number is highlighted. A digit key missing from the number, or any
			// other key, goes to the name branch.
			Pattern pat = Pattern.compile("^\\d+$");
		   Matcher  mat =pat.matcher(searchKey);
		   boolean isDigits=mat.find();
		   //   如果输入的是数字&&电话号码匹配，显示未高显示
		   if(isDigits&&isPhoneMatch(info)){
			  // isPhoneMatch returns true only when phones holds at least one entry, so get(0) has
			  // an element here.
			  String phones=info.phones.get(0);
			  if(phones.contains(searchKey)){
				 holder.phoneView.setText(SearchUtils.getContainHighLight(phones, searchKey, highlightColor));
	       }
		   }else{//如果不是电话号码就是姓名的查询
			   if(info.displayName != null && info.displayName.indexOf(searchKey)>-1)
			   holder.textView.setText(SearchUtils.getContainHighLight(info.displayName, searchKey, highlightColor));   
		   }
			
			
		}
		// A new listener is set on each bind and captures this row's info, so a recycled row
		// reports the contact it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickListener!=null){
					clickListener.onItemClick(info);
				}
			}
		});
		return convertView;
	}

	//判断搜索输入框的是电话号码情况下的匹配
	private boolean isPhoneMatch(ContactInfo info){
		// Matches only against the first phone number, the one displayed, by plain substring.
		boolean found=false;
		if (info.phones != null && !info.phones.isEmpty()) {
			    String phones = info.phones.get(0);
			    if(phones.contains(searchKey)){
			    	found=true;
			    }
		}
		return found;
	}
	/**
	 * Takes the first char that isNotEmojiCharacter accepts; if none is accepted, the badge text
	 * is not set.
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

	/**
	 * Accepts NUL, tab, line feed, carriage return and chars in 0x20–0xD7FF or 0xE000–0xFFFD.
	 * Surrogate halves, which encode characters beyond the basic plane such as most emoji, are
	 * rejected, as are other control chars, 0xFFFE and 0xFFFF.
	 */
	private  boolean isNotEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	private class ViewHolder {
		TextView textView;
		TextView lastNameView;
		TextView phoneView;
		ImageView headView;
		

		public ViewHolder(View v) {
			textView = (TextView) v.findViewById(R.id.tvItemName);
			phoneView = (TextView) v.findViewById(R.id.phone);
		     headView = (ImageView) v.findViewById(R.id.contacts_head_image);
		     lastNameView= (TextView) v.findViewById(R.id.lastName);
		}
	}
	/**
	 * Callback that receives the ContactInfo of a tapped row. It is set through
	 * setItemClickListener, and while none is set, taps do nothing.
	 */
	public interface ItemClickListener{
		public void onItemClick(ContactInfo info);
	}
	

}

/*
 * Shows comments in a ListView, each with an avatar, name, time and text, and offers a delete
 * button on comments posted by the logged-in user. setList replaces the data and triggers a
 * redraw. getView reuses rows through a tagged ViewHolder, re-applies text sizes from Util on each
 * bind and loads the avatar with Picasso. A tap on delete is reported as the row position to the
 * CommentDelListener set through setCommentDelListener, and the adapter itself removes nothing.
 */
package com.tallavex.blch.simple.news.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.news.bean.NewsCommentInfo;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentAdapter extends BaseAdapter {

	private List<NewsCommentInfo> mList;
	private LayoutInflater inflater;
	private Context mContext;

	private CommentDelListener delListener;

	public NewsCommentAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<NewsCommentInfo>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument is ignored and the current rows stay. Otherwise the content is replaced, not
	 * appended.
	 */
	public void setList(List<NewsCommentInfo> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_comment_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsCommentInfo info = mList.get(position);
		// The sizes are read on every bind, so a changed setting shows at the next redraw without
		// rebuilding rows. Both are applied as dip values.
		int titleSize = Util.getNormalTextSize(mContext);
		int middleSize = Util.getLittleTextSize(mContext);
		
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
		holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
		holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, middleSize);
		
		holder.nameView.setText(info.nikeName);
		holder.contentView.setText(info.content);
		holder.timeView.setText(info.createTime);
		// The contact image stands in while the avatar loads and when loading fails.
		Picasso.with(mContext).load(info.portrait).placeholder(R.drawable.contact_image).error(R.drawable.contact_image).into(holder.headView);
		
		// The button is shown only when a user is logged in and that user's id equals the
		// comment's memberId. Every other case hides it, which also covers recycled rows that
		// showed it for an earlier comment.
		if(MyApplication.isLogin()){
			if(User.getInstance().getId().equals(info.memberId)){
				holder.delBtn.setVisibility(View.VISIBLE);
				// The listener captures the position at bind time, and delListener is looked up at
				// click time, so a listener set after binding is still reached.
				holder.delBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(delListener != null){
							delListener.onClickDel(position);
						}
					}
				});
			}else{
				holder.delBtn.setVisibility(View.GONE);
			}
		}else{
			holder.delBtn.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public void setCommentDelListener(CommentDelListener l) {
		this.delListener = l;
	}

	/**
	 * Receives only the tapped row's position; the adapter does not drop the row itself, so a new
	 * list has to come through setList.
	 */
	public interface CommentDelListener {
		public void onClickDel(int position);
	}

	private class ViewHolder {
		CircleImageView headView;//头像
		TextView nameView;//名字
		TextView timeView;//时间
		TextView contentView;//内容
		ImageView delBtn;//删除按钮
		
		public ViewHolder(View v) {
			headView = (CircleImageView)v.findViewById(R.id.head);
			nameView = (TextView) v.findViewById(R.id.name);
			timeView = (TextView) v.findViewById(R.id.time);
			contentView = (TextView) v.findViewById(R.id.content);
			delBtn = (ImageView) v.findViewById(R.id.delete_btn);
		}
	}

}

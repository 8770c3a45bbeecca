/*
 * Binds a list of news items to rows in one of four layouts, chosen by each item's type: 0 a text
 * row with one small picture, 1 a video row, 2 a big-picture row with a picture count, and 3 a row
 * with up to three small pictures. The constructor works out picture sizes from the screen width
 * once, and each holder applies them when its row is first inflated. Titles of read items turn
 * gray; isRead asks NewsIsReadDao by newsId and caches a positive answer on the item. setList and
 * refreshItem change the backing list and notify the list view, while clear does not notify.
 */
package com.tallavex.blch.simple.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.news.bean.NewsIsReadInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsIsReadDao;
import com.tallavex.blch.simple.util.DeviceUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * desc   :  资讯适配器
 * </pre>
 */
public class CommonNewsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * setList copies into this list, so later adds or removes on the caller's list do not show
	 * here.
	 */
	private List<NewsInfo> newsList;
	/**
	 * Picture sizes in pixels, fixed in the constructor for the adapter's whole life: the small
	 * size for types 0 and 3, the big size for types 1 and 2.
	 */
	private int smallPicW;
	private int smallPicH;
	private int bigPicW;
	private int bigPicH;
	private NewsIsReadDao isReadDao;

	public CommonNewsAdapter(Context context) {
		this.mContext = context;
		newsList = new ArrayList<>();
		isReadDao = NewsIsReadDao.getDao(context);
		// Three small pictures share the width less 40dp, each two-thirds as tall as it is wide;
		// the big picture spans the width less 30dp at 16:9. On a 1080-pixel screen where 40dp and
		// 30dp come to 120 and 90 pixels, small pictures are 320 by 213 and big ones 990 by 556,
		// because the int casts drop the fractions.
		int w = mContext.getResources().getDisplayMetrics().widthPixels;
		smallPicW = (w - DeviceUtil.dip2px(context, 40)) / 3;
		smallPicH = (int) (smallPicW * (2f / 3f));
		bigPicW = w - DeviceUtil.dip2px(context, 30);
		bigPicH = (int) (bigPicW * (9f / 16f));
	}

	public void setList(List<NewsInfo> list) {
		// A null list is ignored and the current items stay; an empty list clears them.
		if (list != null) {
			newsList.clear();
			newsList.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void refreshItem(int pos, NewsInfo info) {
		// pos must be an existing index; removing and then inserting at the same index leaves
		// every other item where it was.
		newsList.remove(pos);
		newsList.add(pos, info);
		notifyDataSetChanged();
	}

	public void clear() {
		// Does not notify the list view, so the rows on screen change only at the next notify,
		// such as from setList.
		newsList.clear();
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each type must lie in 0 to 3, the range set by getViewTypeCount, because the list view
		// uses it to pick which recycled rows to hand back.
		return newsList.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// The list view hands back only a row made for the same type, so each convert method can
		// cast the row's tag to its matching holder.
		switch (type) {
			case 0:
				convertView = convertNormalView(convertView, position);
				break;
			case 1:
				convertView = convertVideoView(convertView, position);
				break;
			case 2:
				convertView = convertBigPicView(convertView, position);
				break;
			case 3:
				convertView = convertMorePicView(convertView, position);
				break;
			default:
				break;
		}
		return convertView;
	}

	private View convertNormalView(View convertView, int position) {
		NormalHolder viewHolder;
		if (convertView == null) {
			// Inflated without a parent; the holder is built once here and stored as the tag, so
			// recycled rows skip the view lookups and resizing.
			convertView = View.inflate(mContext, R.layout.news_recommend_list_item, null);
			viewHolder = new NormalHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NormalHolder) convertView.getTag();
		}
		NewsInfo bean = newsList.get(position);
		viewHolder.titleView.setText(bean.title);
		viewHolder.comefromView.setText(bean.newsFrom);
		viewHolder.timeView.setText(bean.createTime);
		// The title color is set in both branches because a recycled row may still carry the gray
		// of an item read earlier.
		if (isRead(bean)) {
			viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.graygray));
		} else {
			viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		Picasso.with(mContext)
				.load(bean.img)
				.placeholder(R.drawable.news_default_image)
				.error(R.drawable.news_default_image)
				.into(viewHolder.imageView);
		return convertView;
	}

	private View convertMorePicView(View convertView, int position) {
		MorePicHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.news_morepic_item, null);
			holder = new MorePicHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MorePicHolder) convertView.getTag();
		}
		NewsInfo bean = newsList.get(position);
		holder.titleView.setText(bean.title);
		holder.comefromView.setText(bean.newsFrom);
		holder.timeView.setText(bean.createTime);
		if (isRead(bean)) {
			holder.titleView.setTextColor(mContext.getResources().getColor(R.color.graygray));
		} else {
			holder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		// A recycled row may still show or still be loading another item's pictures, so all three
		// slots drop their loads and are reset first. With one or two URLs the remaining slots keep
		// the default, and only the first three URLs are ever loaded.
		Picasso.with(mContext).cancelRequest(holder.imageView1);
		Picasso.with(mContext).cancelRequest(holder.imageView2);
		Picasso.with(mContext).cancelRequest(holder.imageView3);
		holder.imageView1.setImageResource(R.drawable.news_default_image);
		holder.imageView2.setImageResource(R.drawable.news_default_image);
		holder.imageView3.setImageResource(R.drawable.news_default_image);
		// An item with a null or empty imgList shows the default picture in all three slots.
		if (bean.imgList != null && !bean.imgList.isEmpty()) {
			if (bean.imgList.size() == 1) {
				Picasso.with(mContext)
						.load(bean.imgList.get(0))
						.placeholder(R.drawable.news_default_image)
						.error(R.drawable.news_default_image)
						.into(holder.imageView1);
			} else if (bean.imgList.size() == 2) {
				Picasso.with(mContext)
						.load(bean.imgList.get(0))
						.placeholder(R.drawable.news_default_image)
						.error(R.drawable.news_default_image)
						.into(holder.imageView1);
				Picasso.with(mContext)
						.load(bean.imgList.get(1))
						.placeholder(R.drawable.news_default_image)
						.error(R.drawable.news_default_image)
						.into(holder.imageView2);
			} else {
				Picasso.with(mContext)
						.load(bean.imgList.get(0))
						.placeholder(R.drawable.news_default_image)
						.error(R.drawable.news_default_image)
						.into(holder.imageView1);
				Picasso.with(mContext)
						.load(bean.imgList.get(1))
						.placeholder(R.drawable.news_default_image)
						.error(R.drawable.news_default_image)
						.into(holder.imageView2);
				Picasso.with(mContext)
						.load(bean.imgList.get(2))
						.placeholder(R.drawable.news_default_image)
						.error(R.drawable.news_default_image)
						.into(holder.imageView3);
			}
		}
		return convertView;
	}

	private View convertBigPicView(View convertView, int position) {
		BigPicHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.news_bigpic_item, null);
			holder = new BigPicHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BigPicHolder) convertView.getTag();
		}
		NewsInfo bean = newsList.get(position);
		holder.titleView.setText(bean.title);
		holder.comefromView.setText(bean.newsFrom);
		holder.timeView.setText(bean.createTime);
		// Shows imgSize followed by 图; for example, 5 becomes "5图".
		holder.imgCountView.setText(bean.imgSize + "图");
		if (isRead(bean)) {
			holder.titleView.setTextColor(mContext.getResources().getColor(R.color.graygray));
		} else {
			holder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		Picasso.with(mContext)
				.load(bean.img)
				.placeholder(R.drawable.news_default_image)
				.error(R.drawable.news_default_image)
				.into(holder.imageView);
		return convertView;
	}

	private View convertVideoView(View convertView, int position) {
		VideoHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.news_commvideo_item, null);
			holder = new VideoHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VideoHolder) convertView.getTag();
		}
		NewsInfo bean = newsList.get(position);
		holder.titleView.setText(bean.title);
		holder.comefromView.setText(bean.newsFrom);
		holder.timeView.setText(bean.createTime);
		// videoDuration is shown exactly as the item holds it, with no formatting here.
		holder.videoTimeView.setText(bean.videoDuration);
		if (isRead(bean)) {
			holder.titleView.setTextColor(mContext.getResources().getColor(R.color.graygray));
		} else {
			holder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		Picasso.with(mContext)
				.load(bean.img)
				.placeholder(R.drawable.news_default_image)
				.error(R.drawable.news_default_image)
				.into(holder.imageView);
		return convertView;
	}

	private class NormalHolder {

		public TextView titleView;
		public TextView comefromView;
		public ImageView imageView;
		public TextView commentCountView;
		public TextView timeView;
		public NormalHolder(View v) {
			titleView = (TextView) v.findViewById(R.id.title);
			comefromView = (TextView) v.findViewById(R.id.comefrom);
			imageView = (ImageView) v.findViewById(R.id.image);
			commentCountView = (TextView) v.findViewById(R.id.comment_count);
			timeView = (TextView) v.findViewById(R.id.time);
			// The cast requires the picture's parent in this layout to be a LinearLayout. The size
			// is set once per inflated row, since every row of this type uses the same size.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			lp.width = smallPicW;
			lp.height = smallPicH;
			imageView.setLayoutParams(lp);
		}
	}

	private class MorePicHolder {

		public TextView titleView;
		public TextView comefromView;
		public ImageView imageView1;
		public ImageView imageView2;
		public ImageView imageView3;
		public TextView commentCountView;
		public TextView timeView;
		public MorePicHolder(View v) {
			titleView = (TextView) v.findViewById(R.id.title);
			comefromView = (TextView) v.findViewById(R.id.comefrom);
			imageView1 = (ImageView) v.findViewById(R.id.image1);
			imageView2 = (ImageView) v.findViewById(R.id.image2);
			imageView3 = (ImageView) v.findViewById(R.id.image3);
			commentCountView = (TextView) v.findViewById(R.id.comment_count);
			timeView = (TextView) v.findViewById(R.id.time);
			LinearLayout.LayoutParams lp;
			lp = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
			lp.width = smallPicW;
			lp.height = smallPicH;
			imageView1.setLayoutParams(lp);
			lp = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
			lp.width = smallPicW;
			lp.height = smallPicH;
			imageView2.setLayoutParams(lp);
			lp = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
			lp.width = smallPicW;
			lp.height = smallPicH;
			imageView3.setLayoutParams(lp);
		}
	}

	private class BigPicHolder {

		public TextView titleView;
		public TextView comefromView;
		public ImageView imageView;
		public TextView imgCountView;
		public TextView commentCountView;
		public TextView timeView;
		public BigPicHolder(View v) {
			titleView = (TextView) v.findViewById(R.id.title);
			comefromView = (TextView) v.findViewById(R.id.comefrom);
			imageView = (ImageView) v.findViewById(R.id.image);
			imgCountView = (TextView) v.findViewById(R.id.image_count);
			commentCountView = (TextView) v.findViewById(R.id.comment_count);
			timeView = (TextView) v.findViewById(R.id.time);
			// Big-picture and video rows hold their picture in a FrameLayout and take the 16:9 big
			// size.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			lp.width = bigPicW;
			lp.height = bigPicH;
			imageView.setLayoutParams(lp);
		}
	}

	private class VideoHolder {

		public TextView titleView;
		public TextView comefromView;
		public ImageView imageView;
		public TextView videoTimeView;
		public TextView commentCountView;
		public TextView timeView;
		public VideoHolder(View v) {
			titleView = (TextView) v.findViewById(R.id.title);
			comefromView = (TextView) v.findViewById(R.id.comefrom);
			imageView = (ImageView) v.findViewById(R.id.image);
			videoTimeView = (TextView) v.findViewById(R.id.video_time);
			commentCountView = (TextView) v.findViewById(R.id.comment_count);
			timeView = (TextView) v.findViewById(R.id.time);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			lp.width = bigPicW;
			lp.height = bigPicH;
			imageView.setLayoutParams(lp);
		}
	}

	/**
	 * Only a positive answer is cached. An item already marked 1 never queries the database again,
	 * while an unread item is looked up on every bind until a record appears. For example, an item
	 * with isRead 0 and a stored record is set to 1 and returns true.
	 */
	private boolean isRead(NewsInfo bean) {
		if (bean.isRead != 1) {
			NewsIsReadInfo newsIsReadInfo = isReadDao.query(bean.newsId);
			bean.isRead = (newsIsReadInfo == null) ? 0 : 1;
		}
		return bean.isRead == 1;
	}

}

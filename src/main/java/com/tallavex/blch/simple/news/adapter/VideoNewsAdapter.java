/*
 * Backs a list of video news rows: setList copies items in, and getView binds each row's player,
 * thumbnail, counters and buttons to one NewsInfo, recycling row views through a ViewHolder kept
 * in the view's tag. Starting playback posts a detail request whose reply refreshes that item's
 * counts. Tapping the store icon posts an add or remove request, and a successful reply flips
 * collectFlag. Both replies compare a view's tag with the item before touching the row, and both
 * cast the context to Activity, so the adapter must be built with an Activity.
 */
package com.tallavex.blch.simple.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.BaseRequest;
import com.tallavex.blch.simple.network.request.news.AddStoreReq;
import com.tallavex.blch.simple.network.request.news.NewsDetailReq;
import com.tallavex.blch.simple.network.request.news.RemoveStoreReq;
import com.tallavex.blch.simple.network.response.JsonObjResponse;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.news.NewsShareDialog;
import com.tallavex.blch.simple.news.NewsVideoDetailActivity;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.videoplayer.VideoPlayerStandard;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoNewsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<NewsInfo> newsList;
	/**
	 * Screen width in pixels, read once in the constructor; every row's player uses it, and height
	 * is derived from it.
	 */
	private int width;
	private int height;

	public VideoNewsAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		newsList = new ArrayList<>();
		width = context.getResources().getDisplayMetrics().widthPixels;
		// 16:9 video area
		float scale = 9 * 1.0f / 16;
		// For example, a width of 1080 px gives 1080 × 0.5625 = 607.5, which the cast truncates to
		// 607.
		height = (int) (width * scale);
	}

	/**
	 * A null list is ignored and the current rows stay; otherwise the elements are copied into the
	 * adapter's own list, so later changes to the caller's list show only after another setList.
	 */
	public void setList(List<NewsInfo> list) {
		if (list != null) {
			newsList.clear();
			newsList.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the item at pos in place; pos must lie in 0..getCount()-1 or remove throws.
	 */
	public void refreshItem(int pos, NewsInfo info) {
		newsList.remove(pos);
		newsList.add(pos, info);
		notifyDataSetChanged();
	}

	/**
	 * Only empties the list; it does not notify the view, so a later layout pass sees a count of
	 * zero.
	 */
	public void onDestroy() {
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
		// Ids are just positions, so they change whenever setList reorders or replaces the items.
		return position;
	}

	/**
	 * Built once per inflated row and stored as the row's tag. Its constructor sizes the player to
	 * full width at 16:9, which needs the player's layout params to be FrameLayout params for the
	 * cast.
	 */
	private class ViewHolder {
		VideoPlayerStandard videoPlayer;
		TextView videoTimeView;
		TextView comefromView;
		TextView playCountView;
		ImageView storeView;
		ImageView shareBtn;
		View clickLayout;

		public ViewHolder(View v) {
			videoPlayer = (VideoPlayerStandard) v.findViewById(R.id.videoplayer);
			videoTimeView = (TextView) v.findViewById(R.id.video_time);
			comefromView = (TextView) v.findViewById(R.id.comefrom);
			playCountView = (TextView) v.findViewById(R.id.play_count);
			storeView = (ImageView) v.findViewById(R.id.store);
			shareBtn = (ImageView) v.findViewById(R.id.share);
			clickLayout = v.findViewById(R.id.click_layout);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
			lp.width = width;
			lp.height = height;
			videoPlayer.setLayoutParams(lp);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			// Inflated with a null parent, so the root view's layout params from the layout file
			// are not applied.
			convertView = inflater.inflate(R.layout.news_video_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NewsInfo bean = newsList.get(position);

		holder.comefromView.setText(bean.newsFrom);
		// The count and store views keep the item they show, so late replies can tell whether the
		// row has since been recycled for another item.
		holder.playCountView.setTag(bean);
		holder.storeView.setTag(bean);
		holder.playCountView.setText(getPlayCountStr(bean.clickCount));
		holder.videoTimeView.setText(bean.videoDuration);
		// Any collectFlag other than 1 shows the not-stored icon.
		holder.storeView.setImageResource(bean.collectFlag == 1 ? R.drawable.ic_news_store_s : R.drawable.ic_news_store_d);

		Picasso.with(mContext).load(bean.img).into(holder.videoPlayer.thumbImageView);

		holder.shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsShareDialog shareDialog = new NewsShareDialog(mContext, bean.title, bean.shareUrl, bean.img);
				shareDialog.setShowFontSetting(false);
				shareDialog.show();

			}
		});

		// Set up again on every bind, because a recycled row may still hold the previous item's
		// video.
		holder.videoPlayer.setUp(bean.videoUrl, bean.title);

		setVideoPlayListener(holder, position);

		holder.clickLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewsVideoDetailActivity.class);
				intent.putExtra("data", bean);
				mContext.startActivity(intent);

				clickItem = position;
			}
		});

		holder.storeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				store(bean, v);
			}
		});

		return convertView;
	}

	/**
	 * Counts below 10000 are shown as they are with the plays suffix. Larger counts are
	 * integer-divided by 10000 and shown in the ten-thousand unit, so 25999 becomes 2 and the
	 * remainder is dropped.
	 */
	private String getPlayCountStr(long count) {

		String str = "";

		if (count < 10000) {
			str = count + "次播放";
		} else {
			count = count / 10000;
			str = count + "万次播放";
		}

		return str;
	}

	/**
	 * The duration label is hidden while preparing and restored on completion. Each onPlaying call
	 * requests fresh counts for the item at postion.
	 */
	private void setVideoPlayListener(final ViewHolder holder, final int postion) {
		holder.videoPlayer.setPlayCallback(new VideoPlayerStandard.VideoPlayCallback() {

			@Override
			public void onPreparing() {
				holder.videoTimeView.setVisibility(View.GONE);
			}

			@Override
			public void onPlaying() {
				addPlayCount(postion, holder);
			}

			@Override
			public void onCompletion() {
				holder.videoTimeView.setVisibility(View.VISIBLE);
			}
		});
	}

	private void addPlayCount(final int positon, final ViewHolder holder) {
		// A position past the end of the list sends no request.
		if (positon < newsList.size()) {
			NewsDetailReq req = new NewsDetailReq();
			req.newsId = newsList.get(positon).newsId;
			new OkHttpUtil().doPost(req, new OkHttpCallBack() {

				@Override
				public void onError(Call call, Exception e, int id) {

				}

				@Override
				public void onResponse(JsonStrResponse response, int id) {
					// Errors are ignored, and replies are dropped when the Activity is finishing
					// or the server reports failure.
					if (((Activity) mContext).isFinishing() || response == null || !response.isSuccess()) {
						return;
					}

					JsonObjResponse<NewsInfo> res = JsonObjResponse.newInstance(NewsInfo.class, response);
					// The item is looked up by index again when the reply arrives, so if setList
					// changed the list in the meantime, the index may reach a different item.
					if (res != null && res.jsonObj != null && newsList.size() > positon) {
						NewsInfo info = newsList.get(positon);
						// The server's count plus one for this play: a server value of 9999
						// becomes 10000, which displays as 1 in the ten-thousand unit.
						info.clickCount = res.jsonObj.clickCount + 1;
						info.commentCount = res.jsonObj.commentCount;
						info.likeCount = res.jsonObj.likeCount;
						info.isLike = res.jsonObj.isLike;
						// An identity check: the text changes only if the row still shows this
						// same object.
						if (holder.playCountView.getTag() == info) {
							holder.playCountView.setText(getPlayCountStr(info.clickCount));
						}
					}
				}
			});
		}
	}

	private int clickItem;

	/**
	 * Sends a remove request when collectFlag is 1 and an add request otherwise; the flag itself
	 * changes only after a successful reply.
	 */
	private void store(final NewsInfo info, View v) {
		final ImageView storeIcon = (ImageView) v;
		BaseRequest req = null;

		if (info.collectFlag == 1) {
			req = new RemoveStoreReq(info.newsId);
		} else {
			req = new AddStoreReq(info.newsId);
		}

		// The cast requires mContext to be an Activity; the callbacks use it to skip work once it
		// is finishing.
		final Activity activity = (Activity) mContext;
		new OkHttpUtil().doPost(req, new OkHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				if (activity == null || activity.isFinishing()) {
					return;
				}

				CustomToast.makeText(mContext, "请求失败，请稍后重试").show();
			}

			@Override
			public void onResponse(JsonStrResponse response, int id) {
				if (activity == null || activity.isFinishing()) {
					return;
				}

				if (response == null) {
					CustomToast.makeText(mContext, "请求失败，请稍后重试").show();
				} else if (response.isSuccess()) {
					if (info.collectFlag == 1) {
						info.collectFlag = 0;
						// If the row was rebound meanwhile, only the flag changes, and the next
						// bind draws the icon from it.
						if (storeIcon.getTag() == info) {
							storeIcon.setImageResource(R.drawable.ic_news_store_d);
						}
						CustomToast.makeText(mContext, "取消收藏").show();
					} else {
						info.collectFlag = 1;
						if (storeIcon.getTag() == info) {
							storeIcon.setImageResource(R.drawable.ic_news_store_s);
						}
						CustomToast.makeText(mContext, "收藏成功").show();
					}
				} else {
					// On a failed reply, the server's own message is shown.
					CustomToast.makeText(activity, response.msg).show();
				}
			}
		});
	}
}

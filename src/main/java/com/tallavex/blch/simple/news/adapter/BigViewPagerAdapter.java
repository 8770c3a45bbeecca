/*
 * Pages through a list of prebuilt views, each holding a zoomable picture whose URL comes from the
 * retList entry at the same position. The page count follows viewList alone, so retList needs at
 * least that many entries. instantiateItem adds the page's view to the pager, shows its progress
 * bar and starts a Picasso load that hides the bar when the load succeeds or fails. destroyItem
 * removes that same view, so each view is reused when its page comes back.
 */
package com.tallavex.blch.simple.news.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.news.bean.BigPicListInfo;
import com.tallavex.blch.simple.view.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BigViewPagerAdapter extends PagerAdapter {

	private List<View> viewList;
	private Context context;
	private List<BigPicListInfo> retList;


	public BigViewPagerAdapter(Context context, List<View> viewList, List<BigPicListInfo> retList) {
		this.viewList = viewList;
		this.context = context;
		this.retList = retList;
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by its own view, because instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public int getCount() {
		if (viewList != null && viewList.size() > 0) {
			return viewList.size();
		} else {
			return 0;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = viewList.get(position);

		final TouchImageView imageView = (TouchImageView) view.findViewById(R.id.big_view_img);
		final ProgressBar loadingBar = (ProgressBar) view.findViewById(R.id.loading);
		loadingBar.setVisibility(View.VISIBLE);

		container.addView(view);
		final String url = retList.get(position).getImg();

		try {
			Picasso.with(context)
					.load(url)
					.placeholder(R.drawable.news_default_image_gray)
					.error(R.drawable.news_default_image_gray)
					.into(imageView, new Callback() {
						@Override
						public void onSuccess() {
							loadingBar.setVisibility(View.GONE);
						}

						@Override
						public void onError() {
							loadingBar.setVisibility(View.GONE);
						}
					});
		}catch (java.lang.OutOfMemoryError e){
			System.gc();
			System.runFinalization();
		}
		return viewList.get(position);
	}
}

/*
 * Shows one news item as a swipeable set of large pictures with a caption, plus like, favourite,
 * comment and share controls. onCreate binds the views, registers the comment-count receiver and
 * then calls init, which reads the "info" extra. Without a network, init shows the error layout.
 * Otherwise loadData fetches the picture list and counts, queryStore fetches the favourite state,
 * and addHistory records the item on a background thread. The shared NewsInfo in info holds the
 * like, comment and favourite state; each callback, click handler and the receiver updates it and
 * then redraws from it, and comment-count changes are rebroadcast by updateComentNum.
 */
package com.tallavex.blch.simple.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.login.LoginActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.BaseRequest;
import com.tallavex.blch.simple.network.request.news.AddStoreReq;
import com.tallavex.blch.simple.network.request.news.ClickLikeReq;
import com.tallavex.blch.simple.network.request.news.IsStoreReq;
import com.tallavex.blch.simple.network.request.news.NewsBigViewReq;
import com.tallavex.blch.simple.network.request.news.RemoveStoreReq;
import com.tallavex.blch.simple.network.response.JsonObjResponse;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.network.response.news.IsStoreRes;
import com.tallavex.blch.simple.news.bean.BigPicListInfo;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsHistoryDao;
import com.tallavex.blch.simple.news.fragment.BigImageFragment;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.LoadDataDialogView;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 大图新闻浏览界面
 */
public class BigViewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Actions handled by ComentReceiver: UPDATE adds one to the shown comment count and DOWN
	 * subtracts one, each followed by a rebroadcast.
	 */
	public static final String COMENT_UPDATE = "com.tallavex.blch.simple.coment_update";
	public static final String COMENT_DOWN = "com.tallavex.blch.simple.coment_down";
	private ComentReceiver mReceiver;
	@BindView(R.id.news_layout)
	public View newsLayout;
	/**
	 * Counts at or above this value show MAX_NUM_STRING, e.g. a like count of 999 or 1200 shows
	 * "999+", while 998 shows "998"; likes and comments both use this rule.
	 */
	private static final int MAX_NUM = 999;
	private static final String MAX_NUM_STRING = "999+";
	@BindView(R.id.view_pager)
	public ViewPager pager;
	@BindView(R.id.image_content)
	public TextView contentView;
	@BindView(R.id.news_scrollview)
	public ScrollView contentScrollView;
	@BindView(R.id.detail_layout)
	public View detailLayout;
	@BindView(R.id.comment_input)
	public View commentInputBtn;
	@BindView(R.id.comment_btn)
	public View commentBtn;
	@BindView(R.id.good_btn)
	public View goodBtn;
	@BindView(R.id.news_good)
	public ImageView goodIcon;
	@BindView(R.id.store_btn)
	public ImageView storeBtn;
	@BindView(R.id.news_comment_num)
	public TextView commentNum;
	@BindView(R.id.good_num)
	public TextView goodNum;
	private LoadDataDialogView loadDataDialogView;
	@BindView(R.id.back)
	public ImageView backBtn;
	@BindView(R.id.share)
	public ImageView shareBtn;
	@BindView(R.id.news_null)
	public View nullLayout;//加载失败时显示的页面
	@BindView(R.id.news_null_img)
	public ImageView nullBtn;
	@BindView(R.id.news_null_text)
	public TextView nullText;
	/**
	 * Picture entries parsed from the "content" field of the big-view response; null until the
	 * first successful load, and both the pager adapter and onPageSelected read from it.
	 */
	private List<BigPicListInfo> retList;
	/**
	 * News item from the "info" extra, changed in place by responses, clicks and the receiver, so
	 * it carries the counts and flags currently on screen.
	 */
	private NewsInfo info;
	/**
	 * Share dialog, created on the first share click and reused for later clicks.
	 */
	private NewsShareDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_view);
		// Binding must happen before initView, which sets listeners on the bound views.
		ButterKnife.bind(this);
		initView();
		// Registration comes before init, because init may call finish and onDestroy then
		// unregisters the receiver, which needs a prior registration.
		initReceiver();
		init();
	}

	private void initView() {
		loadDataDialogView = new LoadDataDialogView(this, "加载中...");
		// Keeps up to five pages on each side of the current one alive, so nearby picture
		// fragments are not recreated while swiping.
		pager.setOffscreenPageLimit(5);
		pager.addOnPageChangeListener(this);
		backBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		commentInputBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		storeBtn.setOnClickListener(this);
		goodBtn.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		nullBtn.setOnClickListener(this);
	}

	private void initReceiver() {
		mReceiver = new ComentReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(COMENT_UPDATE);
		filter.addAction(COMENT_DOWN);
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// A missing extra ends the activity at once, since every other step reads info.
		info = (NewsInfo) getIntent().getSerializableExtra("info");
		if (info == null) {
			finish();
		} else {
			// Offline start shows only the error layout; tapping its image later runs loadData
			// alone, not queryStore or addHistory.
			if (!Util.isNetworkConnected(this)) {
				//显示网络异常
				nullLayout.setVisibility(View.VISIBLE);
				newsLayout.setVisibility(View.GONE);
				nullText.setText("网络没有连接，请稍后重试");
			} else {
				loadData();
				queryStore();
				addHistory(info);
			}
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// The dialog is dismissed in both callbacks before any other UI change.
		loadDataDialogView.show();
		NewsBigViewReq req = new NewsBigViewReq();
		req.newsId = info.newsId;
		new OkHttpUtil().doGet(req, new OkHttpCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// UI work is skipped once the activity is finishing, since the response can arrive
				// after the user has left.
				if (!isFinishing()) {
					loadDataDialogView.dismiss();
					nullLayout.setVisibility(View.VISIBLE);
					newsLayout.setVisibility(View.GONE);
					nullText.setText("请求失败，请稍后重试");
				}
			}

			@Override
			public void onResponse(JsonStrResponse response, int id) {
				if (!isFinishing()) {
					loadDataDialogView.dismiss();
					// A null or unsuccessful response dismisses the dialog but leaves the layouts
					// as they were; parse errors are only logged, so fillView is not called either
					// way.
					if (response != null && response.isSuccess()) {
						try {
							JSONObject obj = new JSONObject(response.getJsonString());
							info.isLike = obj.getInt("isLike");
							info.commentCount = obj.getInt("commentCount");
							info.likeCount = obj.getInt("likeCount");
							// "content" is read as a string holding the picture array and then
							// parsed a second time with Gson into the list type.
							retList = new Gson().fromJson(obj.getString("content"), new TypeToken<List<BigPicListInfo>>() {
							}.getType());
							fillView();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void fillView() {
		// Switches from the error layout to the content, which also covers a successful retry
		// after a failure.
		nullLayout.setVisibility(View.GONE);
		newsLayout.setVisibility(View.VISIBLE);
		if (info.isLike == 1) {
			goodIcon.setImageResource(R.drawable.ic_newsdetails_gooded);
		} else {
			goodIcon.setImageResource(R.drawable.zan);
		}
		setCommentCount();
		goodNum.setVisibility(View.VISIBLE);
		goodNum.setText(info.likeCount < MAX_NUM ? String.valueOf(info.likeCount) : MAX_NUM_STRING);
		// collectFlag 1 means favourited; this draws whatever value info holds now, which
		// queryStore may already have set or may overwrite later.
		storeBtn.setImageResource(info.collectFlag == 1 ? R.drawable.ic_news_store_s : R.drawable.ic_news_store_d2);
		// Counts and icons are drawn even when there are no pictures; only the pager and caption
		// are skipped.
		if (null == retList || retList.isEmpty()) {
			return;
		}
		// Each successful load builds a new adapter, replacing the one from any earlier load.
		BigImageAdapter imageAdapter = new BigImageAdapter(getSupportFragmentManager());
		pager.setAdapter(imageAdapter);
		pager.setCurrentItem(0);
		showText(0, retList.size());
	}

	/**
	 * 设置返回、分享按钮及底部布局隐藏或显示
	 *
	 * @param state 可见状态
	 */
	private void setViewVisibile(int state) {
		backBtn.setVisibility(state);
		shareBtn.setVisibility(state);
		detailLayout.setVisibility(state);
	}

	/**
	 * 根据图片位置以及图片的文字描述显示相应文字
	 *
	 * @param postion 当前图片位置
	 * @param size    图片总数
	 */
	private void showText(int postion, int size) {
		// The caption is "index/total" followed by the picture's description, e.g. position 2 of 8
		// starts with "3/8".
		String str = (postion + 1) + "/" + size + "\b\b" + retList.get(postion).getDesc();
		SpannableString styledText =
				new SpannableString(str);

		//根据（postion+1）判断是否两位数，由此来确定不同字体颜色位置区间
		int pageDigits = (postion >= 9) ? 2 : 1;
		styledText.setSpan(new TextAppearanceSpan(this, R.style.style0), 0, pageDigits, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.style1), pageDigits, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentView.setText(styledText, TextView.BufferType.SPANNABLE);
		// Captions over three lines get a fixed 100dp scroll area, converted to pixels with
		// density and rounded by adding 0.5 (density 3 gives 300px); shorter captions wrap their
		// content.
		if (contentView.getLineCount() > 3) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) contentScrollView.getLayoutParams();
			float scale = getResources().getDisplayMetrics().density;
			linearParams.height = (int) (100 * scale + 0.5f);
			contentScrollView.setLayoutParams(linearParams);
		} else {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) contentScrollView.getLayoutParams();
			linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			contentScrollView.setLayoutParams(linearParams);
		}
		// Each new caption starts scrolled to the top.
		contentScrollView.scrollTo(0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comment_input:
				// Writing a comment needs a login; its result returns to onActivityResult under
				// request code 100.
				if (MyApplication.isLogin()) {
					Intent intent = new Intent(BigViewActivity.this, NewsWriteCommentActivity.class);
					intent.putExtra("newsId", info.newsId);
					startActivityForResult(intent, 100);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("channel", 4);
					startActivity(intent);
				}
				break;
			case R.id.comment_btn:
				jumpToBigViewComentList();
				break;
			case R.id.store_btn:
				addOrRemoveStore();
				break;
			case R.id.good_btn:
				if (MyApplication.isLogin()) {
					netLikeClick();
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("channel", 4);
					startActivity(intent);
				}
				break;
			case R.id.news_null_img:
				loadData();
				break;
			case R.id.back:
				finish();
				break;
			case R.id.share: {
				clickMune();
			}
			break;
		}
	}

	/**
	 * 点击分享按钮，显示或隐藏分享视图
	 */
	private void clickMune() {
		// The first call builds the dialog from the title, share URL and image; later calls toggle
		// it between shown and hidden.
		if (info != null) {
			if (dialog == null) {
				dialog = new NewsShareDialog(this, info.title, info.shareUrl, info.img);
				dialog.setShowFontSetting(false);
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			} else {
				dialog.show();
			}
		}
	}

	/**
	 * 发送点赞
	 */
	private void netLikeClick() {
		ClickLikeReq req = new ClickLikeReq();
		req.newsId = info.newsId;
		OkHttpUtil ok = new OkHttpUtil();
		ok.doGet(req, new OkHttpCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				if (!isFinishing()) {
					CustomToast.makeText(BigViewActivity.this, "请求失败，请稍后重试").show();
				}

			}

			@Override
			public void onResponse(JsonStrResponse response, int id) {
				if (!isFinishing()) {
					if (response == null) {
						CustomToast.makeText(BigViewActivity.this, "请求失败，请稍后重试").show();
					} else if (response.isSuccess()) {
						// On success the count is raised locally by one and redrawn with the same
						// 999+ rule rather than fetched again.
						info.likeCount++;
						goodNum.setVisibility(View.VISIBLE);
						goodNum.setText(info.likeCount < MAX_NUM ? String.valueOf(info.likeCount) : MAX_NUM_STRING);
						CustomToast.makeText(BigViewActivity.this, response.msg).show();
						goodIcon.setImageResource(R.drawable.ic_newsdetails_gooded);
					} else if (response.isOutTime()) {
						Intent intent = new Intent(BigViewActivity.this, LoginActivity.class);
						intent.putExtra("channel", 4);
						startActivity(intent);
					} else {
						CustomToast.makeText(BigViewActivity.this, TextUtils.isEmpty(response.msg) ?
								"请求失败，请稍后重试" : response.msg).show();
					}
				}
			}
		});
	}

	/**
	 * 跳转到评论列表界面
	 */
	private void jumpToBigViewComentList() {
		Intent it = new Intent();
		it.putExtra("newsId", info.newsId);
		it.setClass(this, BigViewComentListActivity.class);
		startActivity(it);
	}

	/**
	 * 设置评论数显示
	 */
	private void setCommentCount() {
		// Zero or negative counts hide the badge, so a COMENT_DOWN that takes the count below one
		// shows nothing.
		if (info.commentCount > 0) {
			commentNum.setVisibility(View.VISIBLE);
			commentNum.setText(info.commentCount < MAX_NUM ? String.valueOf(info.commentCount) : MAX_NUM_STRING);
		} else {
			commentNum.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; request code 100 is the comment-writing screen, whose
		// return adds one comment locally and rebroadcasts the count.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
				case 100://评论返回
					info.commentCount++;
					setCommentCount();
					updateComentNum();
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// retList is null until a load succeeds, so no caption is drawn before then.
		if (null == retList || retList.size() <= 0) {
			return;
		}
		showText(position, retList.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 评论数变化广播接收器
	 */
	class ComentReceiver extends BroadcastReceiver {
		/**
		 * Changes info.commentCount by one in either direction, redraws the badge and rebroadcasts
		 * the new count; other actions are ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(COMENT_UPDATE)) {
				info.commentCount++;
				setCommentCount();
				updateComentNum();
			} else if (intent.getAction().equals(COMENT_DOWN)) {
				info.commentCount--;
				setCommentCount();
				updateComentNum();
			}
		}
	}

	/**
	 * 大图分页适配器
	 */
	private class BigImageAdapter extends FragmentPagerAdapter {

		public BigImageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its own fragment with its BigPicListInfo under the "data" argument;
			// this local info shadows the activity's info field.
			BigPicListInfo info = retList.get(position);
			BigImageFragment fragment = (BigImageFragment) BigImageFragment.instantiate
					(getApplicationContext(), BigImageFragment.class.getName());
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", info);
			fragment.setArguments(bundle);
			// Tapping any picture toggles the back button, share button and bottom bar together,
			// choosing the new state from the back button's current visibility.
			fragment.setTouchCallback(new BigImageFragment.TouchCallback() {
				@Override
				public void onTouch() {
					if (backBtn.getVisibility() == View.VISIBLE) {
						setViewVisibile(View.GONE);
					} else {
						setViewVisibile(View.VISIBLE);
					}
				}
			});
			return fragment;
		}

		@Override
		public int getCount() {
			// Only called after fillView set the adapter with a non-empty retList.
			return retList.size();
		}
	}

	/**
	 * 评论数发生变化时，广播通知更新评论数
	 */
	private void updateComentNum() {
		// Sends the newsId and the updated commentCount under "ACTION_NEWS_COMMENTS" so other
		// screens can update their counts.
		Intent intent = new Intent("ACTION_NEWS_COMMENTS");
		intent.putExtra("newsId", info.newsId);
		intent.putExtra("commentCount", info.commentCount);
		sendBroadcast(intent);
	}

	/**
	 * 增加历史记录
	 *
	 * @param info 新闻信息
	 */
	private void addHistory(final NewsInfo info) {
		if (null != info) {
			// The database write runs off the main thread; the thread uses the same NewsInfo
			// object passed in.
			new Thread() {
				@Override
				public void run() {
					NewsHistoryDao.getDao(BigViewActivity.this).addOrUpdateHistory(info);
				}
			}.start();
		}
	}

	/**
	 * Fetches whether the item is favourited and stores the returned status in collectFlag; errors
	 * are silent and leave the icon as it was.
	 */
	private void queryStore() {
		IsStoreReq req = new IsStoreReq(info.newsId);
		new OkHttpUtil().doGet(req, new OkHttpCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(JsonStrResponse response, int id) {
				if (!isFinishing()) {
					if (response != null && response.isSuccess()) {
						JsonObjResponse<IsStoreRes> res = JsonObjResponse.newInstance(IsStoreRes.class, response);
						if (res.jsonObj != null) {
							info.collectFlag = res.jsonObj.status;
							storeBtn.setImageResource(info.collectFlag == 1 ? R.drawable.ic_news_store_s : R.drawable.ic_news_store_d2);
						}
					}
				}
			}
		});
	}

	/**
	 * Chooses remove or add from the current collectFlag and posts it; only on success does it
	 * flip the flag and icon, then broadcast the updated item and a store-change notice.
	 */
	private void addOrRemoveStore() {
		BaseRequest req;
		if (info.collectFlag == 1) {
			req = new RemoveStoreReq(info.newsId);
		} else {
			req = new AddStoreReq(info.newsId);
		}
		new OkHttpUtil().doPost(req, new OkHttpCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				if (!isFinishing()) {
					CustomToast.makeText(BigViewActivity.this, "请求失败，请稍后重试").show();
				}

			}

			@Override
			public void onResponse(JsonStrResponse response, int id) {
				if (!isFinishing()) {
					if (response == null) {
						CustomToast.makeText(BigViewActivity.this, "请求失败，请稍后重试").show();
					} else if (response.isSuccess()) {
						if (info.collectFlag == 1) {
							info.collectFlag = 0;
							storeBtn.setImageResource(R.drawable.ic_news_store_d2);
							CustomToast.makeText(BigViewActivity.this, "取消收藏").show();
						} else {
							info.collectFlag = 1;
							storeBtn.setImageResource(R.drawable.ic_news_store_s);
							CustomToast.makeText(BigViewActivity.this, "收藏成功").show();
						}
						Intent intent = new Intent("simple.ACTION_NEWS_LIST_UPDATE");
						intent.putExtra("news", info);
						sendBroadcast(intent);
						Intent intentStore = new Intent("simple.ACTION_NEWS_STORE_CHANGE");
						sendBroadcast(intentStore);
					} else {
						// Other failures show the server's message as returned.
						CustomToast.makeText(BigViewActivity.this, response.msg).show();
					}
				}
			}
		});
	}
}

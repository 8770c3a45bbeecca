/*
 * Shows an app store screen with three tabs that share one pull-to-refresh list, and each tab has
 * its own AppAdapter. onCreate calls init, initView, initData and setListener in that order,
 * because the adapters and views must exist before data is requested or listeners read curPage.
 * The recommended tab loads in pages: getRecommendList requests a page, onLoadFinish replaces or
 * appends rows and picks the refresh mode, and the rows loaded so far are stored in sp under a key
 * built from the request. That stored list is shown first and is reused when the network fails.
 * The game and tools tabs load once, when first opened while empty, and have pulling disabled.
 */
package com.tallavex.blch.simple.appstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.ToolsAndFunReq;
import com.tallavex.blch.simple.network.request.appstore.AppListReq;
import com.tallavex.blch.simple.network.response.JsonObjResponse;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.network.response.ToolsAndFunRes;
import com.tallavex.blch.simple.network.response.appstore.AppListRes;
import com.tallavex.blch.simple.util.DeviceUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;

import java.util.List;

import okhttp3.Call;

public class ApplicationStoreActivity extends BaseActivity {

	/**
	 * Tab indices kept in curPage; getAdapter, the refresh listener and tabListener compare
	 * against them.
	 */
	private final int PAGE_RECOMMEND = 0;
	private final int PAGE_GAME = 1;
	private final int PAGE_TOOLS = 2;
	private PullToRefreshListView appListview;
	private TextView textNoMsg;
	private View recommendBtn, gameBtn, toolsBtn;
	private AppAdapter recommendAdapter, gameAdapter, toolsAdapter;
	/**
	 * Decoded only so its width and height can set each adapter's image size.
	 */
	private Bitmap background;
	/**
	 * Mode the recommended tab returns to when it is reselected; the other tabs force DISABLED.
	 */
	private PullToRefreshBase.Mode refreshMode;
	/**
	 * Rows requested per page; a first page with fewer rows than this means there is nothing left
	 * to pull up for.
	 */
	private int pageSize = 10;
	/**
	 * Holds the selected tab, not a page number; recommendAdapter.getPage tracks paging.
	 */
	private int curPage;
	private View noNetworkView;
	private Gson gson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_store);
		ButterKnife.bind(this);
		init();
		initView();
		initData();
		setListener();

	}

	private void init() {
		background = BitmapFactory.decodeResource(getResources(), R.drawable.app_store_default_image);
		gson = new Gson();
	}

	private void initView() {
		new TitleModule(this, "晨光应用");
		appListview = (PullToRefreshListView) findViewById(R.id.app_store_listview);
		noNetworkView = findViewById(R.id.no_network);
		// Inflated without a parent because addHeaderView below attaches it as a list header, so
		// the tab row scrolls with the rows.
		View view = LayoutInflater.from(this).inflate(R.layout.app_store_head, null);
		textNoMsg = (TextView) view.findViewById(R.id.textNoMsg);
		recommendBtn = view.findViewById(R.id.recommend);
		gameBtn = view.findViewById(R.id.game);
		toolsBtn = view.findViewById(R.id.tools);
		recommendBtn.setOnClickListener(tabListener);
		gameBtn.setOnClickListener(tabListener);
		toolsBtn.setOnClickListener(tabListener);

		appListview.getRefreshableView().addHeaderView(view);
		// Only pull-down works until a full first page arrives and onLoadFinish switches to BOTH.
		refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
		appListview.setMode(refreshMode);
		recommendAdapter = new AppAdapter(this);
		recommendAdapter.setImageSize(background.getWidth(), background.getHeight());
		gameAdapter = new AppAdapter(this);
		gameAdapter.setImageSize(background.getWidth(), background.getHeight());
		toolsAdapter = new AppAdapter(this);
		toolsAdapter.setImageSize(background.getWidth(), background.getHeight());
		appListview.setAdapter(recommendAdapter);
		recommendBtn.setSelected(true);
		curPage = PAGE_RECOMMEND;
	}

	private void initData() {
		// With no connection nothing is requested and the no-network view stays visible; its retry
		// button calls initData again.
		if(!DeviceUtil.isNetworkConnected(getActivity())) {
			noNetworkView.setVisibility(View.VISIBLE);
		}else {
			getRecommendList(true, 1);
			noNetworkView.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		appListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppAdapter adapter = getAdapter();
				// skip the refresh header and the tab header
				if (position < 2) return;
				// Maps the list position to an index in whichever adapter belongs to the current
				// tab, e.g. position 2 is row 0.
				AppListRes.ListBean listBean = adapter.getList().get(position-2);
				Intent intent = new Intent(ApplicationStoreActivity.this, AppStoreDetail.class);
				intent.putExtra("appIcon", listBean.getAppIcon());
				intent.putExtra("appName", listBean.getName());
				intent.putExtra("appSize", ""+listBean.getAppSize());
				intent.putExtra("downloadUrl", listBean.getDownloadUrl());
				intent.putExtra("appDetail", listBean.getAppDetail());
				intent.putExtra("appPackage", listBean.getAppPackage());
				startActivity(intent);
			}
		});

		appListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulls do nothing unless the recommended tab is showing.
				if (curPage == PAGE_RECOMMEND)
					getRecommendList(false, 1);
			}

			@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(curPage == PAGE_RECOMMEND)
					getRecommendList(false, recommendAdapter.getPage() + 1);
			}
		});

		noNetworkView.findViewById(R.id.net_refresh).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				initData();
			}
		});
	}

	/**
	 * Returns null only if curPage holds a value other than the three tab constants.
	 */
	private AppAdapter getAdapter() {
		AppAdapter adapter = null;
		switch (curPage) {
		case PAGE_RECOMMEND:
			adapter = recommendAdapter;
			break;
		case PAGE_GAME:
			adapter = gameAdapter;
			break;
		case PAGE_TOOLS:
			adapter = toolsAdapter;
			break;
		default:
			break;
		}

		return adapter;
	}

	private View.OnClickListener tabListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recommend:
				recommendBtn.setSelected(true);
				gameBtn.setSelected(false);
				toolsBtn.setSelected(false);
				// Re-tapping the current tab only updates button states; the adapter and mode are
				// left as they are.
				if (curPage != PAGE_RECOMMEND) {
					curPage = PAGE_RECOMMEND;
					appListview.setAdapter(recommendAdapter);
					// Restores the mode saved by the last recommended load.
					appListview.setMode(refreshMode);
				}
				break;
			case R.id.game:
				recommendBtn.setSelected(false);
				gameBtn.setSelected(true);
				toolsBtn.setSelected(false);
				if (curPage != PAGE_GAME) {
					curPage = PAGE_GAME;
					appListview.setAdapter(gameAdapter);
					appListview.setMode(PullToRefreshBase.Mode.DISABLED);
					// Loads only while the adapter is empty, so a failed load is retried the next
					// time the tab is opened.
					if (gameAdapter.getList().isEmpty())
						getGameOrToolsApps(1);
				}
				break;
			case R.id.tools:
				recommendBtn.setSelected(false);
				gameBtn.setSelected(false);
				toolsBtn.setSelected(true);
				if (curPage != PAGE_TOOLS) {
					curPage = PAGE_TOOLS;
					appListview.setAdapter(toolsAdapter);
					appListview.setMode(PullToRefreshBase.Mode.DISABLED);
					if (toolsAdapter.getList().isEmpty())
						getGameOrToolsApps(2);
				}
				break;
			default:
				break;
			}
		}
	};

	private void listViewRefreshComplete() {
		appListview.onRefreshComplete();
	}

	/**
	 * When isfirst is true, cached rows appear before the request returns; page 1 replaces the
	 * list and later pages are appended.
	 */
	private void getRecommendList(final boolean isfirst, final int page) {
		AppListReq appListReq = new AppListReq();
		appListReq.pageSize = "" + pageSize;
		appListReq.pageNo = "" + page;
		// The key is built from the request parameters, so each page number gets its own cache
		// entry.
		final String cacheKey = new OkHttpUtil().getParams(appListReq);
		if (isfirst) loadFromCache(cacheKey);

		new OkHttpUtil().doGet(appListReq, new OkHttpCallBack() {
			@Override public void onError(Call call, Exception e, int id) {
				// Callbacks can arrive after the activity has started closing, or after it was
				// destroyed and recreated (a rotation); the views must not be touched then.
				if (isFinishing() || isDestroyed()) return;
				listViewRefreshComplete();
				// On failure, the list cached for this page's key is shown instead.
				String cache = sp.getString(cacheKey, "");
				if (!TextUtils.isEmpty(cache)) {
					// The page is set before onLoadFinish so that onLoadFinish can tell a first
					// page from a later one.
					recommendAdapter.setPage(page);
					try {
						List<AppListRes.ListBean> list = gson.fromJson(cache,
								new TypeToken<List<AppListRes.ListBean>>() {}.getType());
						// The cached value already holds every page up to this one, so it replaces the
						// list rather than being appended to it.
						recommendAdapter.clear();
						onLoadFinish(list);
					} catch (NumberFormatException ignore){}
				} else {
					// With no cache, the empty message appears only if no rows are listed.
					textNoMsg.setVisibility(recommendAdapter.getList().isEmpty() ? View.VISIBLE : View.GONE);
					CustomToast.makeText(ApplicationStoreActivity.this, "网络没有连接,\n请稍后重试").show();
					e.printStackTrace();
				}
			}

			@Override public void onResponse(JsonStrResponse response, int id) {
				if (isFinishing() || isDestroyed()) return;
				listViewRefreshComplete();
				// A null or unsuccessful response only stops the refresh indicator.
				if (response != null && response.isSuccess()) {
					JsonObjResponse<AppListRes> res =
							JsonObjResponse.newInstance(AppListRes.class, response);
					if (res.jsonObj.getList() != null && !res.jsonObj.getList().isEmpty()) {
						recommendAdapter.setPage(page);
						onLoadFinish(res.jsonObj.getList());
						// Stores the adapter's whole list after the merge, i.e. all rows loaded so
						// far, under this page's key.
						sp.edit().putString(cacheKey, gson.toJson(recommendAdapter.getList())).apply();
					} else {
						// An empty later page marks the end, so pull-up is turned off; an empty
						// first page only updates the empty message.
						if (page != 1) {
							CustomToast.makeText(ApplicationStoreActivity.this, "没有更多了").show();
							refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
							appListview.setMode(refreshMode);
						}
						textNoMsg.setVisibility(recommendAdapter.getList().isEmpty() ? View.VISIBLE : View.GONE);
					}
				}
			}
		});
	}

	private void onLoadFinish(List<AppListRes.ListBean> list) {
		// Set first so later pages stay in BOTH; for page 1 it is overridden just below.
		appListview.setMode(PullToRefreshBase.Mode.BOTH);
		if (recommendAdapter.getPage() == 1) {
			// For example, with pageSize 10 a first page of 7 rows allows only pull-down, while 10
			// rows allows both directions.
			if (list.size() < pageSize) {
				refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
				appListview.setMode(refreshMode);
			} else {
				refreshMode = PullToRefreshBase.Mode.BOTH;
				appListview.setMode(refreshMode);
			}
			recommendAdapter.setAppList(list);
		} else {
			recommendAdapter.addList(list);
		}
		textNoMsg.setVisibility(recommendAdapter.getList().isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void loadFromCache(String cacheKey) {
		String cache = sp.getString(cacheKey, "");
		if (!TextUtils.isEmpty(cache)) {
			try {
				List<AppListRes.ListBean> appList =
						gson.fromJson(cache, new TypeToken<List<AppListRes.ListBean>>() {}.getType());
				// Replaces the rows without changing the page or the mode, so the network response
				// still decides those.
				recommendAdapter.setAppList(appList);
				textNoMsg.setVisibility(appList.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (NumberFormatException | JsonSyntaxException ignore){}
		}
	}

	private void getGameOrToolsApps(final int type) {
		ToolsAndFunReq toolsAndFunReq = new ToolsAndFunReq();
		// Type 1 fills the game adapter and any other value fills the tools adapter, matching
		// tabListener's calls with 1 and 2.
		toolsAndFunReq.type = ""+type;
		new OkHttpUtil().doGet(toolsAndFunReq, new OkHttpCallBack() {
			@Override public void onError(Call call, Exception e, int id) {
				if (isFinishing() || isDestroyed()) return;
				CustomToast.makeText(mActivity, "网络没有连接,\n请稍后重试").show();
				e.printStackTrace();
			}

			@Override public void onResponse(JsonStrResponse response, int id) {
				// A failed response is dropped without a message, unlike a response with no list,
				// which shows a toast below.
				if (isFinishing() || isDestroyed() || response == null || !response.isSuccess()) return;
				JsonObjResponse<ToolsAndFunRes> res =
						JsonObjResponse.newInstance(ToolsAndFunRes.class, response);
				if (res == null || res.jsonObj == null || res.jsonObj.getList() == null) {
					CustomToast.makeText(mActivity, "请求失败,\n请稍后重试").show();
					return;
				}
				if(type == 1){
					gameAdapter.setAppList(res.jsonObj.getList());
				}else{
					toolsAdapter.setAppList(res.jsonObj.getList());
				}
			}
		});
	}

	@Override protected void onDestroy() {
		// The bitmap is only needed for its size, so it is recycled here, and only if it has not
		// been recycled already.
		if(background!= null && !background.isRecycled()) {
			background.recycle();
			background = null;
		}
		recommendAdapter.clear();
		recommendAdapter = null;
		gameAdapter.clear();
		gameAdapter = null;
		toolsAdapter.clear();
		toolsAdapter = null;
		appListview = null;
		super.onDestroy();
	}
}

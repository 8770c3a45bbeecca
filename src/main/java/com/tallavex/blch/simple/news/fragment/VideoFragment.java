/*
 * Shows a pull-to-refresh list of news in category "17", fetched through OkHttpUtil with ten items
 * per request. onCreateView wires the views, the listeners, the read DAO and the cache, then
 * requests the first page, showing any cached copy right away. It also registers a broadcast
 * receiver that onDestroyView unregisters. Each request callback either merges the page through
 * onLoadFinish or switches the no-network and no-data views. The newsId field is the paging cursor
 * shared by pull-down, pull-up and broadcast reloads, and "-1" stands for the first page.
 */
package com.tallavex.blch.simple.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.news.NewsListReq;
import com.tallavex.blch.simple.network.response.JsonObjResponse;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.network.response.news.NewsListRes;
import com.tallavex.blch.simple.news.adapter.VideoNewsAdapter;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsCache;
import com.tallavex.blch.simple.news.dbhelp.NewsIsReadDao;
import com.tallavex.blch.simple.util.DeviceUtil;
import com.tallavex.blch.simple.videoplayer.MyVideoPlayer;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoFragment extends Fragment {
    private PullToRefreshListView listView;
    private VideoNewsAdapter newsAdapter;
    private NewsIsReadDao isReadDao;
    private View noNetworkView;
    private TextView nodataView;
    /**
     * The requested page size; onLoadFinish also compares each page's length with it to decide
     * whether pull-up stays enabled.
     */
    private final int pageSize = 10;
    private String newsId = "";// 当前数据已经加载到的最后一个item的id

    /**
     * Set only from setUserVisibleHint; toasts are shown only while it is true, so requests that
     * finish while the fragment is not visible to the user show no message.
     */
    private boolean isVisible;
    private NewsCache newsCache;
    /**
     * The list handed to the adapter; loadFromCache may swap in the cached list object, and
     * onLoadFinish then clears and fills that same object.
     */
    private List<NewsInfo> newsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_recommend_fragment,
                container, false);
        initViews(rootView);
        setListener();
        init();
        // First page with isfirst true, so the cached copy for these request fields is shown
        // before the network answers.
        getNewsData(true, "-1");
        // 广播接收
        getActivity().registerReceiver(updateReceiver, new IntentFilter("simple.ACTION_NEWS_LIST_UPDATE"));
        return rootView;
    }

    /**
     * Retry from the no-network view: the same call as the initial load, cache first and then the
     * first page.
     */
    private void initData() {
        getNewsData(true, "-1");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops any video started from the list once the fragment leaves the foreground.
        MyVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        // Empties the shared list and lets the adapter release its own resources before the
        // references are dropped.
        newsList.clear();
        newsAdapter.onDestroy();
        newsAdapter = null;
        listView = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    private void initViews(View v) {
        listView = (PullToRefreshListView) v
                .findViewById(R.id.news_recommend_listview);
        // Pull-up stays off until a full page arrives; onLoadFinish switches the mode after each
        // successful load.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        newsAdapter = new VideoNewsAdapter(getActivity());
        listView.setAdapter(newsAdapter);
        nodataView = (TextView) v.findViewById(R.id.tvNoMsg);
        noNetworkView = v.findViewById(R.id.no_network);
        noNetworkView.setBackgroundColor(Color.TRANSPARENT);
        // 监听点击刷新按钮
        noNetworkView.findViewById(R.id.net_refresh).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
    }

    private void setListener() {
        // 上拉 下拉刷新事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets the cursor to "-1" so the response replaces the list; isfirst
                // is false, so no cache read happens.
                newsId = "-1";
                getNewsData(false, newsId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up sends the cursor left by onLoadFinish, which is the newsId of the last
                // item in the list.
                getNewsData(false, newsId);
            }
        });
    }

    private void init() {
        isReadDao = NewsIsReadDao.getDao(getActivity());
        newsCache = new NewsCache(getActivity());
    }

    /**
     * Replaces the shown list with the cached one when this key has an entry; a null result leaves
     * the current list untouched.
     */
    private void loadFromCache(String cacheKey) {
        List<NewsInfo> list = newsCache.getCache(cacheKey);
        if (list != null) {
            newsList = list;
            // 设置数据
            newsAdapter.setList(newsList);
        }
    }

    private void getNewsData(boolean isfirst, final String newsID) {
        // 如果是打开此页面加载的第一页 先从缓存中读取数据
        noNetworkView.setVisibility(View.GONE);
        NewsListReq listReq = new NewsListReq();
        listReq.pageSize = pageSize + "";
        listReq.newsId = newsID;
        listReq.newsCatagoryId = "17";
        listReq.version = DeviceUtil.getVersionCode(getActivity())
                + "";

        // The key is built from the request object and is reused below when the first page is
        // stored.
        final String cacheKey = new OkHttpUtil().getParams(listReq);
        if (isfirst) {
            loadFromCache(cacheKey);
        }
        new OkHttpUtil().doGet(listReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The request can finish after the activity has gone, so the callback returns
                // before touching any view.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Ends the pull animation on every path past the activity check.
                listView.onRefreshComplete();
                // 判断网络
                if (!DeviceUtil.isNetworkConnected(getActivity())) {
                    if (isVisible) {
                        CustomToast.makeText(getActivity(),
                                "网络没有连接，请检查网络").show();
                    }
                    // The no-network view appears only when nothing at all is shown; cached or
                    // earlier items otherwise stay visible.
                    noNetworkView.setVisibility(newsList.isEmpty() ? View.VISIBLE
                            : View.GONE);
                    nodataView.setVisibility(View.GONE);
                } else {
                    // Connected but failed: the no-data text shows only for an empty list.
                    nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE
                            : View.GONE);
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                listView.onRefreshComplete();
                if (response != null && response.isSuccess()) {
                    JsonObjResponse<NewsListRes> res = JsonObjResponse
                            .newInstance(NewsListRes.class,
                                    response);
                    if (res != null && res.jsonObj != null) {
                        if (res.jsonObj.list != null
                                && !res.jsonObj.list.isEmpty()) {
                            // 缓存第一页数据
                            if (newsID.equals("-1")) {
                                // Only the first page ("-1") is stored, under the same key that
                                // the next isfirst load reads.
                                newsCache.addCache(cacheKey,
                                        res.jsonObj.list);
                            }
                            // Setting the cursor to the requested id lets onLoadFinish tell a
                            // refresh from a load-more: "-1" clears the list and any other id
                            // appends.
                            newsId = newsID;
                            onLoadFinish(res.jsonObj.list);
                        } else {
                            // 没有更多了
                            if (!newsID.equals("-1") && isVisible) {
                                CustomToast.makeText(getActivity(),
                                        "没有更多了").show();
                            }
                            nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE
                                    : View.GONE);
                        }
                    }
                } else {
                    // 判断网络
                    if (!DeviceUtil.isNetworkConnected(getActivity())) {
                        if (isVisible) {
                            CustomToast.makeText(getActivity(),
                                    "网络没有连接，请检查网络").show();
                        }
                        noNetworkView.setVisibility(newsList.isEmpty() ? View.VISIBLE
                                : View.GONE);
                        nodataView.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Example: the list holds 10 items and the cursor is the 10th item's id, so a pull-up page of
     * 10 is appended without clearing, the list grows to 20 and the cursor moves to item 20's id;
     * a following page of 7 is below pageSize and leaves only pull-down enabled.
     */
    private void onLoadFinish(List<NewsInfo> list) {
        if (newsId.equals("") || newsId.equals("-1")) {
            newsList.clear(); // 刷新 清除数据
        }
        newsList.addAll(list);
        // 设置数据
        newsAdapter.setList(newsList);

        if (newsList.size() > 0) {
            newsId = newsList.get(newsList.size() - 1).newsId;
        }

        nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE
                : View.GONE);

        // 判断是否可以上拉
        if (list.size() < pageSize) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * 更新新闻列表数据的广播
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "news" extra updates the matching row in place, stopping at the first matching id.
            // Without that extra the whole list is reloaded from the first page.
            NewsInfo newsInfo = (NewsInfo) intent
                    .getSerializableExtra("news");
            if (newsInfo != null) {
                for (int i = 0; i < newsList.size(); i++) {
                    NewsInfo news = newsList.get(i);
                    if (news.newsId.equals(newsInfo.newsId)) {
                        newsAdapter.refreshItem(i,
                                newsInfo);
                        break;
                    }
                }
            } else {
                newsId = "-1";
                getNewsData(false, newsId);
            }

        }
    };
}

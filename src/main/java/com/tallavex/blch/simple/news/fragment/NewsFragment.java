/*
 * Shows one category's news list with pull-to-refresh paging, and opens the web, video or picture
 * screen for a tapped item according to its type. getNewsData builds a request and uses its
 * serialized parameters as a cache key. On first load it shows a cached first page, and otherwise
 * it fetches from the network. Replies go to onLoadFinish, which replaces or extends newsList and
 * moves the newsId cursor: "-1" asks for the first page, and after a load the cursor holds the
 * last item's id. A broadcast receiver, live from onCreateView to onDestroyView, patches comment
 * counts in place.
 */
package com.tallavex.blch.simple.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.tallavex.blch.simple.news.BigViewActivity;
import com.tallavex.blch.simple.news.NewsVideoDetailActivity;
import com.tallavex.blch.simple.news.adapter.CommonNewsAdapter;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.news.bean.NewsIsReadInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsCache;
import com.tallavex.blch.simple.news.dbhelp.NewsIsReadDao;
import com.tallavex.blch.simple.util.DeviceUtil;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;
import com.tallavex.blch.simple.web.WebViewActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class NewsFragment extends Fragment {

    /**
     * Page size sent with each request; a reply shorter than this is taken as the last page and
     * turns off pulling up.
     */
    private final int pageSize = 10;

    private NewsCache newsCache;
    private NewsIsReadDao isReadDao;//是否已读

    /**
     * 下拉刷新视图
     */
    private PullToRefreshListView listView;
    private TextView nodataView;
    private View noNetworkView;

    private CommonNewsAdapter newsAdapter;
    private List<NewsInfo> newsList = new ArrayList<>();
    private String newsId = ""; //文章id
    private String catagoryId = "";//栏目id
    /**
     * Set from setUserVisibleHint; it gates the toasts so that only the fragment the user is
     * looking at shows them.
     */
    private boolean isVisible;

    //评论数改变广播
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String newsId = intent.getStringExtra("newsId");
            int commentCount = intent.getIntExtra("commentCount", 0);
            // Every item with a matching id is updated and redrawn, so duplicates all get the new
            // count; an intent without a newsId is ignored.
            if (!TextUtils.isEmpty(newsId)) {
                for (int i = 0; i < newsList.size(); i++) {
                    NewsInfo info = newsList.get(i);
                    if (info.newsId.equals(newsId)) {
                        info.commentCount = commentCount;
                        newsAdapter.refreshItem(i, info);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_recommend_fragment, container, false);
        if (getArguments() != null) {
            // A missing or zero category id becomes an empty string, which is what the request
            // sends as its category.
            int aId = getArguments().getInt("catagoryId");
            if (aId == 0) {
                catagoryId = "";
            } else {
                catagoryId = String.valueOf(aId);
            }

        }
        // Order matters: the views and adapter must exist before listeners attach, and init must
        // create the cache before initData reads it.
        initViews(view);
        setListener();
        init();
        initData();
        getActivity().registerReceiver(commentReceiver, new IntentFilter("ACTION_NEWS_COMMENTS"));
        return view;
    }

    private void initData() {
        // The first load always asks for page "-1" and may be served from cache alone; the
        // no-network retry button also comes here.
        getNewsData(true, "-1");
    }

    @Override
    public void onDestroy() {
        newsList.clear();
        newsAdapter.clear();
        newsAdapter = null;
        listView = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so the receiver lives as long as the view.
        getActivity().unregisterReceiver(commentReceiver);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.news_recommend_listview);
        // Only pull-down is allowed until a full page has loaded.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        newsAdapter = new CommonNewsAdapter(getActivity());
        listView.setAdapter(newsAdapter);
        //无消息
        nodataView = (TextView) view.findViewById(R.id.tvNoMsg);
        //设置无网络视图
        noNetworkView = view.findViewById(R.id.no_network);
        noNetworkView.setBackgroundColor(Color.TRANSPARENT);
        noNetworkView.findViewById(R.id.net_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                // Runs before the item is opened; the read record is written off the UI thread.
                insertOrUpdateReadNews(i, view);

                // Position i is taken as newsList index i-1, treating one leading row as coming
                // before the data; a tap at position 1 opens the first item.
                NewsInfo infoItem = newsList.get(i - 1);
                // Types 0 and 3 open the article URL in the web view, 1 opens the video detail
                // screen and 2 the picture viewer; any other type only marks the item read.
                switch (infoItem.type) {
                    case 0:
                    case 3: {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", OkHttpUtil.getNewsUrl(getActivity(),infoItem.url));
                        intent.putExtra("news", infoItem);
                        intent.putExtra("comeFrom", "news");
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(getActivity(), NewsVideoDetailActivity.class);
                        intent.putExtra("data", infoItem);
                        startActivity(intent);
                    }
                    break;
                    case 2: {
                        Intent intent = new Intent(getActivity(), BigViewActivity.class);
                        intent.putExtra("info", infoItem);
                        startActivity(intent);
                    }
                    break;

                }

            }
        });


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets the cursor to the first page, so the reply replaces the list.
                newsId = "-1";
                getNewsData(false, newsId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the page after the last loaded item, whose id newsId holds.
                getNewsData(false, newsId);
            }
        });
    }

    private void init() {
        isReadDao = NewsIsReadDao.getDao(getActivity());
        newsCache = new NewsCache(getActivity());
    }

    private void loadFromCache(String key) {
        List<NewsInfo> list = newsCache.getCache(key);
        if (list != null) {
            newsList = list;
            newsAdapter.setList(newsList);
            // With no network, an empty cache shows the no-network view instead of the no-data
            // text.
            if (!DeviceUtil.isNetworkConnected(getActivity())) {
                noNetworkView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                nodataView.setVisibility(View.GONE);
            } else nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
            // This tests the whole cached list, while onLoadFinish tests only the reply; for
            // example, 10 cached items enable pulling up and 7 do not.
            if (newsList.size() < pageSize) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            if (newsList.size() > 0) newsId = newsList.get(newsList.size() - 1).newsId;
        }
    }

    //网络获取数据
    private void getNewsData(boolean isfirst, String newsID) {
        noNetworkView.setVisibility(View.GONE);
        NewsListReq req = new NewsListReq();
        req.pageSize = pageSize + "";
        req.newsId = newsID;
        req.newsCatagoryId = catagoryId;
        req.version = DeviceUtil.getVersionCode(getActivity()) + "";
        // The serialized request parameters are the cache key, so cursor, page size, category and
        // app version each give a separate entry.
        final String cacheKey = new OkHttpUtil().getParams(req);
        if (isfirst) {
            loadFromCache(cacheKey);
            // A non-empty cached first page ends the first load without a network call; an empty
            // or missing cache falls through to the request.
            if (!newsAdapter.isEmpty())
                return;
        }
        new OkHttpUtil().doGet(req, new OkHttpCallBack() {

            @Override
            public void onError(Call request, Exception e, int id) {
                // The reply may arrive after the activity has finished, in which case nothing is
                // touched.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    listView.onRefreshComplete();
                    if (!DeviceUtil.isNetworkConnected(getActivity())) {
                        if (isVisible) {
                            CustomToast.makeText(getActivity(), "网络没有连接，请检查网络").show();
                        }
                        noNetworkView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                        nodataView.setVisibility(View.GONE);
                    } else nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    listView.onRefreshComplete();
                    if (response != null && response.isSuccess()) {
                        JsonObjResponse<NewsListRes> res = JsonObjResponse.newInstance(NewsListRes.class, response);
                        if (res.jsonObj.list != null && !res.jsonObj.list.isEmpty()) {
                            // Only first pages are cached, under the key built from the "-1"
                            // request.
                            if (newsID.equals("-1")) newsCache.addCache(cacheKey, res.jsonObj.list);
                            // Setting the cursor to the requested one lets onLoadFinish tell a
                            // first page, which replaces newsList, from a next page, which is
                            // appended.
                            newsId = newsID;
                            onLoadFinish(res.jsonObj.list);
                        } else {
                            // An empty reply to a next-page request means the end was reached; an
                            // empty first page only shows the no-data text.
                            if (!newsID.equals("-1")) {
                                if (isVisible)
                                    CustomToast.makeText(getActivity(), "没有更多了").show();
                            }
                            nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    } else if (!DeviceUtil.isNetworkConnected(getActivity())) {
                        // Reached only when the reply failed while offline; a failed reply while
                        // connected does nothing beyond ending the refresh.
                        if (isVisible) {
                            CustomToast.makeText(getActivity(), "网络没有连接，请检查网络").show();
                        }
                        noNetworkView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                        nodataView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void onLoadFinish(List<NewsInfo> list) {
        // An empty cursor is treated as a first page too.
        if (newsId.equals("") || newsId.equals("-1")) newsList.clear();
        newsList.addAll(list);
        newsAdapter.setList(newsList);
        // The cursor moves to the last item's id; after ten items, the next pull-up asks for the
        // page following the tenth.
        if (newsList.size() > 0) newsId = newsList.get(newsList.size() - 1).newsId;
        nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
        // With pageSize 10, a reply of 7 items marks the end and allows only pull-down, while a
        // reply of 10 allows both directions.
        if (list.size() < pageSize) listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    //保存阅读的新闻
    private void insertOrUpdateReadNews(final int position, final View view) {
        // Created on the UI thread in the click handler, so handleMessage runs there and may touch
        // the tapped row; it greys that row's title once the read record is stored.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                TextView title = (TextView) view.findViewById(R.id.title);
                title.setTextColor(getResources().getColor(R.color.graygray));
            }
        };
        // The same offset of one applies here. newsList is read on the UI thread, where replies
        // change it, and only the id goes to the worker thread.
        final String readId = newsList.get(position - 1).newsId;
        // Each tap starts its own thread, which stores the id with the current time and then
        // signals the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NewsIsReadInfo newsIsReadInfo = new NewsIsReadInfo();
                newsIsReadInfo.setNewsId(readId);
                newsIsReadInfo.setTime(new Date().getTime());
                isReadDao.insertOrUpdate(newsIsReadInfo);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

}

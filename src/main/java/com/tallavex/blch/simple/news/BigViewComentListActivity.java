/*
 * Shows the comments on the news item named by the "newsId" extra as a pull-to-refresh list,
 * loaded in pages of pageSize. From the list the user can delete a comment or go write one. Every
 * fetched page is kept in mRetList, which the adapter displays. commentId is the paging cursor:
 * the id of the last comment held, where an empty value makes the next successful response replace
 * the list instead of extending it. Deleting or posting a comment sends a broadcast whose action
 * is a BigViewActivity constant, and network callbacks do nothing once the activity is finishing.
 */
package com.tallavex.blch.simple.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.MyApplication;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.login.LoginActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.news.CommentDelReq;
import com.tallavex.blch.simple.network.request.news.NewBigViewListReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.news.adapter.NewsCommentAdapter;
import com.tallavex.blch.simple.news.bean.NewsCommentInfo;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.LoadDataDialogView;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;

/**
 * Shows the comments of one news item as a paged list. Each request asks for pageSize items after
 * the cursor in commentId.
 */
public class BigViewComentListActivity extends BaseActivity implements View.OnClickListener {
    private TextView news_big_view_title;
    private PullToRefreshListView bigview_listview;
    private LinearLayout tvNoMsg;
    private LoadDataDialogView loadDataDialogView;
    private NewsCommentAdapter adapter;
    /**
     * Page size asked of the server; a page shorter than this is taken as the last one and turns
     * off pull-up loading.
     */
    private int pageSize = 20;
    /**
     * Cursor for paging: empty means start over from the top, otherwise the commentId of the last
     * comment in mRetList. Whether a response clears mRetList depends only on this field being
     * empty, not on the argument passed to loadData.
     */
    private String commentId = "0";
    private String newsId;
    /**
     * Every comment loaded so far, in server order; it is handed whole to the adapter after each
     * change and indexed by adapter position when deleting.
     */
    private ArrayList<NewsCommentInfo> mRetList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bigview_comentlist);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so the title follows the current value of
        // Util.getTitleTextSize each time the screen comes back to the foreground.
        news_big_view_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTitleTextSize(this));
    }

    private void initView() {
        loadDataDialogView = new LoadDataDialogView(this, "加载中...");
        news_big_view_title = (TextView) findViewById(R.id.news_big_view_title);
        ImageView news_bigview_list_back = (ImageView) findViewById(R.id.news_bigview_list_back);
        news_bigview_list_back.setOnClickListener(this);
        bigview_listview = (PullToRefreshListView) findViewById(R.id.bigview_listview);
        tvNoMsg = (LinearLayout) findViewById(R.id.tvNoMsg);
        adapter =  new NewsCommentAdapter(this);
        // The adapter reports a delete tap by list position, which deleteComment uses directly as
        // an index into mRetList.
        adapter.setCommentDelListener(new NewsCommentAdapter.CommentDelListener() {
            @Override
            public void onClickDel(int position) {
                deleteComment(position);
            }
        });
        bigview_listview.setAdapter(adapter);
        // Both pull directions are allowed until the first successful response narrows the mode by
        // page length.
        bigview_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // Without a newsId, loadData sends nothing and tapping the comment box does nothing.
        newsId = getIntent().getStringExtra("newsId");
        //隐藏底部点赞和分享按键
        findViewById(R.id.good_layout).setVisibility(View.GONE);
        findViewById(R.id.share).setVisibility(View.GONE);
        findViewById(R.id.comment_input).setOnClickListener(this);
        // First page, requested with an empty cursor; mRetList is still empty here, so whether the
        // response clears it makes no difference.
        loadData("");
        bigview_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An empty cursor makes the response replace mRetList with a fresh first page.
                commentId = "";
                loadData(commentId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up needs at least one loaded comment because the cursor is the last one's
                // commentId; after 40 comments, for example, the 40th's id is sent. With an empty
                // list nothing is requested.
                if (mRetList != null && mRetList.size() > 0) {
                    commentId = mRetList.get(mRetList.size() - 1).commentId;
                    loadData(commentId);
                }
            }
        });
    }

    /**
     * Asks for confirmation, then posts a CommentDelReq for the comment at position. On success it
     * removes that comment locally instead of reloading, lets onLoadFinish fix the empty view,
     * cursor and pull mode, and broadcasts the change. The server's msg is toasted whether or not
     * the delete succeeded; only a null response or a network error gets the fixed failure text.
     */
    private void deleteComment(final int position) {
        NormalDialog dialog = new NormalDialog(mContext);
        dialog.setButtonText("删除", "取消");
        dialog.setContentText("确定删除这条评论？");
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                dialog.dismiss();
                // Shown for the length of the request; both callbacks dismiss it unless the
                // activity is finishing.
                loadDataDialogView.show();
                CommentDelReq req = new CommentDelReq();
                // The id is read when OK is pressed, so position must still index the same comment
                // in mRetList at that moment.
                req.commentId = mRetList.get(position).commentId;
                OkHttpUtil ok = new OkHttpUtil();
                ok.doPost(req, new OkHttpCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!isFinishing()) {
                            loadDataDialogView.dismiss();
                            CustomToast.makeText(mContext, "删除失败，请稍后重试").show();
                        }
                    }

                    @Override
                    public void onResponse(JsonStrResponse response, int id) {
                        if (!isFinishing()) {
                            loadDataDialogView.dismiss();
                            if (response == null) {
                                CustomToast.makeText(mContext, "删除失败，请稍后重试").show();
                            } else {
                                if (response.isSuccess()) {
                                    mRetList.remove(position);
                                    adapter.setList(mRetList);
                                    // Recomputes the empty view, cursor and pull mode from the
                                    // shortened list.
                                    onLoadFinish();
                                    //更新评论数
                                    Intent it = new Intent();
                                    it.setAction(BigViewActivity.COMENT_DOWN);
                                    sendBroadcast(it);
                                }
                                CustomToast.makeText(mContext, response.msg).show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.getDialog().show();


    }

    /**
     * Brings the view in line with mRetList after a local removal. An empty list shows the
     * no-comment view and disables pulling. Otherwise the cursor moves to the last remaining
     * comment and only pull-up stays on; deleting the 20th of 20 comments, for example, makes the
     * 19th's id the next cursor.
     */
    private void onLoadFinish() {
        if (mRetList.isEmpty()) {
            tvNoMsg.setVisibility(View.VISIBLE);
            bigview_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            tvNoMsg.setVisibility(View.GONE);
            //设置当前评论的commentId
            commentId = mRetList.get(mRetList.size() - 1).commentId;
            //设置允许上拉加载
            bigview_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    /**
     * Fetches one page after mcommentId for newsId with a GET. On success the JSON array in the
     * response is parsed into NewsCommentInfo objects and appended to mRetList, which is cleared
     * first when the commentId field is empty; the pull mode is then set from the page length. A
     * message starting with the login-timeout text opens LoginActivity instead. On a network error
     * the list already held stays visible, or the empty view appears if there is none.
     */
    private void loadData(String mcommentId) {
        if (!TextUtils.isEmpty(newsId)) {
            NewBigViewListReq req = new NewBigViewListReq();
            req.pageSize = pageSize;
            req.commentId = mcommentId;
            req.newsId = newsId;
            OkHttpUtil ok = new OkHttpUtil();
            ok.doGet(req, new OkHttpCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (!isFinishing()) {
                        // Stops the pull indicator before any other handling, so it ends on errors
                        // as well as on responses.
                        bigview_listview.onRefreshComplete();
                        if (mRetList != null && mRetList.size() > 0) {
                            adapter.setList(mRetList);
                            bigview_listview.setVisibility(View.VISIBLE);
                            tvNoMsg.setVisibility(View.GONE);
                        } else {
                            tvNoMsg.setVisibility(View.VISIBLE);
                            bigview_listview.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onResponse(JsonStrResponse response, int id) {
                    if (!isFinishing()) {
                        bigview_listview.onRefreshComplete();
                        // A null or non-success response changes nothing beyond stopping the pull
                        // indicator.
                        if (response != null && response.isSuccess()) {
                            try {
                                String msg = response.msg;
                                if (TextUtils.isEmpty(msg)) {
                                    CustomToast.makeText(BigViewComentListActivity.this, "请求失败，请稍后重试").show();
                                } else if (msg.startsWith("登录超时")) {
                                    //重新跳转到登录界面
                                    Intent intent = new Intent(BigViewComentListActivity.this, LoginActivity.class);
                                    intent.putExtra("channel", 4);
                                    startActivity(intent);
                                } else {
                                    // Building a JSONArray first means a body that is not an array
                                    // throws and lands in the catch below.
                                    JSONArray obj = new JSONArray(response.getJsonString());
                                    ArrayList<NewsCommentInfo> retList = new Gson().fromJson(obj.toString(), new TypeToken<ArrayList<NewsCommentInfo>>() {
                                    }.getType());
                                    if (TextUtils.isEmpty(commentId)) {
                                        //清空当前缓存
                                        mRetList.clear();
                                    }
                                    mRetList.addAll(retList);
                                    if (mRetList != null && mRetList.size() > 0) {
                                        adapter.setList(mRetList);
                                        bigview_listview.setVisibility(View.VISIBLE);
                                        tvNoMsg.setVisibility(View.GONE);
                                        //评论list小于期望值停止上拉加载
                                        if (retList.size() < pageSize) {
                                            // With pageSize 20, a page of 13 leaves only
                                            // pull-down. A page of exactly 20 keeps pull-up, and
                                            // if nothing follows, the next pull returns 0 items
                                            // and switches pull-up off then.
                                            bigview_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        } else {
                                            bigview_listview.setMode(PullToRefreshBase.Mode.BOTH);
                                        }
                                    } else {
                                        // Reached only when both the held list and the new page
                                        // are empty.
                                        tvNoMsg.setVisibility(View.VISIBLE);
                                        bigview_listview.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure while parsing shows the empty view, even when
                                // earlier pages are held in mRetList.
                                tvNoMsg.setVisibility(View.VISIBLE);
                                bigview_listview.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_bigview_list_back:
                finish();
                break;
            case R.id.comment_input:
                if (!TextUtils.isEmpty(newsId)) {
                    //判断用户是否登录
                    if (MyApplication.isLogin()) {
                        //跳转到评论界面
                        Intent intent = new Intent(this, NewsWriteCommentActivity.class);
                        intent.putExtra("newsId", newsId);
                        // Request code 100 is the one onActivityResult matches to reload after
                        // posting.
                        startActivityForResult(intent, 100);
                    } else {
                        //跳转到登录界面
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("channel", 4);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED for request 100 is treated as a posted comment:
        // clearing the cursor reloads the list from the top, and an update broadcast follows.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 100) {
                //评论成功之后的逻辑
                commentId = "";
                loadData(commentId);
                //更新评论数
                Intent it = new Intent();
                it.setAction(BigViewActivity.COMENT_UPDATE);
                sendBroadcast(it);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows one video news item passed in the intent: the video player, a header with title, source,
 * time and play count, a comment list paged from the bottom, and a bottom toolbar. onCreate
 * finishes at once when the intent carries no news. Otherwise it builds the views, requests fresh
 * details and store status, loads the first page of comments, and records the item in history on a
 * background thread. commentList holds every loaded comment, and commentId is the paging cursor
 * taken from the last one. An empty cursor means the first page, which replaces the list. Detail
 * and store responses update newsBean, refresh the bottom bar and broadcast the updated item.
 * Callbacks that arrive after the activity is finishing are ignored.
 */
package com.tallavex.blch.simple.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.news.CommentDelReq;
import com.tallavex.blch.simple.network.request.news.CommentListReq;
import com.tallavex.blch.simple.network.request.news.IsStoreReq;
import com.tallavex.blch.simple.network.request.news.NewsDetailReq;
import com.tallavex.blch.simple.network.response.JsonObjResponse;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.network.response.news.IsStoreRes;
import com.tallavex.blch.simple.news.adapter.NewsCommentAdapter;
import com.tallavex.blch.simple.news.bean.NewsCommentInfo;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsHistoryDao;
import com.tallavex.blch.simple.videoplayer.MyVideoPlayer;
import com.tallavex.blch.simple.videoplayer.VideoPlayerStandard;
import com.tallavex.blch.simple.view.LoadDataDialogView;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 新闻视频详情页
 */

public class NewsVideoDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the serializable NewsInfo extra. Without it the activity closes.
     */
    public static final String INTENT_DATA = "data";

    @BindView(R.id.videoplayer)
    VideoPlayerStandard videoPlayer;
    @BindView(R.id.list)
    PullToRefreshListView listView;
    @BindView(R.id.bottom_tools)
    NewsBottomView bottomView;

    /**
     * These views live in the inflated list header, not in the activity layout, so they are found
     * by hand in initView.
     */
    TextView titleView, comeFromView, timeView, playCount, commentLabel;

    private NewsInfo newsBean;

    NewsCommentAdapter commentAdapter;

    /**
     * Every comment loaded so far, in server order. The adapter receives it through setList.
     */
    private List<NewsCommentInfo> commentList = new ArrayList<>();
    /**
     * Id of the last loaded comment, sent as the cursor for the next page. An empty string
     * requests the first page.
     */
    private String commentId = "";

    View nocommentView;
    private LoadDataDialogView loadDataDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_video);
        ButterKnife.bind(this);
        // initIntent has already called finish when it returns false, so the rest of setup is
        // skipped.
        if(initIntent()) {
            initView();
            initListener();
            loadComments("");
            addHistory();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all players on pause stops playback when the screen is left.
        MyVideoPlayer.releaseAllVideos();
    }

    private boolean initIntent() {
        newsBean = (NewsInfo) getIntent().getSerializableExtra(INTENT_DATA);

        if (newsBean == null) {
            finish();
            return false;
        }
        return true;
    }


    private void initView() {
        loadDataDialogView = new LoadDataDialogView(this, "加载中...");
        // Inflated without a parent and added as a list header, so the details scroll together
        // with the comments.
        View detailView = LayoutInflater.from(this).inflate(R.layout.news_video_head,null);
        titleView = (TextView) detailView.findViewById(R.id.title);
        comeFromView = (TextView) detailView.findViewById(R.id.comefrom);
        timeView = (TextView) detailView.findViewById(R.id.time);
        playCount = (TextView) detailView.findViewById(R.id.play_count);
        commentLabel = (TextView) detailView.findViewById(R.id.comment_label);
        nocommentView = detailView.findViewById(R.id.no_comment);

        // Only pull-up from the end is active; the pull-down callback is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getRefreshableView().addHeaderView(detailView);
        commentAdapter = new NewsCommentAdapter(NewsVideoDetailActivity.this);
        listView.setAdapter(commentAdapter);
        if(newsBean != null) {
            titleView.setText(newsBean.title);
            comeFromView.setText(newsBean.newsFrom);
            timeView.setText(newsBean.createTime);
            playCount.setText(newsBean.clickCount + "次播放");
            bottomView.setNews(newsBean);

            initVideoView();

            refreshDetail();
            queryStore();
        }

    }

    private void initVideoView() {

        int width = getResources().getDisplayMetrics().widthPixels;
        // Uses a 16:9 frame. For example, a width of 1080 gives 1080 × 9 / 16 = 607.5, truncated
        // to 607.
        int height = (int) (width * 9f /16 );

        // The cast requires the player's parent layout to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        videoPlayer.setLayoutParams(lp);

        videoPlayer.setUp(newsBean.videoUrl, "");

        Picasso.with(mContext).load(newsBean.img).into(videoPlayer.thumbImageView);

        videoPlayer.autoStartPlay();
    }

    private void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passes the last comment's id to fetch the page that follows it.
                loadComments(commentId);
            }
        });

        commentAdapter.setCommentDelListener(new NewsCommentAdapter.CommentDelListener() {
            @Override
            public void onClickDel(int position) {
                deleteComment(position);
            }
        });
    }

    private void loadComments(final String cId) {
        CommentListReq req = new CommentListReq();
        // Requests ten comments per page.
        req.pageSize = "10";
        req.commentId = cId;
        req.newsId = newsBean.newsId;

        new OkHttpUtil().doGet(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if(!isFinishing()) {
                    listView.onRefreshComplete();
                    CustomToast.makeText(NewsVideoDetailActivity.this, "评论加载失败").show();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if(!isFinishing()) {
                    listView.onRefreshComplete();
                    if (response != null && response.isSuccess()) {
                        List<NewsCommentInfo> list = null;
                        try {
                            if (response.getJsonString() != null) {
                                // Malformed JSON is caught and leaves list null, which then
                                // follows the empty-page path below.
                                list = new Gson().fromJson(response.getJsonString(), new TypeToken<List<NewsCommentInfo>>() {
                                }.getType());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (list != null && !list.isEmpty()) {
                            // A first-page load replaces the list, so reloading after a new
                            // comment does not duplicate entries.
                            if (cId.equals("")) {
                                commentList.clear();
                            }
                            commentList.addAll(list);
                            commentAdapter.setList(commentList);
                            onLoadFinish();
                        } else {
                            // On the first page an empty result is silent; only a later page
                            // reports that nothing more exists.
                            if (!cId.equals("")) {
                                CustomToast.makeText(NewsVideoDetailActivity.this, "没有更多了").show();
                            }
                            onLoadFinish();
                        }
                    } else {
                        // A failed response leaves commentList and the cursor unchanged, so the
                        // next pull retries the same page.
                        CustomToast.makeText(NewsVideoDetailActivity.this, "评论加载失败").show();
                    }
                }
            }
        });
    }

    /**
     * When the list is empty, this shows the no-comment view and disables pulling. Otherwise it
     * advances the cursor to the last comment's id and turns pull-up back on. For example, after
     * ten comments load, the cursor is the tenth comment's id.
     */
    private void onLoadFinish() {
        if(commentList.isEmpty()) {
            nocommentView.setVisibility(View.VISIBLE);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }else {
            nocommentView.setVisibility(View.GONE);
            commentId = commentList.get(commentList.size() - 1).commentId;
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored completely, including the super call.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Request code 100 reloads the first comment page and increases the local comment
                // count by one.
                case 100:
                    loadComments("");
                    newsBean.commentCount ++;
                    bottomView.setNews(newsBean);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks for confirmation first. position indexes commentList, and it is read when the user
     * confirms.
     */
    private void deleteComment(final int position) {
        NormalDialog dialog = new NormalDialog(mContext);
        dialog.setButtonText("删除", "取消");
        dialog.setContentText("确定删除这条评论？");
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                dialog.dismiss();
                loadDataDialogView.show();
                CommentDelReq req = new CommentDelReq();
                // The comment id is read before the request is sent; the list entry itself is
                // removed only on success.
                req.commentId = commentList.get(position).commentId;
                new OkHttpUtil().doPost(req, new OkHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(!isFinishing()) {
                            loadDataDialogView.dismiss();
                            CustomToast.makeText(mContext, "删除失败，请稍后重试").show();
                        }
                    }

                    @Override
                    public void onResponse(JsonStrResponse response, int id) {
                        if(!isFinishing()) {
                            loadDataDialogView.dismiss();
                            if (response == null) {
                                CustomToast.makeText(mContext, "删除失败，请稍后重试").show();
                            } else {
                                if (response.isSuccess()) {
                                    // After removal, onLoadFinish recomputes the cursor. Deleting
                                    // the only comment disables paging and shows the empty view.
                                    commentList.remove(position);
                                    commentAdapter.setList(commentList);
                                    onLoadFinish();
                                    // The count is clamped at zero, so a count of 0 stays 0
                                    // instead of becoming -1.
                                    newsBean.commentCount = Math.max(newsBean.commentCount - 1, 0);
                                    bottomView.setNews(newsBean);
                                }
                                // The server's message is shown for both success and failure
                                // responses.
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
     * Errors are silent. On success it copies the server's counts, time and like state into
     * newsBean.
     */
    private void refreshDetail() {
        NewsDetailReq req = new NewsDetailReq();
        req.newsId = newsBean.newsId;
        new OkHttpUtil().doPost(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if(!isFinishing()) {
                    if (response != null && response.isSuccess()) {
                        JsonObjResponse<NewsInfo> res = JsonObjResponse.newInstance(NewsInfo.class, response);
                        if (res != null && res.jsonObj != null) {
                            // Adds one to count this view locally. For example, a server value of
                            // 41 is shown as "42次播放".
                            newsBean.clickCount = res.jsonObj.clickCount + 1;
                            newsBean.commentCount = res.jsonObj.commentCount;
                            newsBean.likeCount = res.jsonObj.likeCount;
                            newsBean.createTime = res.jsonObj.createTime;
                            newsBean.isLike = res.jsonObj.isLike;
                            timeView.setText(newsBean.createTime);
                            playCount.setText(newsBean.clickCount + "次播放");
                            bottomView.setNews(newsBean);
                            sendUpdateBroadcast();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the updated NewsInfo under the "news" extra, so receivers of this action can refresh
     * their copy of the item.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("simple.ACTION_NEWS_LIST_UPDATE");
        intent.putExtra("news", newsBean);
        sendBroadcast(intent);
    }

    private void addHistory() {
        if(newsBean != null) {
            // The history write runs on a new thread so the database work stays off the main
            // thread.
            new Thread() {
                @Override
                public void run() {
                    NewsHistoryDao.getDao(NewsVideoDetailActivity.this).addOrUpdateHistory(newsBean);
                }
            }.start();
        }
    }

    /**
     * Sets collectFlag from the server's status, then updates the bottom bar and broadcasts the
     * change.
     */
    private void queryStore() {
        IsStoreReq req = new IsStoreReq(newsBean.newsId);
        new OkHttpUtil().doGet(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if(!isFinishing() && response != null && response.isSuccess()) {
                    JsonObjResponse<IsStoreRes> res = JsonObjResponse.newInstance(IsStoreRes.class, response);
                    if (res.jsonObj != null) {
                        newsBean.collectFlag = res.jsonObj.status;
                        bottomView.setNews(newsBean);
                        sendUpdateBroadcast();
                    }
                }
            }
        });
    }
}

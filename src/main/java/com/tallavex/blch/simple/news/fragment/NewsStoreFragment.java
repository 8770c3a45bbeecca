/*
 * Shows the user's stored news items as a paged list fetched from the server, and opens an item's
 * detail screen on tap. An edit mode lets the user select items to delete, or clear all of them.
 * loadData drives the list: each successful page is appended to the adapter, or replaces its
 * contents when clear is true, and then showEmptyView syncs the empty text, bottom bar and title
 * button. Edit state is held in isEdit plus each NewsInfo's isSelect flag; onEdit toggles the mode
 * and editItemClick flips single selections. After a successful delete or clear, and whenever the
 * store-change broadcast arrives, the list reloads from page 1.
 */
package com.tallavex.blch.simple.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.news.RemoveStoreReq;
import com.tallavex.blch.simple.network.request.news.StoreListReq;
import com.tallavex.blch.simple.network.response.JsonObjResponse;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.network.response.news.StoreListRes;
import com.tallavex.blch.simple.news.BigViewActivity;
import com.tallavex.blch.simple.news.NewsVideoDetailActivity;
import com.tallavex.blch.simple.news.adapter.NewsStoreAdapter;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.util.DeviceUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;
import com.tallavex.blch.simple.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NewsStoreFragment extends Fragment implements View.OnClickListener {
    /**
     * Items asked for per request; a response shorter than this is taken as the last page, so
     * pull-up loading is switched off.
     */
    private final int PAGE_SIZE = 15;
    /**
     * Last page loaded successfully; it changes only on a successful response, so a failed pull-up
     * retries the same next page.
     */
    private int mPage = 1;
    /**
     * While true, item taps toggle selection instead of opening the item; showEmptyView clears it
     * when the list becomes empty, and a successful delete clears it too.
     */
    private boolean isEdit;
    private PullToRefreshListView listView;
    private NewsStoreAdapter adapter;
    private TextView nodataView;
    private View bottomLayout;
    private TextView clearBtn;
    private TextView deleteBtn;
    /**
     * Optional title bar supplied by the host through setTitleModule; every use is null-checked
     * because it may never be set.
     */
    private TitleModule titleModule;
    /** Whether changeReceiver is registered now; each new view registers it again. */
    private boolean isRegistered;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_hitory, container, false);
        initView(view);
        // The first page goes into a freshly built adapter, so no clearing is needed here.
        this.loadData(1, false);
        getActivity().registerReceiver(changeReceiver, new IntentFilter("simple.ACTION_NEWS_STORE_CHANGE"));
        isRegistered = true;
        return view;
    }

    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A change made elsewhere reloads page 1 with clear set, replacing the whole list and
            // resetting mPage to 1 once the response succeeds.
            loadData(1, true);
        }
    };

    @Override
    public void onDestroy() {
        // The receiver is unregistered in whichever of onDestroyView or onDestroy runs first;
        // clearing the flag keeps the second call from unregistering twice, which the platform
        // rejects.
        if (isRegistered) {
            getActivity().unregisterReceiver(changeReceiver);
            isRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (isRegistered) {
            getActivity().unregisterReceiver(changeReceiver);
            isRegistered = false;
        }
        super.onDestroyView();
    }

    private void initView(View v) {
        listView = (PullToRefreshListView) v.findViewById(R.id.listview);
        nodataView = (TextView) v.findViewById(R.id.nodata);
        bottomLayout = v.findViewById(R.id.delete_layout);
        clearBtn = (TextView) v.findViewById(R.id.clear);
        deleteBtn = (TextView) v.findViewById(R.id.delete);
        // Loading starts with pulling disabled; loadData enables PULL_FROM_END only after a full
        // page arrives.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new NewsStoreAdapter(getActivity());
        listView.setAdapter(adapter);
        nodataView.setText("暂无收藏");
        clearBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Appends the next page (clear is false); for example, after page 2 has loaded,
                // this requests page 3.
                loadData(mPage + 1, false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position is one ahead of the adapter index, so tapping position 1
                // acts on adapter item 0.
                if (isEdit) {
                    editItemClick(position - 1, view);
                } else {
                    simpleItemClick(position - 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                clear();
                break;
            case R.id.delete:
                delete();
                break;
        }
    }

    /**
     * Fetches one page and, on success, merges it into the adapter: clear replaces the current
     * items, otherwise the page is appended. With PAGE_SIZE 15, a reply of 15 items keeps pull-up
     * enabled, while 7 items disables it. A success with a null list leaves the adapter untouched
     * but still records the page and refreshes the empty view. A failed response still ends the
     * refresh spinner, but does not update mPage.
     */
    private void loadData(int page, final boolean clear) {
        StoreListReq listReq = new StoreListReq(page, PAGE_SIZE);
        OkHttpUtil http = new OkHttpUtil();
        http.doGet(listReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Callbacks can arrive after the fragment is detached or the activity is
                // finishing, when the views and context below may no longer be usable.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Only a lost connection gets a toast; other errors just stop the spinner and
                // recheck the empty state.
                if (!DeviceUtil.isNetworkConnected(getActivity())) {
                    CustomToast.makeText(getActivity(), "网络没有连接，请检查网络").show();
                }
                listView.onRefreshComplete();
                showEmptyView();
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                listView.onRefreshComplete();
                if (response != null && response.isSuccess()) {
                    JsonObjResponse<StoreListRes> res = JsonObjResponse.newInstance(StoreListRes.class, response);
                    if (res.jsonObj.list != null) {
                        // Clearing waits for a successful response, so a failed reload leaves the
                        // old items on screen.
                        if (clear) {
                            adapter.getList().clear();
                        }
                        adapter.addList(res.jsonObj.list);
                        if (res.jsonObj.list.size() < PAGE_SIZE) {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }
                    mPage = page;
                    showEmptyView();
                } else {
                    if (!DeviceUtil.isNetworkConnected(getActivity())) {
                        CustomToast.makeText(getActivity(), "网络没有连接，请检查网络")
                                .show();
                    }
                }
            }
        });
    }

    /**
     * An empty list shows the no-data text, hides the bottom bar, forces edit mode off, and hides
     * the title button with its label reset. A non-empty list only reveals the title button and
     * leaves edit mode and the bottom bar as they were.
     */
    private void showEmptyView() {
        if (adapter.isEmpty()) {
            nodataView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            isEdit = false;
            adapter.setEdit(isEdit);
            if (titleModule != null) {
                titleModule.setRightText("编辑");
                titleModule.setRightTextVisible(false);
            }
        } else {
            nodataView.setVisibility(View.GONE);
            if (titleModule != null) {
                titleModule.setRightTextVisible(true);
            }
        }
    }

    /**
     * Flips edit mode and shows or hides the delete bar to match. Leaving the mode deselects every
     * item and resets the delete label. This method touches views, so it needs onCreateView to
     * have run.
     */
    public void onEdit() {
        isEdit = !isEdit;
        adapter.setEdit(isEdit);
        if (isEdit) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            clearSelectItems();
        }
        if (titleModule != null) {
            titleModule.setRightText(isEdit ? "取消" : "编辑");
        }
    }

    public void setTitleModule(TitleModule titleModule) {
        this.titleModule = titleModule;
        if (this.titleModule != null) {
            // Before onCreateView the adapter is null, so the button stays hidden; showEmptyView
            // corrects it after the first load.
            boolean visible = adapter != null ? !adapter.isEmpty() : false;
            this.titleModule.setRightTextVisible(visible);
            this.titleModule.setRightText(isEdit ? "取消" : "编辑");
        }
    }

    /**
     * Collects the selected items and asks for confirmation with their count, for example a prompt
     * naming 3 for three selected items. With nothing selected, only a toast is shown. On OK the
     * request is posted and the dialog is dismissed at once, without waiting for the server.
     */
    private void delete() {
        final List<NewsInfo> list = getSelectItems();
        if (list.isEmpty()) {
            CustomToast.makeText(getActivity(), "请选择要删除的收藏").show();
            return;
        }
        NormalDialog dialog = new NormalDialog(getActivity());
        dialog.setContentText("确定要删除" + list.size() + "条收藏？");
        dialog.setButtonText("删除", "取消");
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                RemoveStoreReq req = new RemoveStoreReq(null);
                // Only the selected items are handed to the request, unlike clear(), which posts
                // it without a list.
                req.setRemoveList(list);
                new OkHttpUtil().doPost(req, new OkHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            CustomToast.makeText(getContext(), "请求失败，请稍后重试").show();
                        }
                    }

                    @Override
                    public void onResponse(JsonStrResponse response, int id) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (response == null) {
                                CustomToast.makeText(getContext(), "请求失败，请稍后重试").show();
                            } else if (response.isSuccess()) {
                                CustomToast.makeText(getActivity(), "删除成功").show();
                                // On success, the delete label and edit mode are reset by hand
                                // before page 1 is reloaded with clear, replacing the list the
                                // selections lived in.
                                deleteBtn.setText("删除");
                                deleteBtn.setTextColor(getResources().getColor(R.color.gray));
                                isEdit = false;
                                adapter.setEdit(isEdit);
                                bottomLayout.setVisibility(View.GONE);
                                if (titleModule != null) {
                                    titleModule.setRightText("编辑");
                                }
                                loadData(1, true);
                                //发送更新新闻列表广播
                                Intent intent = new Intent("simple.ACTION_NEWS_LIST_UPDATE");
                                getActivity().sendBroadcast(intent);
                            } else {
                                CustomToast.makeText(getContext(), response.msg).show();
                            }
                        }
                    }
                });
                dialog.dismiss();
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirms and then posts a RemoveStoreReq without a remove list. On success it resets the
     * delete label and reloads page 1, but leaves isEdit alone; if the reload comes back empty,
     * showEmptyView turns edit mode off.
     */
    private void clear() {
        NormalDialog dialog = new NormalDialog(getActivity());
        dialog.setContentText("确定要清空所有收藏？");
        dialog.setButtonText("删除", "取消");
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                RemoveStoreReq req = new RemoveStoreReq(null);
                new OkHttpUtil().doPost(req, new OkHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            CustomToast.makeText(getContext(), "请求失败，请稍后重试").show();
                        }
                    }

                    @Override
                    public void onResponse(JsonStrResponse response, int id) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (response == null) {
                                CustomToast.makeText(getContext(), "请求失败，请稍后重试").show();
                            } else if (response.isSuccess()) {
                                CustomToast.makeText(getActivity(), "删除成功").show();
                                deleteBtn.setText("删除");
                                deleteBtn.setTextColor(getResources().getColor(R.color.gray));
                                // Reloads with clear so the list reflects the server's contents
                                // after the clear.
                                loadData(1, true);
                                //发送更新新闻列表广播
                                Intent intent = new Intent("simple.ACTION_NEWS_LIST_UPDATE");
                                getActivity().sendBroadcast(intent);
                            } else {
                                CustomToast.makeText(getContext(), response.msg).show();
                            }
                        }
                    }
                });
                dialog.dismiss();
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens a screen chosen by info.type. Types 0 and 3 open the web view with a URL built by
     * OkHttpUtil.getNewsUrl, type 1 opens the video detail, and type 2 opens BigViewActivity; any
     * other type does nothing.
     */
    private void simpleItemClick(int pos) {
        NewsInfo info = adapter.getInfo(pos);
        switch (info.type) {
            case 0:
            case 3:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", OkHttpUtil.getNewsUrl(getActivity(), info.url));
                intent.putExtra("news", info);
                intent.putExtra("comeFrom", "news");
                startActivity(intent);
                break;
            case 1:
                Intent intent2 = new Intent(getActivity(), NewsVideoDetailActivity.class);
                intent2.putExtra("data", info);
                startActivity(intent2);
                break;
            case 2:
                Intent it = new Intent(getActivity(), BigViewActivity.class);
                it.putExtra("info", info);
                startActivity(it);
                break;
        }
    }

    /**
     * Flips the tapped item's isSelect flag on the model and updates that row's icon directly on
     * the tapped view. It then recounts the whole selection to set the delete label: with 2
     * selected, the label carries the count 2 in the del_orange color; with 0, it shows the plain
     * label in gray.
     */
    private void editItemClick(int pos, View v) {
        // Both the read and the write go through getInfo, so the model object itself holds the
        // selection across scrolling.
        boolean isSelect = !adapter.getInfo(pos).isSelect;
        adapter.getInfo(pos).isSelect = isSelect;
        ImageView selectIcon = (ImageView) v.findViewById(R.id.select);
        selectIcon.setImageResource(isSelect ? R.drawable.ic_selected : R.drawable.ic_select);
        int size = getSelectItems().size();
        if (size == 0) {
            deleteBtn.setText("删除");
            deleteBtn.setTextColor(getResources().getColor(R.color.gray));
        } else {
            deleteBtn.setText("删除（" + size + "）");
            deleteBtn.setTextColor(getResources().getColor(R.color.del_orange));
        }
    }

    /**
     * Scans the entire adapter list on every call, so the result always matches the current flags,
     * including those on items appended by later pages.
     */
    private List<NewsInfo> getSelectItems() {
        List<NewsInfo> list = new ArrayList<>();
        for (NewsInfo info : adapter.getList()) {
            if (info.isSelect) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Resets only the model flags and the delete label; it does not rebind the rows itself.
     */
    private void clearSelectItems() {
        for (NewsInfo info : adapter.getList()) {
            info.isSelect = false;
        }
        deleteBtn.setText("删除");
        deleteBtn.setTextColor(getResources().getColor(R.color.gray));
    }
}

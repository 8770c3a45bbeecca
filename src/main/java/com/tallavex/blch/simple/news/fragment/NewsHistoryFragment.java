/*
 * Shows the stored news browsing history as a paged list, with an edit mode for deleting selected
 * entries or clearing everything. Pages are read from NewsHistoryDao on a background thread and
 * appended to the adapter on the UI thread, and pulling up at the end of the list asks for the
 * next page. isEdit decides whether a tap opens the news item or toggles its selection, and
 * showEmptyView, onEdit and the delete path each keep the bottom delete bar, the adapter's edit
 * flag and the title's right-hand text in step with it. The host calls onEdit from its title
 * button and passes that title in through setTitleModule.
 */
package com.tallavex.blch.simple.news.fragment;

import android.content.Intent;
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
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.news.BigViewActivity;
import com.tallavex.blch.simple.news.NewsVideoDetailActivity;
import com.tallavex.blch.simple.news.adapter.NewHistoryAdapter;
import com.tallavex.blch.simple.news.bean.NewsHistoryInfo;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsHistoryDao;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;
import com.tallavex.blch.simple.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：浏览历史
 */
public class NewsHistoryFragment extends Fragment implements View.OnClickListener {

    private PullToRefreshListView listView;
    private TextView nodataView;
    private View bottomLayout;
    private TextView clearBtn;
    private TextView deleteBtn;
    private NewHistoryAdapter adapter;
    private NewsHistoryDao historyDao;

    /**
     * Shared by the tap handler, the adapter and the title text; several paths set it back to
     * false, so they must also hide bottomLayout and reset the title to match.
     */
    private boolean isEdit;// 是否处于编辑状态


    /**
     * Size of one page from queryHistory; a page returning fewer rows than this is taken as the
     * last one.
     */
    private final int PAGE_SIZE = 15; // 每页显示15条
    /**
     * Index of the last page loaded successfully, starting at 0; it is set only after a load has
     * been shown.
     */
    private int mPage; // 当前加载的页
    private TitleModule titleModule;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first page is requested here, so every view field must be assigned by initView
        // before loadData's UI callback can run.
        View view = inflater.inflate(R.layout.fragment_store_hitory, container, false);
        initView(view);
        loadData(0, false);
        return view;
    }

    private void initView(View v) {
        historyDao = NewsHistoryDao.getDao(getActivity());
        listView = (PullToRefreshListView) v.findViewById(R.id.listview);
        nodataView = (TextView) v.findViewById(R.id.nodata);
        bottomLayout = v.findViewById(R.id.delete_layout);
        clearBtn = (TextView) v.findViewById(R.id.clear);
        deleteBtn = (TextView) v.findViewById(R.id.delete);

        // Pull-up stays disabled until loadData sees a full page.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new NewHistoryAdapter(getActivity());
        listView.setAdapter(adapter);

        nodataView.setText("暂无历史");

        clearBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Pull-down is never enabled, so this stays empty.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page after the last one shown, e.g. after pages 0 and 1 this loads
                // page 2 and appends it.
                loadData(mPage + 1, false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions one higher than the adapter's indexes, so position 1
                // maps to adapter item 0.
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
                clearAll();
                break;

            case R.id.delete:
                delete();
                break;

            default:
                break;
        }
    }

    /**
     * Reads one page off the UI thread and hands it to the UI thread; with clear true the
     * adapter's list is emptied before the page is added, which replaces the contents instead of
     * appending.
     */
    private void loadData(final int page, final boolean clear) {
        new Thread() {
            @Override
            public void run() {
                final List<NewsHistoryInfo> list = historyDao.queryHistory(page, PAGE_SIZE);
                // The query may finish after the fragment has left its activity, and then there is
                // no UI to update.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Ends any pull-up spinner even if the page is empty.
                        listView.onRefreshComplete();
                        if (clear) {
                            adapter.getList().clear();
                        }
                        adapter.addList(list);
                        // A full page of 15 turns on pull-from-end for more, and a short page of,
                        // say, 7 turns paging off.
                        if (list.size() < PAGE_SIZE) {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        mPage = page;
                        showEmptyView();
                    }

                });
            }
        }.start();
    }

    /** 展示缺省空布局 */
    private void showEmptyView() {
        // An empty list also forces edit mode off and hides the title's edit text, since there is
        // nothing left to select.
        if (adapter.isEmpty()) {
            nodataView.setVisibility(View.VISIBLE);
            isEdit = false;
            bottomLayout.setVisibility(View.GONE);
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
     * Called by the host's title button; it flips between edit and normal mode, and leaving edit
     * mode drops every selection and resets the delete button.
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

    /**
     * May be called before onCreateView, when adapter is still null; then the edit text starts
     * hidden and showEmptyView updates it once data arrives.
     */
    public void setTitleModule(TitleModule titleModule) {
        this.titleModule = titleModule;
        if (this.titleModule != null) {
            boolean visible = false;
            if (adapter != null && !adapter.isEmpty()) {
                visible = true;
            }
            this.titleModule.setRightTextVisible(visible);
            this.titleModule.setRightText(isEdit ? "取消" : "编辑");
        }
    }

    /** 清空所有历史记录 */
    private void clearAll() {
        NormalDialog dialog = new NormalDialog(getActivity());
        dialog.setContentText("确定要删除所有阅读历史？");
        dialog.setButtonText("删除", "取消");
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {

            @Override
            public void onOk(NormalDialog dialog) {
                new Thread() {
                    @Override
                    public void run() {
                        historyDao.deleteAllHistory();
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.clear();
                                showEmptyView();
                            }
                        });
                    }
                }.start();
                // The dialog closes right away, without waiting for the background delete to
                // finish.
                dialog.dismiss();
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** 删除 */
    private void delete() {
        // The selection is captured now, so the count in the dialog and the rows deleted are the
        // ones selected when delete was tapped.
        final List<NewsHistoryInfo> list = getSelectItems();
        if (list.isEmpty()) {
            CustomToast.makeText(getActivity(), "请选择要删除的记录").show();
        } else {
            NormalDialog dialog = new NormalDialog(getActivity());
            dialog.setContentText("确定要删除" + list.size() + "条阅读历史？");
            dialog.setButtonText("删除", "取消");
            dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {

                @Override
                public void onOk(NormalDialog dialog) {
                    new Thread() {
                        @Override
                        public void run() {
                            // Only the selected rows are removed from storage; the UI is rebuilt
                            // by reloading afterwards rather than by removing items from the
                            // adapter.
                            historyDao.deleteBatch(list);
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    CustomToast.makeText(getActivity(), "删除成功").show();
                                    deleteBtn.setText("删除");
                                    deleteBtn.setTextColor(getResources().getColor(R.color.gray));

                                    // Leaves edit mode by hand, since the reload below replaces
                                    // the adapter's list instead of going through onEdit.
                                    isEdit = false;
                                    adapter.setEdit(isEdit);
                                    bottomLayout.setVisibility(View.GONE);
                                    if (titleModule != null) {
                                        titleModule.setRightText("编辑");
                                    }

                                    // Replaces the list with page 0 only, so pages loaded earlier
                                    // must be pulled up again.
                                    loadData(0, true);
                                }
                            });
                        }
                    }.start();

                    dialog.dismiss();
                }

                @Override
                public void onCancel(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /** 非编辑状态下，点击某条记录，则打开相应新闻 */
    private void simpleItemClick(int pos) {
        // Chooses the screen from the news type: 0 and 3 open a web page, 1 opens the video
        // screen, 2 opens the picture gallery, and any other value does nothing.
        NewsInfo info = adapter.getInfo(pos).news;
        switch (info.type) {
            case 0: // 网页类新闻
            case 3: // 普通网页
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The page address is built from the stored url by OkHttpUtil.getNewsUrl, not
                // passed through as stored.
                intent.putExtra("url", OkHttpUtil.getNewsUrl(getActivity(), info.url));
                intent.putExtra("news", info);
                intent.putExtra("comeFrom", "news");
                startActivity(intent);
                break;
            case 1: // 视频
                intent = new Intent(getActivity(), NewsVideoDetailActivity.class);
                intent.putExtra("data", info);
                startActivity(intent);
                break;
            case 2: // 图集
                Intent it = new Intent(getActivity(), BigViewActivity.class);
                it.putExtra("info", info);
                startActivity(it);
                break;
        }
    }

    /** 编辑状态下，点击某条 */
    private void editItemClick(int pos, View v) {
        // Flips the selected flag on the model item so later calls to getSelectItems count it.
        boolean isSelect = !adapter.getInfo(pos).isSelect;
        adapter.getInfo(pos).isSelect = isSelect;
        // Only the tapped row's icon is updated here, without asking the adapter to redraw.
        ImageView selectIcon = (ImageView) v.findViewById(R.id.select);
        selectIcon.setImageResource(isSelect ? R.drawable.ic_selected : R.drawable.ic_select);
        // Recounts the whole list after each tap; with 3 selected the button reads 删除（3） in
        // orange, and with none it returns to grey 删除.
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
     * Builds a new list of the selected items in adapter order; an empty result means nothing is
     * selected.
     */
    private List<NewsHistoryInfo> getSelectItems() {
        List<NewsHistoryInfo> list = new ArrayList<NewsHistoryInfo>();
        for (NewsHistoryInfo info : adapter.getList()) {
            if (info.isSelect) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Clears every selection flag and puts the delete button back to its grey, uncounted label.
     */
    private void clearSelectItems() {
        for (NewsHistoryInfo info : adapter.getList()) {
            info.isSelect = false;
        }
        deleteBtn.setText("删除");
        deleteBtn.setTextColor(getResources().getColor(R.color.gray));
    }

}

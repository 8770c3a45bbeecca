/*
 * Lets the user pick contacts and hands them back to the caller through setResult. onCreate reads
 * the single-mode flag and any preselected keys from the Intent and builds the views. A background
 * thread then loads the contacts, marks preselected ones and posts to a Handler that fills the
 * adapter. Typed search text is filtered on another thread into resultList, and while the adapter
 * holds a search key, list positions index resultList instead of mList. Single mode returns one
 * ContactInfo under "data" after a confirm dialog; multi mode returns parallel names, ids and
 * phones lists built from every flagged contact in mList.
 */
package com.tallavex.blch.simple.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.contact.adapter.ContactAdapter;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;
import com.tallavex.blch.simple.contact.utils.SearchUtils;
import com.tallavex.blch.simple.util.DeviceUtil;
import com.tallavex.blch.simple.util.PinYinUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.view.LoadDataDialogView;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/*选择联系人的页面，上方是搜索框，下方是联系人列表，可以选择单个或多个联系人，然后确定*/
public class SelectContactActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.root)
    View rootView;
    @BindView(R.id.searchbar)
    ContactSearchBar searchBar;
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.nodata)
    View nodataView;
    @BindView(R.id.nodata_text)
    TextView nodataText;
    @BindView(R.id.detail)
    Button detailBtn;
    @BindView(R.id.cancel)
    Button cancelBtn;
    @BindView(R.id.ok)
    Button okBtn;
    @BindView(R.id.multiselect_layout)
    View multiSelectLayout;

    /**
     * Replaced wholesale by the loader thread, so it stays empty until the Handler message
     * arrives.
     */
    private List<ContactInfo> mList = new ArrayList<>();//用于保存所有的联系人
    /**
     * Valid only while adapter.getSearchKey() is non-null; each finished search assigns a new list
     * rather than changing this one.
     */
    private List<ContactInfo> resultList = new ArrayList<>();//用于保存搜索结果的联系人
    private ContactAdapter adapter;

    /**
     * Set from INTENT_SINGLE; when the extra is absent it defaults to false, which means
     * multi-select.
     */
    private boolean isSingle;
    public static final String INTENT_SINGLE = "isSingle";
    /**
     * Callers pass an ArrayList<String> under this key; contacts whose key matches an entry start
     * out selected.
     */
    public static final String INTENT_SELECTED = "selected";

    private LoadDataDialogView loadDataDialogView;
    private TitleModule titleModule;
    /**
     * Null when the caller passed no INTENT_SELECTED extra; the loader checks for both null and
     * empty.
     */
    private List<String> selectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_select_contact);
        // Must run after setContentView and before initView and initListener, which use the bound
        // view fields.
        ButterKnife.bind(this);
        // Extras are read before initView because the layout and adapter style depend on isSingle.
        isSingle = getIntent().getBooleanExtra(INTENT_SINGLE, false);
        selectList = getIntent().getStringArrayListExtra(INTENT_SELECTED);
        initView();
        // initData shows loadDataDialogView, which initView creates, so this order matters.
        initData();
        initListener();
    }

    private void initView() {
        titleModule = new TitleModule(this, "选择联系人");//设置标题
        loadDataDialogView = new LoadDataDialogView(this, "正在加载...");//先创建加载dialog
        // The bottom cancel and ok bar is needed only in multi mode; single mode finishes from the
        // confirm dialog.
        multiSelectLayout.setVisibility(isSingle?View.GONE:View.VISIBLE);
        adapter = new ContactAdapter(this);
        adapter.setSelectStyle(isSingle?ContactAdapter.STYLE_SINGLE:ContactAdapter.STYLE_MULTI);//设置style
        listView.setAdapter(adapter);//给listview设置adapter
    }

    private void initListener() {
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        detailBtn.setOnClickListener(this);
        //联系人列表的item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                if(isSingle){//选择单个联系人，弹出对话框进行确认
                    showConfirmDialog(pos);
                }else {//选择多个联系人
                    // The clicked row view is passed so its check image changes at once, without
                    // rebinding the adapter.
                    setItemSelect(view,pos);
                }
            }
        });

        //搜索框的搜索回调
        searchBar.setSearchCallback(new ContactSearchBar.SearchCallback() {
            public void onSearch(String key) {
                showSearchResultView(key);
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸列表时隐藏键盘
                DeviceUtil.hideKeybroad(searchBar);
                // Returning false leaves the touch unconsumed, so scrolling and item clicks still
                // work.
                return false;
            }
        });
    }

    /*当选择单个联系人时，弹出确认对话框*/
    private void showConfirmDialog(final int position){
        // A non-null key means the adapter is showing resultList; for example, row 2 after a
        // search is resultList.get(2), not mList.get(2).
        final boolean isSearchResult = adapter.getSearchKey() != null;//判断是否搜索过
        final NormalDialog normalDialog = new NormalDialog(mContext);
        ContactInfo info = isSearchResult ? resultList.get(position):mList.get(position);
        List<String> phones = info.phones;
        // Only the first phone is shown, and a contact with a null phones list gets an empty line.
        normalDialog.setContentText("选择此联系人吗？\n " + info.displayName +"\n"+(phones != null ? phones.get(0):""));
        normalDialog.setButtonText("确定","取消");
        normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                //选择联系人
                ContactInfo info = isSearchResult ? resultList.get(position):mList.get(position);
                Intent intent = new Intent();
                intent.putExtra("data",info);
                setResult(RESULT_OK,intent);
                finish();
                dialog.dismiss();
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                dialog.dismiss();
            }
        });
        normalDialog.show();
    }

    /*处理联系人item的选择*/
    private void setItemSelect(View view,int pos){
        //搜索过时，位置对应的是搜索结果列表
        ContactInfo info = adapter.getSearchKey() != null ? resultList.get(pos) : mList.get(pos);
        // The flag is stored on the ContactInfo itself, and getSelectContacts later reads these
        // flags from mList.
        info.isSelect = !info.isSelect;//点击一下就改变了选择状态
        ImageView img = (ImageView) view.findViewById(R.id.imgBox);
        if (info.isSelect) {
            // Selected-state icon; the else branch restores the unselected one.
            img.setImageResource(R.drawable.yinmei_callrec_delete1_03);
        } else {
            img.setImageResource(R.drawable.yinmei_callrec_delete1_06);
        }
        updateSelectCount();//更新下已经选择了几个联系人
    }

    /*更新已经选择的联系人数量，显示在确定按钮上*/
    private void updateSelectCount(){
        // For example, three flagged contacts show "确定(3)", while zero leave the plain label.
        int size = getSelectContacts().size();
        if(size == 0){
            okBtn.setText("确定");
        }else {
            okBtn.setText("确定(" + size + ")");
        }
    }

    /*返回已经选择的联系人列表*/
    private List<ContactInfo> getSelectContacts(){
        // Scans all of mList rather than the search results, so selections hidden by the current
        // search still count.
        List<ContactInfo> list = new ArrayList<>();
        for(ContactInfo info:mList){
            if(info.isSelect){
                list.add(info);
            }
        }
        return list;
    }

    private void initData() {
        // Created on the main thread during onCreate, so handleMessage runs on the UI thread even
        // though the loader posts from a worker.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Skipped once destroyed (finished or recreated), since onDestroy nulls adapter and
                // listView.
                if (!isDestroyed()) {
                    loadDataDialogView.dismiss();//取消显示加载对话框
                    //给listview设置数据
                    adapter.setList(mList, null);
                    nodataText.setText("无联系人");
                    detailBtn.setVisibility(View.VISIBLE);
                    nodataView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    // Counts the contacts preselected from INTENT_SELECTED.
                    updateSelectCount();//预选的联系人计入确定按钮
                }
            }
        };
        loadDataDialogView.show();//显示加载对话框
        //在线程中查询联系人
        new Thread(){
            @Override
            public void run() {
                //在线程中获取联系人
                if(isSingle) {
                    // The two modes load through different ContactUtils queries.
                    mList = ContactUtils.getAllContacts(getApplicationContext());
                }else{
                    mList = ContactUtils.getSelectContacts(getApplicationContext());
                }
                //对联系人添加全拼和首字母，方便搜索
                for (int i=0;i<mList.size();i++) {
                    ContactInfo cinfo = mList.get(i);
                    // The full spelling and the initials are stored on each contact for later
                    // matching by SearchUtils.
                    cinfo.pinyinName = PinYinUtil.getFullSpell(cinfo.displayName);
                    cinfo.nameLetter = PinYinUtil.getFirstSpell(cinfo.displayName);
                    if(selectList != null && !selectList.isEmpty()){//处理选中的联系人
                        // Entries have the form "contactId,firstPhone", e.g. id "12" and phone
                        // "555" gives "12,555".
                        // A contact without numbers (single mode lists them) cannot be preselected.
                        if(cinfo.phones != null && !cinfo.phones.isEmpty()
                                && selectList.contains(cinfo.contactId+","+cinfo.phones.get(0))){
                            cinfo.isSelect = true;
                        }
                    }
                }
                //查询完成，设置数据
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /*显示搜索结果*/
    private void showSearchResultView(final String key) {
        // A whitespace-only key counts as empty and restores the full list with a null key. The
        // key must be non-null, since trim is called on it.
        if(TextUtils.isEmpty(key.trim())){//如果key为空显示全部数据
            adapter.setList(mList, null);
            nodataText.setText("无联系人");//处理空显示，并设置无数据的提示语
            detailBtn.setVisibility(View.VISIBLE);
            nodataView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        }else{
            // Filtering runs off the main thread; the result becomes resultList and the adapter's
            // list together on the UI thread below, and only while key is still the typed text.
            new Thread() {//在线程中过滤对应的联系人，并显示到UI
                public void run() {
                    // Reads mList on the worker thread while the UI thread keeps running.
                    final List<ContactInfo> result = SearchUtils.filterContacts(mList, key);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Drops stale results: if "ab" is typed and then "abc", the "ab"
                            // result arrives while the bar reads "abc" and is discarded.
                            if (!isDestroyed() && key.equals(searchBar.getSearchText())) {
                                resultList = result;
                                //更新界面
                                adapter.setList(resultList, key);
                                nodataText.setText("无匹配的联系人");
                                // The help button is hidden while results are shown and comes back
                                // when the search is cleared.
                                detailBtn.setVisibility(View.GONE);
                                nodataView.setVisibility(resultList.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {//底部按钮点击事件
        switch (v.getId()){
            case R.id.cancel:
                finish();
                break;
            case R.id.detail:
                //打开web页面显示帮助详情
                Intent intent = new Intent(this, WebViewActivity.class);
                // Opens a help page from the app's assets in WebViewActivity, passed through the
                // "url" extra.
                intent.putExtra("url", "file:///android_asset/help/permission_set.html");
                startActivity(intent);
                break;
            case R.id.ok:
                finishSelect();
                break;
        }
    }

    private void finishSelect(){
        final List<ContactInfo> list = getSelectContacts();
        // An empty selection only shows a prompt and keeps the activity open.
        if(list.isEmpty()){
            final NormalDialog normalDialog = new NormalDialog(mContext);
            normalDialog.setContentText("请选择联系人！");
            normalDialog.setSingleButton(true);
            normalDialog.setOkText("确定");
            normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            normalDialog.show();
        }else{
           // A separate dialog from loadDataDialogView, used just for this step.
           final LoadDataDialogView loadingDialog = new LoadDataDialogView(this,"正在处理..");
            loadingDialog.show();
            //在线程中处理已经选择的联系人
            new Thread(){
                @Override
                public void run() {
                    // The three lists are parallel, so index i of each belongs to the same
                    // contact, and only each contact's first phone is kept.
                    final ArrayList<String> names = new ArrayList<>();
                    final ArrayList<String> ids = new ArrayList<>();
                    final ArrayList<String> phones = new ArrayList<>();
                    //保存对应的联系人的名称，电话，id
                    for(ContactInfo info:list){
                        ids.add(info.contactId);
                        names.add(info.displayName);
                        phones.add(info.phones.get(0));
                    }
                    // Switches back to the UI thread because dismissing the dialog and finishing
                    // touch the UI.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            //返回选择的数据
                            Intent intent = new Intent();
                            intent.putExtra("names",names);
                            intent.putExtra("ids",ids);
                            intent.putExtra("phones",phones);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                }
            }.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are not passed on to BaseActivity's handling.
        if (resultCode != Activity.RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Replaced, not cleared: the loader or a search may still be reading the old list.
        mList = new ArrayList<>();
        if(selectList != null) {
            selectList.clear();
        }
        // Cleared before the reference is dropped below.
        adapter.clear();
        // Work still running after this must check isDestroyed before touching the adapter or
        // listView.
        adapter = null;
        listView = null;
        super.onDestroy();
    }
}

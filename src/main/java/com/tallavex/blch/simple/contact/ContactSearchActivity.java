/*
 * Reads all contacts once, on a background thread in onCreate, and adds each one's full pinyin and
 * initials before handing the list to the UI thread. Every later search-bar callback filters that
 * in-memory list through showResult, without a new query. showResult also runs once when the load
 * ends, using the text already in the search bar, so a key typed during the load still takes
 * effect. A click on a result opens the detail screen with its contact id. The help button opens a
 * bundled permission page.
 */
package com.tallavex.blch.simple.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.contact.adapter.SearchResultAdapter;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;
import com.tallavex.blch.simple.contact.utils.SearchUtils;
import com.tallavex.blch.simple.util.PinYinUtil;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;
import com.tallavex.blch.simple.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联系人：按姓名、拼音、首字母或号码过滤，点击结果进入详情。空关键字时列出全部联系人；
 * 一个联系人也没有时提供权限帮助。
 */
public class ContactSearchActivity extends BaseActivity {

    /**
     * These views are filled by ButterKnife.bind in onCreate and are unset before that call.
     */
    @BindView(R.id.searchbar)
    ContactSearchBar searchBar;
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.nodata)
    View nodataView;
    @BindView(R.id.detail)
    Button detailBtn;

    private SearchResultAdapter adapter;
    /**
     * Empty until the background load ends, so a search made earlier finds nothing and shows the
     * help button.
     */
    private List<ContactInfo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(this);
        setContentView(R.layout.activity_contact_search);
        ButterKnife.bind(this);
        new TitleModule(this, "搜索联系人");
        adapter = new SearchResultAdapter(this);
        listView.setAdapter(adapter);
        adapter.setItemClickListener(new SearchResultAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ContactInfo info) {
                Intent intent = new Intent(ContactSearchActivity.this, ContactsSimpleDetailActivity.class);
                intent.putExtra(ContactsSimpleDetailActivity.INTENT_CID, info.contactId);
                startActivity(intent);
            }
        });
        // Each callback filters mList again in memory; there is no new query.
        searchBar.setSearchCallback(new ContactSearchBar.SearchCallback() {
            @Override
            public void onSearch(String key) {
                showResult(key);
            }
        });
        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactSearchActivity.this, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/help/permission_set.html");
                startActivity(intent);
            }
        });
        // Contacts are read only here, once per activity instance, not on resume.
        new Thread() {
            @Override
            public void run() {
                final List<ContactInfo> list = ContactUtils.getAllContacts(getApplicationContext());
                // SearchUtils.filterContacts matches against pinyinName and nameLetter, so both
                // are filled here, off the UI thread, before any filtering can see the list.
                for (ContactInfo info : list) {
                    info.pinyinName = PinYinUtil.getFullSpell(info.displayName);
                    info.nameLetter = PinYinUtil.getFirstSpell(info.displayName);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            mList = list;
                            // Applies whatever was typed while the load ran.
                            showResult(searchBar.getSearchText());
                        }
                    }
                });
            }
        }.start();
    }

    private void showResult(String key) {
        // key must not be null. A key of only spaces counts as empty: "  " lists every contact
        // with no highlight.
        boolean all = TextUtils.isEmpty(key.trim());
        // The all-contacts case passes mList itself; a search gets a new list from the filter.
        List<ContactInfo> result = all ? mList : SearchUtils.filterContacts(mList, key);
        // A null highlight key means no text is marked.
        adapter.setList(result, all ? null : key.trim());
        nodataView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        // The help button follows mList, not the result. A search for "zz" that matches nothing
        // still hides the button when any contact exists.
        detailBtn.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

/*
 * Loads the device contacts on a background thread in every onResume and shows them in a list. The
 * load hands its result back through runOnUiThread, where it replaces both mList and the adapter's
 * list with the same new list. A row click looks up that row's position in mList and opens the
 * detail screen with the contact's id. The list is empty until the first load ends, and the
 * no-data view appears when the loaded list is empty.
 */
package com.tallavex.blch.simple.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.contact.adapter.ContactAdapter;
import com.tallavex.blch.simple.contact.bean.ContactInfo;
import com.tallavex.blch.simple.contact.utils.ContactUtils;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人主页：列出全部联系人，点击进入详情；底部可搜索和新建联系人。每次回到本页都重新读取。
 */
public class ContactActivity extends BaseActivity {

    private ListView listView;
    private View nodataView;
    private ContactAdapter adapter;
    /**
     * The field is replaced, never changed in place, and only on the UI thread. The click handler
     * indexes it by row position, so it must stay the list last given to the adapter.
     */
    private List<ContactInfo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(this);
        setContentView(R.layout.activity_contact);
        new TitleModule(this, "联系人");
        listView = (ListView) findViewById(R.id.list);
        nodataView = findViewById(R.id.nodata);
        adapter = new ContactAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ContactActivity.this, ContactsSimpleDetailActivity.class);
                // mList and the adapter receive the same list object in onResume, so the row at
                // this position and the id passed belong to the same contact.
                intent.putExtra(ContactsSimpleDetailActivity.INTENT_CID, mList.get(position).contactId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The text size is read again on each resume, not only in onCreate.
        adapter.setFontSize(Util.getNormalTextSize(mContext));
        // The contacts query runs off the UI thread. Its result is applied inside runOnUiThread
        // because the views and mList are touched only there.
        new Thread() {
            @Override
            public void run() {
                final List<ContactInfo> list = ContactUtils.getAllContacts(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A load can end after the user has left the screen; a finishing activity
                        // skips the update.
                        if (!isFinishing()) {
                            mList = list;
                            adapter.setList(list);
                            // A device with no contacts gets the no-data view in place of the
                            // empty list.
                            nodataView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    public void clickSearch(View view) {
        startActivity(new Intent(this, ContactSearchActivity.class));
    }

    public void clickAdd(View view) {
        startActivity(new Intent(this, ContactsAddActivity.class));
    }
}

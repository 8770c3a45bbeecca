/*
 * Fetches every category from the server, removes the ones already stored in NewsCareDao, and
 * shows the rest in a grid. Tapping a cell moves that category from careList into the DAO and
 * redraws the grid. showEmpty sets its text each time but shows the view only while careList is
 * empty, so one call covers both the loaded case and the all-added case.
 */
package com.tallavex.blch.simple.news;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.news.NewsAddCareReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.news.bean.NewsCareInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsCareDao;
import com.tallavex.blch.simple.util.DeviceUtil;
import com.tallavex.blch.simple.util.TitleModule;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 添加关心：列出服务器上还没有关心的栏目，点击一个即加入我的关心
 */
public class NewsAddCareActivity extends BaseActivity {

    private TextView nodataView;
    /**
     * Grid positions are indexes into this list. It is replaced when the server data arrives and
     * shrinks by one on each tap.
     */
    private List<NewsCareInfo> careList = new ArrayList<>();
    /**
     * Created as a field because it only reads careList at draw time.
     */
    private CareAdapter adapter = new CareAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_add_care);
        new TitleModule(this, "添加关心");
        nodataView = (TextView) findViewById(R.id.nodata);
        GridView gridView = (GridView) findViewById(R.id.news_add_care_gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removing before notifyDataSetChanged keeps the grid from drawing a position that
                // no longer exists.
                NewsCareInfo info = careList.remove(position);
                NewsCareDao.getDao(NewsAddCareActivity.this).addCare(info);
                adapter.notifyDataSetChanged();
                CustomToast.makeText(NewsAddCareActivity.this, "已添加到我的关心").show();
                // The text appears only after the last category is added. Until then the view
                // stays hidden.
                showEmpty("已添加全部栏目");
            }
        });
        loadData();
    }

    private void loadData() {
        NewsAddCareReq req = new NewsAddCareReq();
        // The app's version code, turned into a string, is the only parameter set here.
        req.version = DeviceUtil.getVersionCode(this) + "";
        new OkHttpUtil().doGet(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The finish check skips UI work once the activity is closing.
                if (!isFinishing()) {
                    showEmpty("网络没有连接，请稍后重试");
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (isFinishing()) {
                    return;
                }
                // A null response, a non-success code, or null or JSON-null data all fall to the
                // failure message.
                if (response != null && response.isSuccess() && response.getJsonString() != null) {
                    // A TypeToken carries the element type List<NewsCareInfo>, which a plain Class
                    // cannot express to Gson.
                    List<NewsCareInfo> list = new Gson().fromJson(response.getJsonString(), new TypeToken<List<NewsCareInfo>>() {
                    }.getType());
                    // Categories already cared are left out.
                    for (NewsCareInfo cared : NewsCareDao.getDao(NewsAddCareActivity.this).queryAll()) {
                        // Walking backwards means a removal does not shift entries still to be
                        // checked. With ids [3, 3, 7] and 3 cared, i=1 and i=0 are removed,
                        // leaving [7].
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (list.get(i).getNEWSCATAGORY_ID() == cared.getNEWSCATAGORY_ID()) {
                                list.remove(i);
                            }
                        }
                    }
                    careList = list;
                    adapter.notifyDataSetChanged();
                    showEmpty("已添加全部栏目");
                } else {
                    // careList is untouched on failure. At first load it is still empty, so the
                    // message shows.
                    showEmpty("请求失败，请稍后重试");
                }
            }
        });
    }

    private void showEmpty(String text) {
        nodataView.setText(text);
        // Visibility follows careList, not the text passed in.
        nodataView.setVisibility(careList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class CareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return careList.size();
        }

        @Override
        public Object getItem(int position) {
            return careList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids move when an item is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as is, and only a missing one is inflated.
            if (convertView == null) {
                convertView = View.inflate(NewsAddCareActivity.this, R.layout.news_care_grid_item, null);
            }
            NewsCareInfo info = careList.get(position);
            ((TextView) convertView.findViewById(R.id.news_care_gridview_item_text)).setText(info.getNAME());
            // news_crash shows while the icon loads and if loading fails. A new load into a
            // recycled ImageView replaces the earlier request for that view.
            Picasso.with(NewsAddCareActivity.this)
                    .load(info.getICON())
                    .placeholder(R.drawable.news_crash)
                    .error(R.drawable.news_crash)
                    .into((ImageView) convertView.findViewById(R.id.news_care_gridview_item_image));
            return convertView;
        }
    }
}

package com.tallavex.blch.simple.appstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.network.response.appstore.AppListRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of store apps: icon (loaded by Picasso at the size set by setImageSize), name and size.
 * getList is the adapter's own list, so callers read what is shown; page is the last page loaded.
 */
public class AppAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppListRes.ListBean> list = new ArrayList<AppListRes.ListBean>();
    private int page;
    private int imageWidth;
    private int imageHeight;

    public AppAdapter(Context context) {
        this.context = context;
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public List<AppListRes.ListBean> getList() {
        return list;
    }

    /** Replaces the rows. */
    public void setAppList(List<AppListRes.ListBean> appList) {
        list.clear();
        list.addAll(appList);
        notifyDataSetChanged();
    }

    /** Appends a further page. */
    public void addList(List<AppListRes.ListBean> appList) {
        list.addAll(appList);
        notifyDataSetChanged();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_store_item, parent, false);
            convertView.findViewById(R.id.app_store_item_icon)
                    .setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
        }
        AppListRes.ListBean app = list.get(position);
        Picasso.with(context).load(app.getAppIcon()).placeholder(R.drawable.app_store_default_image)
                .error(R.drawable.app_store_default_image).resize(imageWidth, imageHeight)
                .into((ImageView) convertView.findViewById(R.id.app_store_item_icon));
        ((TextView) convertView.findViewById(R.id.app_store_item_name)).setText(app.getName());
        ((TextView) convertView.findViewById(R.id.app_store_item_size)).setText("大小：" + app.getAppSize() + "M");
        return convertView;
    }
}

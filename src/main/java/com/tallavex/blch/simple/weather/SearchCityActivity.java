/*
 * Lets the user search cities by name and pick one, either to add it or to replace an existing
 * weather city. The search button sends the trimmed text as a GET request. The JSON reply is
 * parsed into CityInfo objects held in list, and the adapter receives a copy of them to display.
 * Tapping a row asks for confirmation, then hands the chosen city back to WeatherActivity as a
 * comma-separated string, together with the slot index this screen was started with.
 */
package com.tallavex.blch.simple.weather;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.weather.SearchCityReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchCityActivity extends BaseActivity {

    private TitleModule titleModule;

    private ListView weather_search_listview;
    private EditText weather_search_edittext;

    private TextView weather_search_button;
    private List<CityInfo> list;

    // 城市列表适配器
    private MyAdapter adapter;

    /**
     * Slot index from the starting intent, defaulting to -1 when absent, and passed back unchanged
     * in the result.
     */
    private int index = -1;

    /**
     * Chooses the add or replace wording in the confirm dialog; defaults to true when the intent
     * has no "isAdd" extra.
     */
    private boolean isAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_search);
        init();
        setListener();
    }

    /**
     * 初始化
     */
    private void init() {
        titleModule = new TitleModule(this, "搜索地区");
        index = getIntent().getIntExtra("index", -1);
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        weather_search_listview = (ListView) findViewById(R.id.weather_search_listview);
        weather_search_edittext = (EditText) findViewById(R.id.weather_search_edittext);
        weather_search_button = (TextView) findViewById(R.id.weather_search_button);
        list = new ArrayList<CityInfo>();

        adapter = new MyAdapter();
        weather_search_listview.setAdapter(adapter);
    }

    /**
     * 事件监听
     */
    private void setListener() {
        weather_search_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = weather_search_edittext.getText().toString().trim();
                // Input is trimmed first, so whitespace-only text counts as empty and shows a
                // one-button dialog instead of searching.
                if ("".equals(name)) {

                    NormalDialog dialog = new NormalDialog(mContext);
                    dialog.setContentText("请输入地名！");
                    dialog.setSingleButton(true);
                    dialog.setOkText("确定");
                    dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {

                        @Override
                        public void onOk(NormalDialog dialog) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                } else {
                    getSearchArea(name);
                }

            }
        });

        weather_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes list directly; this lines up because setList copies
                // list into the adapter in the same order.
                showConfirmDialog(position);

            }
        });
    }

    /**
     * Builds a two-button dialog; only OK returns a result, while Cancel just dismisses it.
     */
    private void showConfirmDialog(final int position) {
        final NormalDialog normalDialog = new NormalDialog(mContext);
        if (isAdd) {
            normalDialog.setContentText("您确定添加 " + list.get(position).getCITYNAME() + " 吗？");
        } else {
            normalDialog.setContentText("您确定替换为 " + list.get(position).getCITYNAME() + " 吗？");
        }
        normalDialog.setButtonText("确定", "取消");
        normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {

            @Override
            public void onOk(NormalDialog dialog) {
                CityInfo cityInfo = list.get(position);
                String city = cityInfo.getCity(); // 所属城市
                String cityName = cityInfo.getCITYNAME(); // 城市名称
                String cityId = cityInfo.getWEATHER_CITYCODE(); // 城市编码

                // 返回天气页面并带回所选城市
                Intent intent = new Intent(SearchCityActivity.this, WeatherActivity.class);
                intent.putExtra("index", index);
                // The result format is code, city, name and the marker "select": code X, city A
                // and name B give "X,A,B,select". A null field becomes the text "null" under Java
                // string concatenation.
                intent.putExtra("weather", cityId + "," + city + "," + cityName + ",select");
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing WeatherActivity back and closes the
                // screens above it, and finish also closes this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                normalDialog.dismiss();
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                normalDialog.dismiss();
            }
        });
        normalDialog.show();
    }

    /**
     * 根据地区名查找指定城市
     *
     * @param cityName
     */
    private void getSearchArea(String cityName) {

        SearchCityReq req = new SearchCityReq();
        req.name = cityName;
        OkHttpUtil okHttpUtil = new OkHttpUtil();
        // Both callbacks check isFinishing first, so a reply that arrives while the screen is
        // closing shows no toast and leaves the lists alone.
        okHttpUtil.doGet(req, new OkHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isFinishing()) {
                    CustomToast.makeText(getActivity(), "网络没有连接，请检查网络").show();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!isFinishing()) {
                    if (response != null && response.isSuccess()) {
                        // list is cleared before parsing, so a successful search always replaces
                        // earlier results, and a JsonNull data field leaves it empty.
                        list.clear();
                        try {
                            if (!JsonNull.INSTANCE.equals(response.data)) {
                                JsonArray cityArray = response.data.getAsJsonArray();
                                Gson gson = new Gson();
                                for (int i = 0; i < cityArray.size(); i++) {
                                    // Each array element is turned back into JSON text and mapped
                                    // by Gson onto the CityInfo fields by name.
                                    CityInfo cityInfo = gson.fromJson(cityArray.get(i).toString(), CityInfo.class);
                                    list.add(cityInfo);
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged; elements parsed before it stay in
                            // list and are still shown.
                            e.printStackTrace();
                        }

                        // The adapter gets its own copy, so later changes to list are not seen
                        // until the next setList.
                        adapter.setList(list);
                        // An empty result, including a null data field or a failure on the first
                        // element, shows the not-found toast.
                        if (list.isEmpty()) {
                            CustomToast.makeText(getActivity(), "暂未搜索到该城市").show();
                        }
                    } else {
                        // A null response, or one that is not successful, gets the generic failure
                        // toast.
                        CustomToast.makeText(getActivity(), "搜索失败").show();
                    }
                }
            }
        });
    }

    /**
     * 城市添加显示数据
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * Separate list owned by the adapter; setList clears and refills it and then notifies the
         * ListView.
         */
        private List<CityInfo> mList = new ArrayList<CityInfo>();

        public MyAdapter() {
        }

        public void setList(List<CityInfo> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled; only a fresh row is inflated and has its text view cached in the
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SearchCityActivity.this).inflate(R.layout.weather_select_area_item,
                        null);
                holder.weather_area_select_text = (TextView) convertView
                        .findViewById(R.id.weather_area_select_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CityInfo info = mList.get(position);
            // Label rules: with no province or city the name shows alone; a name equal to the
            // province also shows alone; a name equal to the city gets the province as a prefix;
            // otherwise province, city and name are joined by spaces, so P, C and D give "P C D".
            if (TextUtils.isEmpty(info.province) && TextUtils.isEmpty(info.city)) {
                holder.weather_area_select_text.setText(info.getCITYNAME());
            } else {
                if (info.getCITYNAME().equals(info.province)) {
                    holder.weather_area_select_text.setText(info.getCITYNAME());
                } else if (info.getCITYNAME().equals(info.city)) {
                    holder.weather_area_select_text.setText(info.province + " " + info.getCITYNAME());
                } else {
                    holder.weather_area_select_text
                            .setText(info.province + " " + info.city + " " + info.getCITYNAME());
                }
            }
            return convertView;
        }
    }

    class ViewHolder {
        // 地区名称
        TextView weather_area_select_text;

        ImageView weather_select_city_local_image;
    }
}

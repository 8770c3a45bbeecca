/*
 * Lists the entries fetched for parent code "100000" at level "1" so the user can pick a weather
 * city, with the located district from WeatherUtils shown first when there is one. onCreate runs
 * init, which reads the "channel" and "index" extras and builds the list, and then getCity.
 * getCity shows any cached JSON at once and then requests fresh data, caching it on success. Both
 * paths go through dealResult, which posts a parsed list to the handler, and only the handler
 * rewrites the list the adapter shows. A tap hands the choice on to WeatherActivity,
 * SelectCityActivity or SearchCityActivity.
 */
package com.tallavex.blch.simple.weather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.weather.GetCityReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.util.TitleModule;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectProvinceActivity extends BaseActivity {
    private ListView listview;
    private MyAdapter adapter;
    private TitleModule titleModule;
    private FrameLayout weather_addcity_search_button;
    /**
     * The same list object is given to MyAdapter, so the handler's changes here are what the
     * ListView displays.
     */
    private List<CityInfo> list;
    /**
     * Only CITYNAME is set on this entry; its code fields are never filled.
     */
    private CityInfo localCity;
    private String districtName;
    private String cityId;
    private String cityName;
    private WeatherUtils weatherUtils;
    /**
     * Slot in WeatherActivity that the chosen city goes to; -1 when the caller passed no "index".
     */
    private int index = -1;
    /**
     * True only when the local city string parsed into three parts, which is also when localCity
     * is non-null.
     */
    private boolean localFlag = false;
    private SharedPreferences citySp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.weather_select_city);
        init();
        getCity();
    }

    private void init() {
        Bundle b = getIntent().getExtras();
        // Channel 0 (the default) means adding a city and 1 means replacing one; any other value
        // keeps the add title but is not an add.
        int channel = 0;
        if (b != null) {
            channel = b.getInt("channel", 0);
        }
        String title = "添加城市";
        if (channel == 1) {
            title = "替换城市";
        }
        boolean isAddCity = (channel == 0);
        citySp = getSharedPreferences("city_cache", Context.MODE_PRIVATE);
        index = getIntent().getIntExtra("index", -1);
        weatherUtils = new WeatherUtils(this);
        titleModule = new TitleModule(this, title);
        listview = (ListView) findViewById(R.id.weather_city_listview);
        weather_addcity_search_button = (FrameLayout) findViewById(R.id.weather_addcity_search_button);
        list = new ArrayList<CityInfo>();
        // The local city string must split on commas into exactly three parts, used as id, city
        // name and district name; a value with one comma gives two parts, so no local row is
        // shown.
        String local = weatherUtils.getLocalCity();
        if (!TextUtils.isEmpty(local)) {
            String[] c = local.split(",");
            if (c != null && c.length == 3) {
                cityId = c[0];
                cityName = c[1];
                districtName = c[2];
                localCity = new CityInfo();
                localCity.setCITYNAME(districtName);
                list.add(localCity);
                localFlag = true;
            }
        }

        // The adapter reads localFlag only here, which is enough because it is not changed after
        // this point.
        adapter = new MyAdapter(list, localFlag);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the located city only when localFlag is set; otherwise row 0 is an
                // ordinary fetched entry.
                if (position == 0 && localFlag) {
                    Intent intent = new Intent(SelectProvinceActivity.this, WeatherActivity.class);
                    intent.putExtra("index", index);
                    intent.putExtra("channel", 1);
                    // Appending ",local" makes a four-part string; its third part is still the
                    // district name that WeatherActivity shows as the title.
                    intent.putExtra("weather", weatherUtils.getLocalCity() + "," + "local");
                    // CLEAR_TOP removes activities above an existing WeatherActivity, and finish
                    // also closes this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SelectProvinceActivity.this, SelectCityActivity.class);
                    intent.putExtra("index", index);
                    intent.putExtra("CITYCODE", list.get(position).getCITYCODE());
                    intent.putExtra("CITYNAME", list.get(position).getCITYNAME());
                    intent.putExtra("isAdd", isAddCity);
                    startActivity(intent);
                }
            }
        });
        weather_addcity_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchCityActivity.class);
                intent.putExtra("index", index);
                intent.putExtra("isAdd", isAddCity);
                startActivity(intent);
            }
        });
    }

    /**
     * Cached data is shown first so the list is filled before the network replies; a later reply
     * replaces it.
     */
    private void getCity() {
        String json = getCityCache();
        if (!TextUtils.isEmpty(json)) {
            dealResult(json);
        }
        GetCityReq req = new GetCityReq();
        // The request asks for the entries under parent code "100000" at level "1".
        req.PARENTCODE = "100000";
        req.LEVEL = "1";
        new OkHttpUtil().doGet(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // No toast once the activity is finishing, since the reply can arrive after the
                // user has left.
                if (!isFinishing()) {
                    CustomToast.makeText(getActivity(), "网络没有连接，请检查网络").show();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                // A successful reply whose data is JSON null is ignored, so the cached list stays
                // on screen.
                if (!isFinishing() && response != null && response.isSuccess() && !JsonNull.INSTANCE.equals(response.data)) {
                    String arrayStr = response.data.toString();
                    dealResult(arrayStr);
                    // The raw array text is cached under "cache_city" even when dealResult could
                    // not parse it.
                    setCityCache(arrayStr);
                }
            }
        });
    }

    /**
     * Any element that is not an object, or lacks one of the five keys, throws; the whole batch is
     * then dropped and nothing is posted, so the list keeps its earlier contents.
     */
    private void dealResult(String jsonStr) {
        try {
            JSONArray array = new JSONArray(jsonStr);
            // This local list hides the field, so parsing never touches the list the adapter is
            // showing.
            final List<CityInfo> list = new ArrayList<CityInfo>();
            for (int i = 0; i < array.length(); i++) {
                CityInfo info = new CityInfo();
                JSONObject dataItem = (JSONObject) array.get(i);
                info.setCITYNAME(dataItem.getString("CITYNAME"));
                info.setCITYCODE(dataItem.getInt("CITYCODE"));
                info.setLEVELTYPE(dataItem.getInt("LEVELTYPE"));
                info.setPARENTCODE(dataItem.getInt("PARENTCODE"));
                info.setWEATHER_CITYCODE(dataItem.getString("WEATHER_CITYCODE"));
                list.add(info);
            }
            Message msg = handler.obtainMessage();
            msg.obj = list;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCityCache(String json) {
        citySp.edit().putString("cache_city", json).apply();
    }

    private String getCityCache() {
        return citySp.getString("cache_city", "");
    }

    /**
     * Clearing first and then adding localCity back keeps the located city at row 0 and stops rows
     * from doubling when both the cache and the network deliver a list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            list.clear();
            if (localCity != null) {
                list.add(localCity);
            }
            List<CityInfo> fetched = (List<CityInfo>) msg.obj;
            for (int i = 0; i < fetched.size(); i++) {
                list.add(fetched.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * getCount and getView read the activity's list directly, so notifyDataSetChanged is all the
     * handler needs to call.
     */
    private class MyAdapter extends BaseAdapter {
        private List<CityInfo> list;
        boolean localFlag;

        public MyAdapter(List<CityInfo> list, boolean localFlag) {
            super();
            this.list = list;
            this.localFlag = localFlag;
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
            // Rows are recycled through convertView, and the holder saved in the tag avoids
            // looking the views up again.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SelectProvinceActivity.this).inflate(R.layout.weather_select_city_item, null);
                holder.weather_city_select_text = (TextView) convertView.findViewById(R.id.weather_city_select_text);
                holder.weather_city_select_right_image = (ImageView) convertView.findViewById(R.id.weather_city_select_right_image);
                holder.weather_select_city_local_image = (ImageView) convertView.findViewById(R.id.weather_city_select_left_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.weather_city_select_text.setText(list.get(position).getCITYNAME());
            // Both branches set the icon and the colour because a recycled row keeps whatever its
            // previous position set.
            if (localFlag && position == 0) {
                holder.weather_select_city_local_image.setVisibility(View.VISIBLE);
                holder.weather_city_select_text.setTextColor(getResources().getColor(R.color.blue_2));
            } else {
                holder.weather_select_city_local_image.setVisibility(View.GONE);
                holder.weather_city_select_text.setTextColor(getResources().getColor(R.color.black));
            }
            return convertView;
        }

    }

    class ViewHolder {
        TextView weather_city_select_text;
        ImageView weather_city_select_right_image;
        ImageView weather_select_city_local_image;
    }

}

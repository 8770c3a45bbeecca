/*
 * Lists the cities under the province code passed as CITYCODE, as fetched from the server. A tap
 * sends the chosen city back to WeatherActivity for the slot passed as index. The list starts
 * empty and is filled only when the request succeeds. The adapter reads the same list, so each
 * refill ends with notifyDataSetChanged.
 */
package com.tallavex.blch.simple.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.tallavex.blch.simple.network.request.weather.GetCityReq;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.util.TitleModule;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 所选省份（CITYCODE）下的城市列表，点击城市后把它带回 WeatherActivity 的 index 槽位
 */
public class SelectCityActivity extends BaseActivity {
    /**
     * Shared by the adapter and the click handler, so a row position is also an index into this
     * list.
     */
    private List<CityInfo> list = new ArrayList<CityInfo>();
    private MyAdapter adapter = new MyAdapter();
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_select_city);
        // Without an index extra the value is -1, and it is passed back to WeatherActivity
        // unchanged.
        index = getIntent().getIntExtra("index", -1);
        new TitleModule(this, getIntent().getStringExtra("CITYNAME"));
        findViewById(R.id.weather_addcity_search_button).setVisibility(View.GONE);
        ListView listview = (ListView) findViewById(R.id.weather_city_listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 与 SearchCityActivity 相同的 "id,城市,区县,select"；所选城市本身即是所属城市
                CityInfo info = list.get(position);
                Intent intent = new Intent(SelectCityActivity.this, WeatherActivity.class);
                intent.putExtra("index", index);
                // City and district are the same name. Example: code 101 and name Foo give
                // "101,Foo,Foo,select".
                intent.putExtra("weather", info.getWEATHER_CITYCODE() + "," + info.getCITYNAME() + "," + info.getCITYNAME() + ",select");
                // Any activities above an existing WeatherActivity are closed, and finish() then
                // removes this one as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Without a CITYCODE extra the request asks for parent code 0.
        getCity(getIntent().getIntExtra("CITYCODE", 0));
    }

    private void getCity(int parentCode) {
        GetCityReq req = new GetCityReq();
        req.PARENTCODE = String.valueOf(parentCode);
        req.LEVEL = "2";
        new OkHttpUtil().doGet(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // No toast is shown once the activity is finishing, since the reply may arrive
                // after the user has left.
                if (!isFinishing()) {
                    CustomToast.makeText(getActivity(), "网络没有连接，请检查网络").show();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                // A failed, empty or null reply leaves the current list and rows untouched.
                if (!isFinishing() && response != null && response.isSuccess() && !JsonNull.INSTANCE.equals(response.data)) {
                    JsonArray array = response.data.getAsJsonArray();
                    Gson gson = new Gson();
                    // The list is cleared just before the refill, so a repeated response replaces
                    // the rows instead of appending to them.
                    list.clear();
                    for (int i = 0; i < array.size(); i++) {
                        list.add(gson.fromJson(array.get(i), CityInfo.class));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private class MyAdapter extends BaseAdapter {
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
                convertView = LayoutInflater.from(SelectCityActivity.this).inflate(R.layout.weather_select_city_item, null);
                // The image is hidden only when a row is inflated. Recycled rows come from this
                // adapter, so theirs is already hidden.
                convertView.findViewById(R.id.weather_city_select_left_image).setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.weather_city_select_text)).setText(list.get(position).getCITYNAME());
            return convertView;
        }
    }
}

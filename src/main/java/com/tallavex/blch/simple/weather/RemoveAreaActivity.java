/*
 * Shows the weather cities saved in up to three slots and lets the user delete one. init reads
 * each slot through WeatherUtils into two parallel lists: cityList holds the comma-separated city
 * entry and cityKey holds that slot's cache key. The adapter renders cityList directly. Tapping a
 * row opens an action sheet whose confirm item calls removeCity, which clears the cache key,
 * deletes the database row and drops the same position from both lists. Leaving by the back view
 * or the back key returns to WeatherActivity with a "remove" flag.
 */
package com.tallavex.blch.simple.weather;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class RemoveAreaActivity extends BaseActivity {

    private TitleModule titleModule;
    // 添加城市数据库业务层
    private WeatherInfoDao dao;
    private ListView weather_delete_listview;
    private WeatherUtils weatherUtils;

    // 城市列表
    private List<String> cityList = new ArrayList<String>();
    // 缓存城市列表key
    private List<String> cityKey = new ArrayList<String>();

    // 城市列表适配器
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_weather_area);
        init();
        setListener();
    }

    private void init() {
        titleModule = new TitleModule(this, "移除城市");
        dao = WeatherInfoDao.getDao(this);
        weatherUtils = new WeatherUtils(this);
        weather_delete_listview = (ListView) findViewById(R.id.weather_delete_listview);
        // initLocalView must run first so the adapter exists. The adapter holds the same cityList
        // object, so the entries that initCityView adds next are the ones it shows.
        initLocalView();
        initCityView();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemoveAreaActivity.this, WeatherActivity.class);
                // 向WeatherActivity中的onNewIntent()返回数据
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("remove", true);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 设置城市列表适配器
     */
    private void initLocalView() {

        adapter = new MyAdapter(cityList);
        weather_delete_listview.setAdapter(adapter);
    }

    /**
     * 显示已添加城市
     */
    private void initCityView() {
        // 显示用户默认天气信息
        for (int i = 0; i < 3; i++) {
            // Slots 0 to 2 are scanned and empty ones are skipped, so list positions can differ
            // from slot numbers: with only slots 1 and 2 filled, cityKey becomes [weather+1,
            // weather+2] and row 0 maps to slot 1.
            String city = weatherUtils.getWeatherCity(i); // 获取天气城市
            if (!TextUtils.isEmpty(city)) {
                cityList.add(city);
                cityKey.add(SharedPreferencesConfig.weather + i);
            }
        }

    }

    private void setListener() {
        weather_delete_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is final so the sheet's callback removes the row that was tapped; the
                // confirm tap goes straight to removeCity, and its which argument is not read.
                new ActionSheetDialog(RemoveAreaActivity.this).builder()
                        .addSheetItem("确认删除", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                removeCity(position); // 移除城市
                            }
                        }).show();

            }
        });

    }

    /**
     * 移除城市
     *
     * @param pos
     */
    private void removeCity(int pos) {
        // The cache key comes from cityKey and the database id from the entry's first comma part.
        // Both lists then lose the same position, which keeps them aligned, and
        // notifyDataSetChanged redraws the list because the adapter shares cityList.
        String[] cArray = cityList.get(pos).split(",");
        String key = cityKey.get(pos); // 缓存key
        weatherUtils.removeCity(key); // 移除缓存
        String cityId = cArray[0]; // 城市id
        dao.delete(cityId); // 移除数据库数据
        cityList.remove(pos);
        cityKey.remove(pos);
        adapter.notifyDataSetChanged();
    }

    /**
     * 判断该城市是否是本地城市
     *
     * @param cArray
     * @return
     */
    private boolean isLocalCity(String[] cArray) {
        // Returns true only when the saved local city splits into exactly three comma parts and
        // its parts 1 and 2 equal the entry's. Part 0 is not compared, so "7,A,B" matches "9,A,B".
        // A missing local city gives false, and the entry must have at least three parts.
        String local = weatherUtils.getLocalCity();
        if (!TextUtils.isEmpty(local)) {
            String[] localArray = local.split(",");
            if (localArray != null && localArray.length == 3) {
                if (cArray[1].equals(localArray[1]) && cArray[2].equals(localArray[2])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 天气城市列表适配器
     */
    private class MyAdapter extends BaseAdapter {

        private List<String> list;

        public MyAdapter(List<String> list) {
            this.list = list;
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
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
            // tag only when convertView is null; otherwise the cached holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.weather_delete_list_item, null);
                viewHolder.weather_delete_item_areaname = (TextView) convertView.findViewById(R.id.weather_delete_item_areaname);
                viewHolder.weather_delete_item_areaimage = (ImageView) convertView.findViewById(R.id.weather_delete_item_areaimage);
                viewHolder.weather_delete_item_left_image = (ImageView) convertView.findViewById(R.id.weather_delete_item_left_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String[] cArray = list.get(position).split(",");
            // Both branches set visibility and colour because a recycled row keeps whatever the
            // previous entry left on it.
            if (isLocalCity(cArray)) { // 判断是否是定位城市
                viewHolder.weather_delete_item_left_image.setVisibility(View.VISIBLE);
                viewHolder.weather_delete_item_areaname.setTextColor(getResources().getColor(R.color.blue_2));
            } else {
                viewHolder.weather_delete_item_left_image.setVisibility(View.GONE);
                viewHolder.weather_delete_item_areaname.setTextColor(getResources().getColor(R.color.black));
            }

            // Only the third comma part of the entry is shown as the city name.
            viewHolder.weather_delete_item_areaname.setText(cArray[2]);
            return convertView;
        }
    }

    class ViewHolder {
        // 天气城市名称
        TextView weather_delete_item_areaname;
        // 城市移除图片标识
        ImageView weather_delete_item_areaimage;
        //当前定位城市
        ImageView weather_delete_item_left_image;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default back handling does not also run;
        // other keys go to the superclass.
        boolean flag = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent = new Intent(this, WeatherActivity.class);
            // 向WeatherActivity中的onNewIntent()返回数据
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("remove", true);
            startActivity(intent);
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}

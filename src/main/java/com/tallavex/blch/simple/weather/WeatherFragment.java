/*
 * Shows the weather for one city slot, or an "add city" view when the slot is empty. onCreateView
 * binds the views and fonts, reads the page index from the arguments, then initData looks up the
 * slot's comma-separated city string. If a city is set, initData asks WeatherUtils for that page's
 * weather. The shared weatherCallback renders each result through showWeather, which fills today's
 * fields and rebuilds the forecast row from getDayWeatherView. TitleCallback hears of the district
 * name and the weather type, but only if it is set before those events fire. Refresh clicks
 * request again using the parts of the city string, and the add button opens province selection
 * with this page's index.
 */
package com.tallavex.blch.simple.weather;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.network.response.weather.CityWeatherRes;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherFragment extends Fragment implements View.OnClickListener{
    /**
     * Slot index taken from the "index" argument, left at 0 when there are no arguments. It is the
     * key passed to WeatherUtils and reported to the title callback.
     */
    private int mPage;
    /**
     * City string for this slot, split on commas as cityId, cityName, districtName. Empty or null
     * means no city is chosen.
     */
    private String mCityStr;
    private WeatherInfoDao weatherDao;
    private WeatherUtils weatherUtils;
    private TitleCallback titleCallback;

    private View weatherLayout;
    private TextView curTempView;
    private TextView curWeatherView;
    private TextView curWeatherAqiView;
    private TextView refreshTimeView;
    private LinearLayout dayWeatherContainer;
    private ImageView refreshBtn;//refresh
    private LinearLayout refreshLayout;// refresh

    private View nullLayout;// display on 'no city'
    private Button addCityBtn;

    /**
     * Regular and light fonts loaded once in initView; tf is reused for every forecast cell built
     * later.
     */
    private Typeface tf, light_tf;

    /**
     * Today's weather type from the last result shown. It stays null until a result arrives, and
     * getWeatherType returns it.
     */
    private String weatherType;

    public WeatherFragment(){
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather_item, container, false);
        initView(view);
        init();
        return view;
    }

    private void initView(View view){
        weatherLayout = view.findViewById(R.id.weather_layout);
        curTempView = (TextView) view.findViewById(R.id.curTemp);
        curWeatherView = (TextView) view.findViewById(R.id.weather);
        curWeatherAqiView = (TextView) view.findViewById(R.id.weather_aqi);
        refreshBtn = (ImageView) view.findViewById(R.id.weather_refresh);
        refreshTimeView = (TextView) view.findViewById(R.id.refresh_time);
        dayWeatherContainer = (LinearLayout) view.findViewById(R.id.weekday_container);
        refreshLayout = (LinearLayout) view.findViewById(R.id.refresh_layout);

        nullLayout = view.findViewById(R.id.null_layout);
        addCityBtn = (Button) view.findViewById(R.id.add_button);

        // Loading assets needs getActivity() to be non-null, which holds while onCreateView runs.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        light_tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        curTempView.setTypeface(light_tf);
        curWeatherView.setTypeface(tf);
        curWeatherAqiView.setTypeface(tf);
        refreshTimeView.setTypeface(tf);

        refreshLayout.setOnClickListener(this);
        addCityBtn.setOnClickListener(this);

    }

    private void init(){
        if (getArguments() != null){
            mPage = getArguments().getInt("index");
        }

        weatherDao = WeatherInfoDao.getDao(getActivity());
        weatherUtils = new WeatherUtils(getActivity());
        initData();
    }

    public void initData(){
        mCityStr = weatherUtils.getWeatherCity(mPage);
        // Empty slot: show the add-city view and report a null title so the host can clear its
        // heading for this page.
        if (TextUtils.isEmpty(mCityStr)){
            nullLayout.setVisibility(View.VISIBLE);
            weatherLayout.setVisibility(View.GONE);
            if (titleCallback != null)
                titleCallback.onDataChange(mPage, null);
        }else{
            nullLayout.setVisibility(View.GONE);
            weatherLayout.setVisibility(View.VISIBLE);
            initWeather();
        }
    }

    private void initWeather() {
        // Index 2 is the district name, so the city string must have at least three
        // comma-separated parts.
        String districtName = mCityStr.split(",")[2];
        if (titleCallback != null)
            titleCallback.onDataChange(mPage, districtName);
        weatherUtils.getPageCityWeather(mPage, weatherCallback);
    }

    /**
     * Shared by the first load and by refresh. Each method returns early once the activity is gone
     * or finishing, because the answer can arrive after the fragment has left its activity.
     */
    private WeatherUtils.CityWeatherCallback weatherCallback = new WeatherUtils.CityWeatherCallback() {
        @Override
        public void onWeather(CityWeatherRes res, long updateTime) {
            if (getActivity() == null || getActivity().isFinishing())
                return;
            showWeather(res, updateTime);
        }

        @Override
        public void onError() {
            if (getActivity() == null || getActivity().isFinishing())
                return;
            CustomToast.makeText(getActivity(),"网络没有连接,\n请稍后重试").show();
        }
    };

    private void showWeather(CityWeatherRes res, long updateTime){
        // updateTime is treated as epoch milliseconds and shown as month/day hour:minute.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        refreshTimeView.setText(sdf.format(updateTime));
        // The Celsius sign in the current temperature is replaced by a bare degree sign, so only
        // the number and the degree sign are shown.
        curTempView.setText(res.today.currTemp.replace("℃","°"));
        curWeatherView.setText(res.today.lowTemp + "°～" + res.today.highTemp + "°");
        curWeatherAqiView.setText(res.today.type + " | 空气质量: " + getAQILevel(res.today.aqi));
        weatherType = res.today.type;
        if (titleCallback != null)
            titleCallback.onWeatherChange(mCityStr, res.today.type);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Each forecast cell gets a third of the screen width left after weather_gap. For example,
        // a 1080 px screen with a 60 px gap gives (1080 - 60) / 3 = 340 px per cell.
        lp.width = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.weather_gap)) / 3;
        // The container is cleared first so that a refresh replaces the cells instead of appending
        // to them.
        dayWeatherContainer.removeAllViews();
        int size = res.forecast.size();
        for (int i=0; i<size; i++){
            View view = getDayWeatherView(res.forecast.get(i), i);
            dayWeatherContainer.addView(view, lp);
            // 1-px dividers go only between cells, so n forecast days yield n - 1 dividers.
            if (i < size - 1) {
                View divider = new View(getActivity());
                divider.setBackgroundColor(getResources().getColor(R.color.weather_divider));
                dayWeatherContainer.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    private View getDayWeatherView(CityWeatherRes.DayWeather weather, int pos){
        View view = View.inflate(getActivity(), R.layout.item_day_weather, null);
        TextView dayWeatherText = (TextView) view.findViewById(R.id.day_weather);
        ImageView dayImage = (ImageView) view.findViewById(R.id.day_image);
        TextView temperatureText = (TextView) view.findViewById(R.id.day_temperature);
        TextView dayText = (TextView) view.findViewById(R.id.day);
        TextView dateText = (TextView) view.findViewById(R.id.day_date_time);

        dayWeatherText.setTypeface(tf);
        temperatureText.setTypeface(tf);
        dateText.setTypeface(tf);

        dayWeatherText.setText(weather.type);
        temperatureText.setText(weather.lowTemp + "°~" + weather.highTemp + "°");
        dateText.setText(getDayTime(weather.date));
        setWeatherImage(dayImage, weather.type);

        // The shortened weekday is shown only when getDay has no relative label, which is from
        // position 4 onward.
        String week = weather.week.replace("星期", "周");
        String dayStr = getDay(pos);
        if (TextUtils.isEmpty(dayStr)) dayStr = week;
        dayText.setText(dayStr);
        return view;
    }

    public String getWeatherType(){
        return weatherType;
    }

    /**
     * Positions 0 to 3 map to fixed relative-day labels. Any later position returns null, so the
     * caller falls back to the weekday.
     */
    private String getDay(int pos){
        String[] days = {"今天", "明天", "后天", "大后天"};
        if (pos < days.length)
            return days[pos];
        return null;
    }

    /**
     * Turns a "yyyy-MM-dd" string into "MM/dd". If parsing fails, it prints the stack trace and
     * returns an empty string.
     */
    private String getDayTime(String date){
        String s = "";
        try{
            SimpleDateFormat df = new SimpleDateFormat("MM/dd");
            SimpleDateFormat ori_sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date day = ori_sdf.parse(date);
            s = df.format(day);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Empty or "null" input returns the default level used for 51–100. The bands are ≤50, 51–100,
     * 101–150, 151–200, 201–299 and everything else, so "120" falls in the third band and "300" in
     * the last. Any other non-numeric text makes parseInt throw NumberFormatException out of this
     * method.
     */
    public String getAQILevel(String aqiNum){
        String s = "良";
        if (!TextUtils.isEmpty(aqiNum) && !"null".equals(aqiNum)){
            int aqi = Integer.parseInt(aqiNum);
            if (aqi <= 50)
                s = "优";
            else if (aqi > 50 && aqi <= 100)
                s = "良";
            else if (aqi > 100 && aqi <= 150)
                s = "轻度";
            else if (aqi > 150 && aqi <= 200)
                s = "中度";
            else if (aqi > 200 && aqi < 300)
                s = "重度";
            else
                s = "严重";
        }
        return s;
    }

    /**
     * The first matching substring wins, so the order decides the icon. A type containing both
     * "多云" and "晴" gets the cloudy icon, and a type containing "小雨" is checked before the
     * rain-and-snow mix. Plain "雨" is the last fallback. If nothing matches, the image is left as
     * it was.
     */
    private void setWeatherImage(ImageView view, String type){
        if (type.contains("多云"))
            view.setImageResource(R.drawable.ic_weather_cloudy136);
        else if (type.contains("雾") || type.contains("霾"))
            view.setImageResource(R.drawable.ic_weather_fog136);
        else if (type.contains("冰"))
            view.setImageResource(R.drawable.ic_weather_hail136);
        else if (type.contains("小雨"))
            view.setImageResource(R.drawable.ic_weather_light_rain136);
        else if (type.contains("阴"))
            view.setImageResource(R.drawable.ic_weather_overcast136);
        else if (type.contains("雨") && type.contains("雪"))
            view.setImageResource(R.drawable.ic_weather_sleet136);
        else if (type.contains("晴"))
            view.setImageResource(R.drawable.ic_weather_sunny136);
        else if (type.contains("雨") && type.contains("雷"))
            view.setImageResource(R.drawable.ic_weather_thunder_shower136);
        else if (type.contains("雨") && (type.contains("大") || type.contains("暴")))
            view.setImageResource(R.drawable.ic_weather_heavy_rain136);
        else if (type.contains("雪"))
            view.setImageResource(R.drawable.ic_weather_xue136);
        else if (type.contains("雨"))
            view.setImageResource(R.drawable.ic_weather_light_rain136);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refresh_layout:
                String[] cs = mCityStr.split(",");
                String cityId = cs[0];
                String cityName = cs[1];
                String districtName = cs[2];
                weatherUtils.requestCityWeather(cityId, cityName, districtName, weatherCallback);
                // The spin starts when the request is sent and runs one 2-second turn, whenever
                // the response arrives.
                refreshBtn.startAnimation(getRotate());
                break;
            case R.id.add_button:
                Intent intent = new Intent(getActivity(), SelectProvinceActivity.class);
                intent.putExtra("index", mPage);
                intent.putExtra("channel", 0);
                startActivity(intent);
                break;
        }
    }

    private RotateAnimation getRotate(){
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,Animation.RELATIVE_TO_SELF,0.5f ,Animation.RELATIVE_TO_SELF,0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anim.setDuration(2000);// time of one-round
        return anim;
    }

    /**
     * Re-reads the slot's city but acts only when the slot has become empty. A slot that still
     * holds a city keeps its current display and is not reloaded.
     */
    public void checkRemove() {
        mCityStr = weatherUtils.getWeatherCity(mPage);
        if (TextUtils.isEmpty(mCityStr)){
            nullLayout.setVisibility(View.VISIBLE);
            weatherLayout.setVisibility(View.GONE);
            if (titleCallback != null)
                titleCallback.onDataChange(mPage, null);
        }
    }

    public void setTitleCallback(TitleCallback callback){
        this.titleCallback = callback;
    }

    /**
     * Implemented by the host. onDataChange gets the page index and the district name, or null for
     * an empty slot; onWeatherChange gets the full city string and today's weather type.
     */
    public interface TitleCallback {
        void onDataChange(int pageNo, String title);
        void onWeatherChange(String cityStr, String weatherType);
    }
}

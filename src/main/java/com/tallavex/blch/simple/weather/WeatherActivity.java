/*
 * Shows the weather for three city slots as three WeatherFragment pages, with page dots and a
 * title that follows the current page. Each slot's city is a comma-separated string from
 * WeatherUtils whose third part is the district name, and it drives the title, the "编辑" menu, the
 * location icon and the background. Fragments report through titleCallback, which acts only for
 * the page on screen. New intents carry results back: "weather" stores a city into slot "index"
 * and reloads that page, while "remove" asks every attached page to check itself. The edit menu
 * opens SelectProvinceActivity to add or replace a city, and RemoveAreaActivity to remove one.
 */
package com.tallavex.blch.simple.weather;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tallavex.blch.simple.CustomToast;
import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.activity.BaseActivity;
import com.tallavex.blch.simple.util.TitleModule;
import com.tallavex.blch.simple.view.ActionSheetDialog;
import com.tallavex.blch.simple.view.PageIndexView;

public class WeatherActivity extends BaseActivity {

    private ViewPager viewPager;
    private WeatherFragment weatherFragment1;
    private WeatherFragment weatherFragment2;
    private WeatherFragment weatherFragment3;
    private PageIndexView indexView;
    private View mBackgroundView;
    private TitleModule titleModule;
    private WeatherUtils weatherUtils;
    /**
     * Position of the page on screen, set in onPageSelected and read by the title callback and by
     * the replace menu item.
     */
    private int curPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Any exception while building the layout or the pages closes the activity instead of
        // leaving it half set up.
        try {
            setContentView(R.layout.activity_weather);
            initView();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The add result is handled before the remove result; an intent that carries neither extra
        // changes nothing.
        onResultAddCity(intent);
        onResultRemoveCity(intent);
    }

    private void initView() {
        weatherUtils = new WeatherUtils(this);
        titleModule = new TitleModule(this, "天气");
        titleModule.setTitleAlpha(0);
        mBackgroundView = findViewById(R.id.weather);
        viewPager = (ViewPager) findViewById(R.id.weather_viewpager);
        // With only three pages, a limit of 3 keeps every page alive once it has been created, so
        // swiping away never destroys a fragment.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        indexView = (PageIndexView) findViewById(R.id.pager_index);
        indexView.setDefDrawable(R.drawable.weather_page_item2);
        indexView.setSelectedIndexDrawable(R.drawable.weather_page_item1);
        // Must match ViewPagerAdapter.getCount, which also returns 3.
        indexView.setCount(3);
        indexView.setCurIndex(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                curPage = position;
                indexView.setCurIndex(position);
                fillTitle(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog dialog = new ActionSheetDialog(WeatherActivity.this).builder();
                // -1 means every slot has a city, so the add item is left out and only remove and
                // replace are offered.
                final int emptyPos = weatherUtils.getEmptyCityPosition();
                if (emptyPos != -1) {
                    dialog.addSheetItem("添加城市", ActionSheetDialog.SheetItemColor.Black,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(WeatherActivity.this, SelectProvinceActivity.class);
                                    intent.putExtra("channel", 0);
                                    intent.putExtra("index", emptyPos);
                                    startActivity(intent);
                                }
                            });
                }
                dialog.addSheetItem("移除城市", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(WeatherActivity.this, RemoveAreaActivity.class);
                                startActivity(intent);
                            }
                        });
                dialog.addSheetItem("替换城市", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(WeatherActivity.this, SelectProvinceActivity.class);
                                // Replace targets the page on screen, whereas add targets the
                                // first empty slot.
                                intent.putExtra("index", curPage);
                                intent.putExtra("channel", 1);
                                startActivity(intent);
                            }
                        });
                dialog.show();
            }
        });
        // onPageSelected is not called for the page shown first, so the title for page 0 is filled
        // here.
        fillTitle(0);
    }

    /**
     * Fragments may report for any page; only calls for curPage change the title or the
     * background.
     */
    private WeatherFragment.TitleCallback titleCallback = new WeatherFragment.TitleCallback() {
        @Override
        public void onDataChange(int page, String city) {
            if (page == curPage) {
                if (TextUtils.isEmpty(city)) {
                    titleModule.setTitle("添加城市");
                    titleModule.setTitleLeftIcon(null);
                    titleModule.setRightTextVisible(false);
                    mBackgroundView.setBackgroundResource(R.drawable.yinmei_weather_bg);
                } else {
                    titleModule.setRightTextVisible(true);
                    titleModule.setRightText("编辑");
                    titleModule.setTitle(city);
                    if (isLocalCity(page)) {
                        Drawable drawable = getResources().getDrawable(R.drawable.location_icon);
                        // square bounds taken from the icon's minimum width
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                        titleModule.setTitleLeftIcon(drawable);
                    } else {
                        titleModule.setTitleLeftIcon(null);
                    }
                }
            }
        }

        @Override
        public void onWeatherChange(String city, String type) {
            String[] cs = city.split(",");
            String districtName = cs.length > 2 ? cs[2] : "";
            if (districtName.equals(titleModule.getTitle())) {
                mBackgroundView.setBackgroundResource(getWeatherBackgroundRes(type));
            }
        }
    };

    /**
     * The background changes only when the page's fragment is attached and already knows its
     * weather type; otherwise the old background stays until onWeatherChange arrives.
     */
    private void fillTitle(int page) {
        String city = weatherUtils.getWeatherCity(page);
        if (TextUtils.isEmpty(city)) {
            titleModule.setTitle("添加城市");
            titleModule.setRightTextVisible(false);
            titleModule.setTitleLeftIcon(null);
            mBackgroundView.setBackgroundResource(R.drawable.yinmei_weather_bg);
        } else {
            String weatherType = "";
            if (page == 0) {
                if (weatherFragment1 != null) {
                    weatherType = weatherFragment1.getWeatherType();
                }
            } else if (page == 1) {
                if (weatherFragment2 != null) {
                    weatherType = weatherFragment2.getWeatherType();
                }
            } else if (page == 2) {
                if (weatherFragment3 != null) {
                    weatherType = weatherFragment3.getWeatherType();
                }
            }
            if (!TextUtils.isEmpty(weatherType)) {
                mBackgroundView.setBackgroundResource(getWeatherBackgroundRes(weatherType));
            }
            titleModule.setRightTextVisible(true);
            titleModule.setRightText("编辑");
            String[] cs = city.split(",");
            // A non-empty stored city is expected to have at least three comma parts.
            String districtName = cs[2];
            titleModule.setTitle(districtName);
            if (isLocalCity(page)) {
                Drawable drawable = this.getResources().getDrawable(R.drawable.location_icon);
                // square bounds taken from the icon's minimum width
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                titleModule.setTitleLeftIcon(drawable);
            } else {
                titleModule.setTitleLeftIcon(null);
            }
        }
    }

    /**
     * Compares the city and district parts (indexes 1 and 2) and ignores the id, so a stored
     * string with a fourth ",local" part still matches.
     */
    private boolean isLocalCity(int pos) {
        String[] cArray = weatherUtils.getWeatherCity(pos).split(",");
        String local = weatherUtils.getLocalCity();
        if (!TextUtils.isEmpty(local)) {
            String[] localArray = local.split(",");
            if (localArray != null && localArray.length == 3 && cArray[1].equals(localArray[1]) && cArray[2].equals(localArray[2])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pages restored after the activity is recreated (the phone is turned) come back without
     * getItem, so every page is taken up here, by its "index" argument, as it is attached.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof WeatherFragment) {
            WeatherFragment page = (WeatherFragment) fragment;
            page.setTitleCallback(titleCallback);
            // getItem sets the arguments before the pager attaches a page, and restored pages keep
            // theirs, so the "index" argument is there in both cases.
            int index = page.getArguments().getInt("index");
            if (index == 0) {
                weatherFragment1 = page;
            } else if (index == 1) {
                weatherFragment2 = page;
            } else if (index == 2) {
                weatherFragment3 = page;
            }
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The pager calls this only when it has no fragment for the position yet; restored pages
         * are taken up in onAttachFragment. The weatherFragment fields stay null until a page is
         * attached, which is why every use checks for null.
         */
        @Override
        public Fragment getItem(int position) {
            WeatherFragment fragment = null;
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    weatherFragment1 = (WeatherFragment) Fragment.instantiate(getApplicationContext(),
                            WeatherFragment.class.getName());
                    fragment = weatherFragment1;
                    bundle.putInt("index", 0);
                    break;
                case 1:
                    weatherFragment2 = (WeatherFragment) Fragment.instantiate(getApplicationContext(),
                            WeatherFragment.class.getName());
                    fragment = weatherFragment2;
                    bundle.putInt("index", 1);
                    break;
                case 2:
                    weatherFragment3 = (WeatherFragment) Fragment.instantiate(getApplicationContext(),
                            WeatherFragment.class.getName());
                    fragment = weatherFragment3;
                    bundle.putInt("index", 2);
                    break;
            }
            // The callback is set here as well as in onAttachFragment, so a new page has it before
            // it is attached.
            fragment.setTitleCallback(titleCallback);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Positions are 0 to 2, so the switch above always assigns a fragment.
            return 3;
        }
    }

    private void onResultAddCity(Intent intent) {
        String cityStr = intent.getStringExtra("weather");
        if (!TextUtils.isEmpty(cityStr)) {
            // A missing "index" falls back to slot 0.
            int index = intent.getIntExtra("index", 0);
            // The duplicate check runs before any write, so a repeated city leaves every slot
            // unchanged.
            if (weatherUtils.isExistCity(cityStr)) {
                CustomToast.makeText(this, "不能添加重复的城市").show();
                return;
            }
            weatherUtils.setWeatherCity(index, cityStr);
            // Only the page for the written slot reloads, and only if it has been created and
            // attached.
            if (index == 0) {
                if (weatherFragment1 != null) {
                    weatherFragment1.initData();
                }
            } else if (index == 1) {
                if (weatherFragment2 != null) {
                    weatherFragment2.initData();
                }
            } else if (index == 2) {
                if (weatherFragment3 != null) {
                    weatherFragment3.initData();
                }
            }
        }
    }

    private void onResultRemoveCity(Intent intent) {
        // Each attached page decides for itself whether its slot was cleared.
        if (intent.getBooleanExtra("remove", false)) {
            if (weatherFragment1 != null) {
                weatherFragment1.checkRemove();
            }
            if (weatherFragment2 != null) {
                weatherFragment2.checkRemove();
            }
            if (weatherFragment3 != null) {
                weatherFragment3.checkRemove();
            }
        }
    }
    
    /**
     * The checks run in order and the first match wins, with cloudy as the default for an empty or
     * unmatched type. For example, "小雨转阴" contains "小雨" and gets the light-rain image before "阴"
     * is tested, "雷阵雨" falls through to the thunder-shower check, and "大雨转晴" gets sunny because
     * "晴" is tested before heavy rain.
     */
    private int getWeatherBackgroundRes(String type) {
        int res = R.drawable.weather_bg_cloudy;
        if (type.contains("多云")) {
            res = R.drawable.weather_bg_cloudy;
        } else if (type.contains("雾")) {
            res = R.drawable.weather_bg_fog;
        } else if (type.contains("冰")) {
            res = R.drawable.weather_bg_ice;
        } else if (type.contains("小雨")) {
            res = R.drawable.weather_bg_lightrain;
        } else if (type.contains("阴")) {
            res = R.drawable.weather_bg_overcast;
        } else if (type.contains("雨") && type.contains("雪")) {
            res = R.drawable.weather_bg_rainsnow;
        } else if (type.contains("晴")) {
            res = R.drawable.weather_bg_sunny;
        } else if (type.contains("雨") && type.contains("雷")) {
            res = R.drawable.weather_bg_thundershower;
        } else if (type.contains("雨") && (type.contains("大") || type.contains("暴"))) {
            res = R.drawable.weather_bg_heavyrain;
        } else if (type.contains("雪")) {
            res = R.drawable.weather_bg_snow;
        } else if (type.contains("雨")) {
            res = R.drawable.weather_bg_lightrain;
        }
        return res;
    }
}

/*
 * Shows a launcher top bar with a clock, week, solar and lunar date and a weather summary, and can
 * speak the time and weather aloud. Two java.util.Timer threads post messages 0 and 1 to a
 * Handler. The handler refreshes the date texts, rewrites the clock in the chosen 12- or 24-hour
 * form, and may announce the hour or half hour. Weather comes either from the first city in city
 * management, or from a cached or freshly requested forecast for the city found by Baidu location.
 * Both weather paths fill the same temperature text, icon and weatherType field that the spoken
 * report reads. The host calls onResume to refresh the bar and onDestroy to stop the timers.
 */
package com.tallavex.blch.simple;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.network.OkHttpCallBack;
import com.tallavex.blch.simple.network.OkHttpUtil;
import com.tallavex.blch.simple.network.request.weather.WeatherReq;
import com.tallavex.blch.simple.network.response.JsonObjResponse;
import com.tallavex.blch.simple.network.response.JsonStrResponse;
import com.tallavex.blch.simple.network.response.weather.CityWeatherRes;
import com.tallavex.blch.simple.network.response.weather.WeatherRes;
import com.tallavex.blch.simple.util.AppInstallUtils;
import com.tallavex.blch.simple.util.BaiduMapLocaldetailUtil;
import com.tallavex.blch.simple.util.DateUtil;
import com.tallavex.blch.simple.util.Lunar;
import com.tallavex.blch.simple.util.voice.VoiceUtil;
import com.tallavex.blch.simple.view.NormalDialog;
import com.tallavex.blch.simple.view.RoundAlertDialog;
import com.tallavex.blch.simple.weather.WeatherActivity;
import com.tallavex.blch.simple.weather.WeatherInfo;
import com.tallavex.blch.simple.weather.WeatherInfoDao;
import com.tallavex.blch.simple.weather.WeatherUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Must be created with a Context that is the Launcher activity, because the constructor casts it.
 * A tap on the weather views opens the weather screen, and a tap on the time area speaks the time
 * and weather.
 */
public class TimeTopBar extends LinearLayout implements View.OnClickListener {
  private TextView timeView;
  private TextView dateView;
  private TextView lunarView;
  private View timeLayout;
  private ImageView voiceImage;
  private VoiceUtil voiceUtil;
  private SharedPreferences sp;
  private TextView weekView;
  private View weatherLayout;
  private ImageView weatherImageView;
  private TextView temperatureView;
  private WeatherUtils weatherUtils;
  private Timer mDateTimer, mMinuteTimer;
  private String cityCode, cityName, districtName;
  /**
   * Last known weather description, which the spoken report reads; until any weather loads, the
   * report uses this default. showWeather and getFirstCityWeather overwrite it.
   */
  private String weatherType = "多云";
  /**
   * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
   * constructs the view; timer threads post here so that view updates run on that thread.
   */
  private Handler timerHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        String timeStr = Lunar.getHourAndMinute();
        String weekStr = DateUtil.getWeek();
        String dateStr = Lunar.currMd();
        String lunarStr = Lunar.getChineseTime();
        // Always the 24-hour form here. A following message 1 replaces it with setCurTime's
        // choice, which is why onResume and the minute timer post 0 before 1.
        timeView.setText(timeStr);
        weekView.setText(weekStr);
        dateView.setText(dateStr);
        lunarView.setText(lunarStr);
      } else if (msg.what == 1) {
        String timeStr = setCurTime();
        voiceHourTime(timeStr);
      }
    }
  };
  protected final Launcher mLauncher;

  public TimeTopBar(Context context) {
    this(context, null);
  }

  public TimeTopBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // A context that is not the Launcher throws ClassCastException here; getWeather and the
    // network callbacks also cast it to Activity.
    mLauncher = (Launcher) context;
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.time_top_bar, this, true);
    sp = PreferenceManager.getDefaultSharedPreferences(getContext());
    weatherUtils = new WeatherUtils(getContext());
    voiceUtil = new VoiceUtil(getContext());
    timeView = (TextView) findViewById(R.id.time);
    weekView = (TextView) findViewById(R.id.week);
    dateView = (TextView) findViewById(R.id.date);
    lunarView = (TextView) findViewById(R.id.lunar);
    voiceImage = (ImageView) findViewById(R.id.voice_image);
    timeLayout = findViewById(R.id.time_layout);
    weatherImageView = (ImageView) findViewById(R.id.weather_imageview);
    temperatureView = (TextView) findViewById(R.id.temperature);
    weatherLayout = findViewById(R.id.weather_layout);
    Typeface tf = Typeface.createFromAsset(this.getResources().getAssets(), "fonts/CenturyGothic.ttf");
    timeView.setTypeface(tf);
    dateView.setTypeface(tf);
    weekView.setTypeface(tf);
    lunarView.setTypeface(tf);
    //给颜色
    LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, timeView.getPaint().getTextSize(), Color.WHITE, Color.rgb
        (197, 237, 255), Shader.TileMode.CLAMP); // 线性渐变

    // The gradient runs vertically from white at the top to a pale blue at the text-size height
    // and is clamped beyond that; setting it on timeView's paint limits it to the clock text.
    timeView.getPaint().setShader(mLinearGradient);
    // Fills the clock at once so it is not blank before the first timer message is handled.
    setCurTime();
    weatherImageView.setOnClickListener(this);
    weatherLayout.setOnClickListener(this);
    timeLayout.setOnClickListener(this);
    startTimer();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.weather_imageview:
      case R.id.weather_layout:
        startWeatherActivity();
        break;
      case R.id.time_layout:
        voiceWeather(v);
        break;
      default:
        break;
    }
  }

  private void startWeatherActivity() {
    Intent weatherIntent = new Intent(mLauncher, WeatherActivity.class);
    mLauncher.startActivity(weatherIntent);
  }

  public void onResume() {
    loadWeather();
    // Forces an immediate refresh instead of waiting up to 10 seconds for the next tick; message 1
    // can also speak the time if the current minute is 0 or 30.
    timerHandler.sendEmptyMessage(0);
    timerHandler.sendEmptyMessage(1);
  }

  public void onDestroy() {
    // Timer threads keep running and posting to the handler until cancelled.
    cancelTimer();
  }

  /**
   * 获取天气信息：城市管理中有城市且首页不是本城市时，显示首个城市的天气；
   * 否则通过定位获取本城市信息，再获取本城市天气并显示
   */
  //获取天气
  private void loadWeather() {
    weatherUtils.updateWeatherCityFlagIfNecessary();
    boolean isFirstPageLocalCity = weatherUtils.isFirstPageLocalCity();
    //城市管理中有城市
    int pageCount = weatherUtils.getCityPageCount();
    // Saved cities exist and the first page is not the local city, so that city's weather is shown
    // and no location is requested.
    if (pageCount > 0 && !isFirstPageLocalCity) {
      getFirstCityWeather();
    } else {
      //是否已经添加了本城市条目
      boolean localCityAdded = sp.getBoolean("local_added", false);
      // The flag is read before it is stored, so on the first run the old false value still sends
      // control down the location path below.
      if (!localCityAdded) {
        sp.edit().putBoolean("local_added", true).apply();
      }
      //已经添加了本城市并且城市管理中首页不是本城市
      if (localCityAdded && !isFirstPageLocalCity) {
        //城市管理没有城市
        if (pageCount <= 0) {
          // Reaching this point means pageCount is 0 or less, since a positive count with a
          // non-local first page was handled above. So the flag was set on an earlier run and no
          // city pages exist; placeholder text and a default icon are shown.
          temperatureView.setText("--℃~--℃");
          weatherImageView.setImageResource(R.drawable.ic_weather_sunny);
        }
      } else { //没有添加本城市或首页是本城市
        // The location arrives through a listener; a null city name drops the result and the
        // weather stays as it was.
        BaiduMapLocaldetailUtil loc = new BaiduMapLocaldetailUtil(getContext());
        loc.setOnLocalListener(new BaiduMapLocaldetailUtil.MyLocalListener() {
          @Override
          public void getLocalMessage(BDLocation bdLocation) {
            cityName = bdLocation.getCity();
            if (cityName != null) {
              MyApplication.getInstance().setLocationInfo(bdLocation);
              cityCode = bdLocation.getCityCode();
              districtName = bdLocation.getDistrict();
              // The values are stored in the fields because requestWeather reads the fields, not
              // getWeather's parameters.
              weatherUtils.setLocalCity(cityCode, cityName, districtName);
              getWeather(cityCode, cityName, districtName);
            }
          }
        });
      }
    }
  }

  /**
   * Looks up cached weather by city and district name on a new thread. A missing entry, or one
   * past the update window, triggers requestWeather; otherwise the cached JSON is shown on the UI
   * thread.
   */
  private void getWeather(String cityId, final String cityName, final String districtName) {
    final Activity activity = (Activity) getContext();
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (!activity.isFinishing()) {
          WeatherInfoDao dao = WeatherInfoDao.getDao(getContext());
          final WeatherInfo weatherInfo = dao.query(cityName, districtName);
          if (weatherInfo == null) {
            requestWeather(dao);
          } else {
            // Set even when the entry is stale, so the app has a city code before any request
            // returns.
            MyApplication.getInstance().setCityCode(weatherInfo.getCityId());
            if (weatherUtils.isOverUpdateTime(weatherInfo.getUpdateTime())) {
              requestWeather(dao);
            } else {
              boolean isFirstPageLocalCity = weatherUtils.isFirstPageLocalCity();

              int pageCount = weatherUtils.getCityPageCount();

              // Cached weather is shown only when there are no saved cities or the first page is
              // the local city, matching loadWeather's choice; otherwise the first city's weather
              // owns the bar.
              if (pageCount < 1 || isFirstPageLocalCity) {
                activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    showWeather(weatherInfo.getWeatherJson());
                  }
                });
              }
            }
          }
        }
      }
    }).start();

  }

  /**
   * On success the raw data JSON is cached with the current time, and getWeather later compares
   * that time against the update window.
   */
  private void requestWeather(final WeatherInfoDao dao) {
    WeatherReq weatherReq = new WeatherReq();
    weatherReq.cityName = cityName;
    weatherReq.districtName = districtName;
    weatherReq.cityId = cityCode;
    new OkHttpUtil().doGet(weatherReq, new OkHttpCallBack() {
      @Override
      public void onResponse(JsonStrResponse response, int id) {
        // A finishing activity drops the response, so nothing is cached or shown.
        if (((Activity) getContext()).isFinishing()) {
          return;
        }
        if (response != null) {
          if (response.isSuccess()) {
            JsonObjResponse<WeatherRes> res = JsonObjResponse.newInstance(WeatherRes.class, response);
            WeatherInfo weatherInfo = new WeatherInfo();
            weatherInfo.setCityId(res.jsonObj.getCityId());
            weatherInfo.setCityName(cityName);
            weatherInfo.setDistrictName(districtName);
            weatherInfo.setWeatherJson(response.data.toString());
            weatherInfo.setUpdateTime(System.currentTimeMillis());
            dao.addOrUpdate(weatherInfo);
            boolean isFirstPageLocalCity = weatherUtils.isFirstPageLocalCity();
            // The bar is updated only under the same condition getWeather uses. In the other case,
            // addLocalWeatherCity runs only when isLocalCityExist reports an entry, so no local
            // entry is added where none exists.
            if (weatherUtils.getCityPageCount() < 1 || isFirstPageLocalCity) {
              showWeather(response.data.toString());
              weatherUtils.addLocalWeatherCity(res.jsonObj.getCityId(), cityName, districtName);
            } else {
              boolean localCityExist = weatherUtils.isLocalCityExist();
              if (localCityExist) {
                weatherUtils.addLocalWeatherCity(res.jsonObj.getCityId(), cityName, districtName);
              }
            }
            MyApplication.getInstance().setCityCode(res.jsonObj.getCityId());
          }
        }
      }

      @Override
      public void onError(Call call, Exception e, int id) {

      }
    });
  }

  /**
   * Today's range is shown low then high; for example, low 12 and high 20 give 12℃~20℃. The type
   * string sets both the icon and weatherType.
   */
  private void showWeather(String weatherResult) {
    Gson gson = new Gson();
    WeatherRes res = gson.fromJson(weatherResult, WeatherRes.class);
    weatherType = res.getToday().getType();
    String high = res.getToday().getHighTemp() + "℃";
    String weatherStr = res.getToday().getLowTemp() + "℃~" + high;
    int weatherIcon = getWeatherIcon(res.getToday().getType());
    temperatureView.setText(weatherStr);
    weatherImageView.setImageResource(weatherIcon);
  }

  private void voiceWeather(View view) {
    // The voice-read setting counts as on when it was never saved.
    if (!sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
      //语音播报未开启，请在设置中开启。
      RoundAlertDialog roundAlertDialog = new RoundAlertDialog(getContext());
      roundAlertDialog.setMessage("语音播报未开启，请在设置中开启。", "确定");
      roundAlertDialog.setOnMotionAlertDialogCalback(new RoundAlertDialog.OnMotionAlertDialogCalback() {
        @Override
        public void onOk(RoundAlertDialog mRoundAlertDialog) {
          mRoundAlertDialog.dismiss();
        }
      });
      roundAlertDialog.show();
      return;
    }
    TCAgent.onEvent(getContext(), "时间天气播报");
    synchronized (view) {
      // A new VoiceUtil is built on each tap and kept in the field, replacing any instance set by
      // appClickVoice or the hourly announcement.
      voiceUtil = new VoiceUtil(getContext());
      if (!voiceUtil.isSpeaking()) {
        // Speaks the clock text as displayed, so the 12- or 24-hour setting carries into the
        // report.
        String tstr = timeView.getText().toString();
        voiceUtil.setData("当前时间" + tstr + " 天气" + weatherType);
        voiceUtil.setOnCompletedListener(new VoiceUtil.OnSpeakCompletedListener() {

          @Override
          public void onStart() {
            voiceImage.setImageResource(R.drawable.voice);
            // The cast requires the voice drawable to be an animation resource; onFinish checks
            // the type instead, since the stop branch may already have swapped the image.
            AnimationDrawable animationDrawable = (AnimationDrawable) voiceImage.getDrawable();
            animationDrawable.start();
          }

          @Override
          public void onFinish(boolean isComplete) {
            Drawable drawable = voiceImage.getDrawable();
            if (drawable instanceof AnimationDrawable) {
              AnimationDrawable ad = (AnimationDrawable) drawable;
              ad.stop();
            }
            voiceImage.setImageResource(R.drawable.noise_image3);
          }
        });
        voiceUtil.read();
      } else {
        // A tap while speaking stops playback and resets the icon instead of starting a new
        // report.
        voiceUtil.stopSpeaking();
        voiceImage.setImageResource(R.drawable.noise_image3);
      }
    }

    // Runs on every tap that passes the setting check, after the speak attempt, and offers a
    // download of the speech service when it is not installed.
    if (!SpeechUtility.getUtility().checkServiceInstalled()) {
      NormalDialog normalDialog = new NormalDialog(getContext());

      normalDialog.setContentText(getResources().getText(R.string.download_voice_app_tip).toString());
      normalDialog.setButtonText("免费下载", "取消");
      normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
        @Override
        public void onOk(NormalDialog normalDialog) {
          AppInstallUtils.installVoiceApp((Activity) getContext());
          normalDialog.dismiss();
        }

        @Override
        public void onCancel(NormalDialog normalDialog) {
          normalDialog.dismiss();
        }
      });
      normalDialog.show();
    }
  }

  //APP需要使用语音播放的就调这个方法
  public void appClickVoice(String title) {
    // A null or empty title does nothing. Otherwise the title is always logged as an analytics
    // event, and spoken only when voice reading is enabled, which is the default.
    if (!TextUtils.isEmpty(title)) {
      TCAgent.onEvent(getContext(), title);
      if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
        voiceUtil = new VoiceUtil(getContext());
        voiceUtil.setData(title);
        voiceUtil.read();
      }
    }
  }

  /**
   * 获取城市管理中第一个城市的天气并显示
   */
  private void getFirstCityWeather() {

    int page = weatherUtils.getFirstCityPage();
    // -1 means no first city page exists, and the bar is left unchanged.
    if (page != -1) {
      weatherUtils.getPageCityWeather(page, new WeatherUtils.CityWeatherCallback() {

        @Override
        public void onWeather(CityWeatherRes res, long lastUpdateTime) {
          // Results arriving after the activity starts finishing are dropped.
          if (((Activity) getContext()).isFinishing()) {
            return;
          }
          weatherType = res.today.type;
          String weatherStr = res.today.lowTemp + "℃~" + res.today.highTemp + "℃";
          int weatherIcon = getWeatherIcon(weatherType);
          temperatureView.setText(weatherStr);
          weatherImageView.setImageResource(weatherIcon);
        }

        @Override
        public void onError() {
        }
      });
    }
  }

  /**
   * @description 获取是哪种天气
   */
  private int getWeatherIcon(String type) {
    // Checks run in order and the first match wins. For example, 小雨转晴 hits the 小雨 rule before the
    // 晴 rule, and 雨夹雪 hits the rule needing both 雨 and 雪 before the plain 雪 rule. A type matching
    // no rule keeps the cloudy default.
    int weatherIcon = R.drawable.ic_weather_cloudy;
    if (type.contains("多云")) {
      weatherIcon = R.drawable.ic_weather_cloudy;
    } else if (type.contains("雾")) {
      weatherIcon = R.drawable.ic_weather_fog;
    } else if (type.contains("冰")) {
      weatherIcon = R.drawable.ic_weather_ice;
    } else if (type.contains("小雨")) {
      weatherIcon = R.drawable.ic_weather_lightrain;
    } else if (type.contains("阴")) {
      weatherIcon = R.drawable.ic_weather_overcast;
    } else if (type.contains("雨") && type.contains("雪")) {
      weatherIcon = R.drawable.ic_weather_rainsnow;
    } else if (type.contains("晴")) {
      weatherIcon = R.drawable.ic_weather_sunny;
    } else if (type.contains("雨") && type.contains("雷")) {
      weatherIcon = R.drawable.ic_weather_thundershower;
    } else if (type.contains("雨") && (type.contains("大") || type.contains("暴"))) {
      weatherIcon = R.drawable.ic_weather_heavyrain;
    } else if (type.contains("雪")) {
      weatherIcon = R.drawable.ic_weather_snow;
    } else if (type.contains("雨")) {
      weatherIcon = R.drawable.ic_weather_lightrain;
    }
    return weatherIcon;
  }

  public interface WeatherCallback {
    public void onWeather(String weatherStr, int weatherIcon);
  }

  /**
   * Cancelling first keeps repeated calls from leaving two pairs of timers running. Both fire at
   * once, then date every hour and time every 10 seconds; the time tick sends 0 before 1, as
   * onResume does, so a passing midnight shows within 10 seconds.
   */
  private void startTimer() {
    cancelTimer();
    mDateTimer = new Timer();
    mDateTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        timerHandler.sendEmptyMessage(0);
      }
    }, 0, 1000 * 60 * 60);
    mMinuteTimer = new Timer();
    mMinuteTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        timerHandler.sendEmptyMessage(0);
        timerHandler.sendEmptyMessage(1);
      }
    }, 0, 10 * 1000);
  }

  private void cancelTimer() {
    // Each field is nulled after cancelling, so a second call does nothing. A cancelled Timer
    // cannot be rescheduled, which is why startTimer builds new ones.
    if (mDateTimer != null) {
      mDateTimer.cancel();
      mDateTimer = null;
    }
    if (mMinuteTimer != null) {
      mMinuteTimer.cancel();
      mMinuteTimer = null;
    }
  }

  private String setCurTime() {
    String time = null;
    // The 12-hour form is used only when SHOW_12HOUR is saved as true. The displayed text is
    // returned so voiceHourTime speaks exactly what the bar shows.
    if (sp.getBoolean(SharedPreferencesConfig.SHOW_12HOUR, false)) {
      time = Lunar.get12HourAndMinute();
    } else {
      time = Lunar.getHourAndMinute();
    }
    timeView.setText(time);
    return time;
  }

  private void voiceHourTime(String time) {
    boolean isVoiceTime = sp.getBoolean(SharedPreferencesConfig.IS_VOICE_TIME, true);
    boolean isVoiceHalfTime = sp.getBoolean(SharedPreferencesConfig.IS_VOICE_HALF_TIME, false);
    // The hour chime defaults to on and the half-hour chime to off; with both off, nothing is
    // checked.
    if (!isVoiceTime && !isVoiceHalfTime) {
      return;
    }
    Calendar today = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
    int hour = today.get(Calendar.HOUR_OF_DAY);
    int min = today.get(Calendar.MINUTE);
    // Hours 6 through 20 inclusive, so together with the minute test the first possible
    // announcement is 06:00 and the last is 20:30.
    if (hour >= 6 && hour <= 20) {
      if ((min == 0 || min == 30) && ((min == 0 && isVoiceTime) || (min == 30 && isVoiceHalfTime))) {
        long lastVoiceTime = sp.getLong("last_voice_time", 0);
        // The minute timer fires every 10 seconds, so the same minute is seen about six times. An
        // announcement at 14:00:05 makes the ticks at 14:00:15 through 14:00:55 return here, since
        // each is under 30 minutes later.
        if (System.currentTimeMillis() - lastVoiceTime < 30 * 60 * 1000) {
          return;
        }
        StringBuilder sb = new StringBuilder();
        // For example, at 15:00 in 24-hour mode, hour 15 is above 12, so the text is 下午, then the
        // time, then 整 because the minute is 0.
        sb.append("现在时间是：").append(hour > 12 ? "下午" : "上午").append(time);
        if (min == 0) {
          sb.append("整");
        }
        voiceUtil = new VoiceUtil(getContext());
        voiceUtil.setData(sb.toString());
        voiceUtil.read();
        // Stored in preferences, so the repeat check also holds for a recreated view.
        sp.edit().putLong("last_voice_time", System.currentTimeMillis()).apply();
      }
    }
  }

}

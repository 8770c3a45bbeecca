/*
 * Stand-in for the weather part of the app's server: the region list by parent code and level,
 * the city search by name and a city's weather. Regions and weather come from stubs/data/weather.json
 * (a few provinces, their cities and the located city's district); the forecast dates are counted
 * from today.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherEndpoints {
    static class Region {
        String CITYNAME;
        int CITYCODE;
        int LEVELTYPE;
        int PARENTCODE;
        String WEATHER_CITYCODE;
    }

    static class FoundCity extends Region {
        String city;
        String province;
    }

    static class CityWeather {
        int currTemp;
        int aqi;
        List<List<Object>> days;
    }

    static class Data {
        List<Region> regions;
        Map<String, CityWeather> weather;
    }

    public static void register(AppServer s) {
        Data data = AppServer.data("weather.json", Data.class);
        s.route("appcity/getCity.do", r -> {
            List<Region> children = new ArrayList<>();
            for (Region region : data.regions) {
                if (String.valueOf(region.PARENTCODE).equals(r.param("PARENTCODE"))
                        && String.valueOf(region.LEVELTYPE).equals(r.param("LEVEL"))) {
                    children.add(region);
                }
            }
            return AppServer.ok(children);
        });
        s.route("appcity/searchCity.do", r -> {
            List<FoundCity> found = new ArrayList<>();
            String name = r.param("name");
            for (Region region : data.regions) {
                if (region.LEVELTYPE > 1 && name != null && region.CITYNAME.contains(name)) {
                    FoundCity city = AppServer.GSON.fromJson(AppServer.GSON.toJson(region), FoundCity.class);
                    Region c = region.LEVELTYPE == 2 ? region : parent(data, region);
                    city.city = c.CITYNAME;
                    city.province = parent(data, c).CITYNAME;
                    found.add(city);
                }
            }
            return AppServer.ok(found.isEmpty() ? null : found);
        });
        s.route("appweather/getWeather.do", r -> {
            for (Region region : data.regions) {
                boolean byName = region.LEVELTYPE > 1 && region.CITYNAME.equals(r.param("districtName"))
                        && (region.LEVELTYPE == 2 ? region : parent(data, region)).CITYNAME.equals(r.param("cityName"));
                if (region.WEATHER_CITYCODE.equals(r.param("cityId")) || byName) {
                    return AppServer.ok(weather(region.WEATHER_CITYCODE, data.weather.get(region.WEATHER_CITYCODE)));
                }
            }
            return AppServer.fail("暂无该城市的天气");
        });
    }

    private static Region parent(Data data, Region region) {
        for (Region p : data.regions) {
            if (p.CITYCODE == region.PARENTCODE) {
                return p;
            }
        }
        return region;
    }

    /** {cityId, today {type, currTemp, highTemp, lowTemp, aqi}, forecast [{date, week, type, highTemp, lowTemp}]} */
    private static Map<String, Object> weather(String cityId, CityWeather w) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat week = new SimpleDateFormat("EEEE", Locale.CHINA);
        Calendar day = Calendar.getInstance();
        List<Map<String, Object>> forecast = new ArrayList<>();
        for (List<Object> d : w.days) {
            Map<String, Object> f = day(d);
            f.put("date", date.format(day.getTime()));
            f.put("week", week.format(day.getTime()));
            forecast.add(f);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> today = day(w.days.get(0));
        today.put("currTemp", w.currTemp + "℃");
        today.put("aqi", String.valueOf(w.aqi));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("cityId", cityId);
        res.put("today", today);
        res.put("forecast", forecast);
        return res;
    }

    private static Map<String, Object> day(List<Object> d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", d.get(0));
        m.put("lowTemp", String.valueOf(((Number) d.get(1)).intValue()));
        m.put("highTemp", String.valueOf(((Number) d.get(2)).intValue()));
        return m;
    }
}

/*
 * Stand-in for the Baidu location SDK (not served by any registry): a location fix. Its values
 * come from the settings file location.properties (stubs/data), which a run can change.
 */
package com.baidu.location;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class BDLocation {
    private final Properties values = new Properties();

    BDLocation() {
        try (InputStream in = BDLocation.class.getResourceAsStream("/location.properties")) {
            if (in != null) {
                values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
            // no fix: every value stays empty
        }
    }

    public double getLatitude() { return Double.parseDouble(values.getProperty("latitude", "0")); }

    public double getLongitude() { return Double.parseDouble(values.getProperty("longitude", "0")); }

    public String getProvince() { return values.getProperty("province"); }

    public String getCity() { return values.getProperty("city"); }

    public String getCityCode() { return values.getProperty("cityCode"); }

    public String getDistrict() { return values.getProperty("district"); }
}

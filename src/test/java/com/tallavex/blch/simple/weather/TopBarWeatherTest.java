/*
 * Starts the Launcher against the test server with an empty weather database and waits for the top
 * bar temperature, first for the located city, which is then saved as city 0, then for a saved
 * city shown after a pause and resume without locating.
 */
package com.tallavex.blch.simple.weather;

import android.widget.TextView;

import com.tallavex.blch.simple.Launcher;
import com.tallavex.blch.simple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TopBarWeatherTest {

    @Test
    public void showsTheLocatedCityThenTheFirstSavedCity() throws Exception {
        // A reset server and a forgotten database mean the first run finds no saved city.
        AppServer.start().reset();
        WeatherTestSupport.forgetDatabase();
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        TextView temperature = (TextView) controller.get().findViewById(R.id.temperature);

        // First run: the stand-in location (北京市 海淀区) → its weather, and it becomes city 0.
        WeatherTestSupport.waitFor(() -> "2℃~14℃".equals(temperature.getText().toString()));
        WeatherUtils utils = new WeatherUtils(controller.get());
        // A saved city is a comma-separated code, two names and a source tag: local for a located
        // city, select for a chosen one.
        assertEquals("101010200,北京市,海淀区,local", utils.getWeatherCity(0));

        // A saved city first: its weather is shown without locating.
        utils.setWeatherCity(0, "101280601,深圳市,深圳市,select");
        // Pausing and resuming makes the launcher read city 0 again.
        controller.pause().resume();
        WeatherTestSupport.waitFor(() -> "23℃~30℃".equals(temperature.getText().toString()));
    }
}

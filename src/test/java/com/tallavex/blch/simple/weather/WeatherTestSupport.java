package com.tallavex.blch.simple.weather;

import android.os.Looper;

import com.tallavex.blch.simple.weather.db.WeatherDBOpenHelper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test plumbing: fresh weather.db singletons per test, and waiting for replies of the server. */
final class WeatherTestSupport {
    private WeatherTestSupport() {
    }

    /** The dao and helper keep the database of an earlier test's application; forget them. */
    static void forgetDatabase() throws Exception {
        for (Class<?> c : new Class<?>[]{WeatherInfoDao.class, WeatherDBOpenHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (server replies are posted to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}

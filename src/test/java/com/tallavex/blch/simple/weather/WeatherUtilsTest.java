/*
 * Tests WeatherUtils under Robolectric against the in-process AppServer. The city slots are held
 * as "id,city,district,flag" strings, and the first test checks how the slots fill and how the
 * "local" flag moves to the located city. The second test checks that weather comes from the
 * database cache while it is fresh and from the server otherwise, and it also checks the error
 * path. The third test checks that empty lookups leave no cursor open. Replies arrive through the
 * shared callback, which writes its results into the fields, and load() pumps the main looper
 * until a result appears.
 */
package com.tallavex.blch.simple.weather;

import com.tallavex.blch.simple.config.SharedPreferencesConfig;
import com.tallavex.blch.simple.network.response.weather.CityWeatherRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilsTest {
    /**
     * A single server is shared by all tests, since AppServer.start returns the same instance each
     * time.
     */
    private AppServer server;
    private WeatherUtils utils;
    /**
     * These fields are set by the callback; res and time hold the last successful reply, and
     * failed records any onError.
     */
    private CityWeatherRes res;
    private long time;
    private boolean failed;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // This clears sessions, area state and the request log, so server.log.size() below counts
        // only this test's requests.
        server.reset();
        // This nulls the static self-typed fields of WeatherInfoDao and WeatherDBOpenHelper, so
        // the next getDao builds them for this test's application instead of reusing one tied to
        // an earlier test's database.
        WeatherTestSupport.forgetDatabase();
        utils = new WeatherUtils(RuntimeEnvironment.getApplication());
    }

    @Test
    public void slotsFillInOrderAndTheLocalFlagFollowsTheLocatedCity() {
        // Before any slot is set, there is no first page, so the result is -1.
        assertEquals(-1, utils.getFirstCityPage());
        utils.setWeatherCity(1, "101210101,杭州市,杭州市,select");
        // Only slot 1 is filled, so slot 0 is still the first empty slot, and page 1 is the first
        // page with a city.
        assertEquals(0, utils.getEmptyCityPosition());
        assertEquals(1, utils.getFirstCityPage());
        // A string with id 0 but the same names is expected to count as existing, while a
        // different city is not.
        assertTrue(utils.isExistCity("0,杭州市,杭州市,select"));
        assertFalse(utils.isExistCity("101210401,宁波市,宁波市,select"));

        // The located city takes the first empty slot, and later fixes overwrite that slot.
        utils.setLocalCity("131", "北京市", "海淀区");
        utils.addLocalWeatherCity("101010200", "北京市", "海淀区");
        utils.setWeatherCity(2, "101010300,北京市,朝阳区,select");
        // The located city took the empty slot 0 and is marked local. Slot 2 was set by hand, so
        // all three slots are full: there is no empty position (-1) and there are 3 pages.
        assertEquals("101010200,北京市,海淀区,local", utils.getWeatherCity(0));
        assertTrue(utils.isFirstPageLocalCity());
        assertEquals(-1, utils.getEmptyCityPosition());
        assertEquals(3, utils.getCityPageCount());

        // The device moves to a saved city: that slot becomes the local one.
        utils.setLocalCity("131", "北京市", "朝阳区");
        // Once the located district (朝阳区) matches slot 2 rather than slot 0, the update clears the
        // local mark from slot 0.
        utils.updateWeatherCityFlagIfNecessary();
        assertFalse(utils.isFirstPageLocalCity());
        assertEquals("101010200,北京市,海淀区,select", utils.getWeatherCity(0));
        // The next fix overwrites the slot now matching the location (2), not slot 0.
        utils.addLocalWeatherCity("101010300", "北京市", "朝阳区");
        assertEquals("101010300,北京市,朝阳区,local", utils.getWeatherCity(2));

        // The slot key is the preference prefix plus the slot index. Removing slot 0 empties it,
        // while slot 2 still holds the local city.
        utils.removeCity(SharedPreferencesConfig.weather + 0);
        assertEquals(0, utils.getEmptyCityPosition());
        assertTrue(utils.isLocalCityExist());
    }

    @Test
    public void weatherComesFromTheCacheWhileFreshElseFromTheServer() throws Exception {
        // The freshness limit lies between 59 and 61 minutes before now.
        assertFalse(utils.isOverUpdateTime(System.currentTimeMillis() - 59 * 60 * 1000));
        assertTrue(utils.isOverUpdateTime(System.currentTimeMillis() - 61 * 60 * 1000));
        utils.setWeatherCity(0, "101210101,杭州市,杭州市,select");

        // The first load must reach the server, so there is one logged request.
        load(0);
        assertEquals("18℃", res.today.currTemp);
        assertEquals(1, server.log.size());
        long saved = time;
        // The second load returns the same update time with no new request, so it was served from
        // the cache.
        load(0);
        assertEquals(saved, time);
        assertEquals(1, server.log.size());

        WeatherInfoDao dao = WeatherInfoDao.getDao(RuntimeEnvironment.getApplication());
        WeatherInfo info = dao.queryByCityId("101210101");
        // Back-dating the cached row by two hours makes it stale, so the next load goes to the
        // server again and the log grows to 2.
        info.setUpdateTime(saved - 2 * 60 * 60 * 1000);
        dao.update(info);
        load(0);
        assertEquals(2, server.log.size());
        assertTrue(time >= saved);

        // A place the server does not know: the error path, nothing cached.
        utils.setWeatherCity(1, "0,火星,火星,select");
        // res is cleared so that a leftover result from the earlier loads cannot satisfy the null
        // check.
        res = null;
        utils.getPageCityWeather(1, callback);
        WeatherTestSupport.waitFor(() -> failed);
        assertNull(res);
        // A failed fetch must store no row for the unknown city.
        assertNull(dao.query("火星", "火星"));
    }

    @Test
    @Config(shadows = ShadowCloseGuard.class)
    public void lookupsThatFindNothingCloseTheirCursors() {
        WeatherInfoDao dao = WeatherInfoDao.getDao(RuntimeEnvironment.getApplication());
        // Close-guard reports are counted before and after two lookups on an empty table; an
        // unclosed cursor would be expected to add a report.
        int open = ShadowCloseGuard.getErrors().size();
        assertNull(dao.queryByCityId("101210101"));
        assertNull(dao.query("杭州市", "杭州市"));
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }

    /**
     * res is cleared first so that waitFor returns only on a reply to this request, not on the
     * previous one.
     */
    private void load(int page) throws Exception {
        res = null;
        utils.getPageCityWeather(page, callback);
        WeatherTestSupport.waitFor(() -> res != null);
    }

    /**
     * One callback is shared by every request, so each new reply overwrites the fields.
     */
    private final WeatherUtils.CityWeatherCallback callback = new WeatherUtils.CityWeatherCallback() {
        @Override
        public void onWeather(CityWeatherRes r, long updateTime) {
            res = r;
            time = updateTime;
        }

        @Override
        public void onError() {
            failed = true;
        }
    };
}

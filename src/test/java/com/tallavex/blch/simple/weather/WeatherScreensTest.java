/*
 * Walks the weather screens with Robolectric against the test server: adding cities by province
 * list and by search, refusing a duplicate, removing one, passing replace mode on, and keeping
 * pages over recreation. Screens are not launched for real; each step reads the intent the
 * previous screen started, builds that activity by hand, and sends results back to the weather
 * screen through newIntent on its controller. Pages are found by the index argument of their
 * fragment and dialog rows by their visible text. Lists and weather load asynchronously, so checks
 * wait through WeatherTestSupport.waitFor.
 */
package com.tallavex.blch.simple.weather;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {

    @Before
    public void setUp() throws Exception {
        AppServer.start().reset();
        WeatherTestSupport.forgetDatabase();
    }

    @Test
    public void addThroughProvinceAndCityThenBySearchSeeBothPagesRemoveOne() throws Exception {
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        WeatherActivity weather = controller.get();
        // With no city saved, the title offers to add one.
        assertEquals("添加城市", text(weather, R.id.title));

        // Empty page 0 → provinces → 浙江省 → its cities → 杭州市.
        page(weather, 0).findViewById(R.id.add_button).performClick();
        Activity province = start(weather);
        // Waits for all three provinces; the second row is the one tapped next.
        ListView provinces = listOf(province, R.id.weather_city_listview, 3);
        assertEquals("浙江省", ((CityInfo) provinces.getItemAtPosition(1)).getCITYNAME());
        // Arguments are view, position and id; no row view is needed here.
        provinces.performItemClick(null, 1, 1);
        Activity city = start(province);
        ListView cities = listOf(city, R.id.weather_city_listview, 2);
        cities.performItemClick(null, 0, 0);
        // Choosing a city starts the weather screen with the choice; delivering it through
        // newIntent stands for the return.
        Intent result = shadowOf(city).getNextStartedActivity();
        controller.newIntent(result);
        WeatherTestSupport.waitFor(() -> "18°".equals(text(page(weather, 0), R.id.curTemp)));
        assertEquals("杭州市", text(weather, R.id.title));
        assertEquals("小雨 | 空气质量: 优", text(page(weather, 0), R.id.weather_aqi));
        assertEquals(9, ((ViewGroup) page(weather, 0).findViewById(R.id.weekday_container)).getChildCount());

        // The same city again is refused.
        controller.newIntent(result.putExtra("index", 1));
        // Sending the same city for slot 1 leaves that slot empty.
        assertEquals("", new WeatherUtils(weather).getWeatherCity(1));
        // The refusal is found by searching the toast's view for its exact text.
        assertTrue(find(ShadowToast.getLatestToast().getView(), "不能添加重复的城市") != null);

        // Edit → add → search 深圳 → confirm: it fills the empty slot 1.
        weather.findViewById(R.id.tvAllSelect).performClick();
        // Edit opens a sheet; its add row leads to the province screen.
        clickText("添加城市");
        province = start(weather);
        province.findViewById(R.id.weather_addcity_search_button).performClick();
        Activity search = start(province);
        ((EditText) search.findViewById(R.id.weather_search_edittext)).setText("深圳");
        search.findViewById(R.id.weather_search_button).performClick();
        listOf(search, R.id.weather_search_listview, 1).performItemClick(null, 0, 0);
        clickText("确定");
        // Confirming the search result starts the weather screen, which fills slot 1.
        controller.newIntent(shadowOf(search).getNextStartedActivity());
        WeatherTestSupport.waitFor(() -> "27°".equals(text(page(weather, 1), R.id.curTemp)));
        ((android.support.v4.view.ViewPager) weather.findViewById(R.id.weather_viewpager)).setCurrentItem(1);
        assertEquals("深圳市", text(weather, R.id.title));

        // Edit → remove → 杭州市 → back: page 0 offers to add again, its cache row is gone.
        weather.findViewById(R.id.tvAllSelect).performClick();
        clickText("移除城市");
        Activity remove = start(weather);
        // Two saved cities give two rows; the first is the one added first.
        listOf(remove, R.id.weather_delete_listview, 2).performItemClick(null, 0, 0);
        clickText("确认删除");
        // After confirming, the list shows only the remaining city.
        assertEquals(1, ((ListView) remove.findViewById(R.id.weather_delete_listview)).getCount());
        remove.findViewById(R.id.back).performClick();
        // Back starts the weather screen, and its intent is delivered to update the pages.
        controller.newIntent(shadowOf(remove).getNextStartedActivity());
        assertEquals(View.VISIBLE, page(weather, 0).findViewById(R.id.null_layout).getVisibility());
        // Removing the city also deletes its cached weather row, by city code.
        assertNull(WeatherInfoDao.getDao(weather).queryByCityId("101210101"));
    }

    @Test
    public void replacingPassesTheReplaceModeOnToTheSearch() throws Exception {
        // Slot 0 with channel 1 opens the province screen to replace that slot rather than add
        // one.
        Intent intent = new Intent().putExtra("index", 0).putExtra("channel", 1);
        intent.setClassName("com.tallavex.blch.simple", SelectProvinceActivity.class.getName());
        Activity province = Robolectric.buildActivity(SelectProvinceActivity.class, intent).setup().get();
        province.findViewById(R.id.weather_addcity_search_button).performClick();
        // The default true means a missing isAdd extra would also fail this check.
        assertFalse(shadowOf(province).getNextStartedActivity().getBooleanExtra("isAdd", true));
    }

    @Test
    public void aRecreatedScreenStillShowsItsCity() throws Exception {
        // Slot 0 is saved before the screen starts, so it loads that city at once.
        new WeatherUtils(RuntimeEnvironment.getApplication()).setWeatherCity(0, "101210101,杭州市,杭州市,select");
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        WeatherTestSupport.waitFor(() -> "18°".equals(text(page(controller.get(), 0), R.id.curTemp)));
        controller.recreate(); // the phone is turned: the pages come back from the saved state
        // No wait here: the restored page must already show the text.
        assertEquals("18°", text(page(controller.get(), 0), R.id.curTemp));
        // A city chosen after the turn still reloads its restored page and the title.
        controller.newIntent(new Intent().putExtra("weather", "101280601,深圳市,深圳市,select").putExtra("index", 0));
        WeatherTestSupport.waitFor(() -> "27°".equals(text(page(controller.get(), 0), R.id.curTemp)));
        assertEquals("深圳市", text(controller.get(), R.id.title));
    }

    /** Starts the activity that the given one last asked for. */
    @SuppressWarnings("unchecked")
    private static Activity start(Activity from) throws Exception {
        // Works only for explicit intents, as the component supplies the class to build.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Waits until the list holds exactly the given number of rows before returning it.
     */
    private static ListView listOf(Activity activity, int id, int rows) throws Exception {
        ListView list = (ListView) activity.findViewById(id);
        WeatherTestSupport.waitFor(() -> list.getCount() == rows);
        return list;
    }

    /**
     * Every fragment is expected to carry arguments with an index; the first match wins, and no
     * match fails the test.
     */
    private static View page(WeatherActivity weather, int index) {
        for (Fragment f : weather.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("index") == index) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + index);
    }

    private static String text(Object in, int id) {
        // Accepts an activity or a view as the root to search from.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Clicks the row of the shown dialog that carries the text. */
    private static void clickText(String text) {
        // The latest dialog must still be showing, or the click would act on a closed one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View v = find(dialog.getWindow().getDecorView(), text);
        // The text view itself may have no listener, so the click goes to the nearest ancestor
        // that has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Depth-first search in child order for the first text view whose text equals the given one
     * exactly; null if none.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

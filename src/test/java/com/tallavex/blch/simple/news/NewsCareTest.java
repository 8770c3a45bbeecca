/*
 * Drives the care flow through the real activities. The news home starts MyCareActivity for a
 * result. The add entry in the care grid opens NewsAddCareActivity. Picking a care then returns a
 * result, which the test hands back to the home. NewsTestSupport.start prepares the server before
 * each test, and await polls until the grids that load from it fill in.
 */
package com.tallavex.blch.simple.news;

import static com.tallavex.blch.simple.news.NewsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.news.bean.NewsCareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** My cares: the defaults, adding a category from the server, switching the news home to it. */
@RunWith(RobolectricTestRunner.class)
public class NewsCareTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        NewsTestSupport.start(context);
    }

    /**
     * The row view comes from the adapter, and the position is passed as both the position and the
     * id.
     */
    private static void tap(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void addCare() throws Exception {
        NewsActivity home = Robolectric.buildActivity(NewsActivity.class).setup().get();
        home.findViewById(R.id.title_recommend_left).performClick();
        // Taken as a start-for-result, so the care screen's reply can be handed back to the home
        // at the end.
        ShadowActivity.IntentForResult toCares = shadowOf(home).getNextStartedActivityForResult();

        // The cares: the defaults, then 添加关心, which opens the categories not yet cared.
        ActivityController<MyCareActivity> cares = Robolectric.buildActivity(MyCareActivity.class, toCares.intent).setup();
        AdapterView<?> careGrid = cares.get().findViewById(R.id.news_care_gridview);
        await(() -> careGrid.getAdapter() != null && careGrid.getAdapter().getCount() == 4);
        // Index 3 is the last of the four entries, the one that opens the add screen.
        tap(careGrid, 3);
        Intent toAdd = shadowOf(cares.get()).getNextStartedActivity();
        NewsAddCareActivity add = Robolectric.buildActivity(NewsAddCareActivity.class, toAdd).setup().get();
        AdapterView<?> addGrid = add.findViewById(R.id.news_add_care_gridview);
        await(() -> addGrid.getAdapter().getCount() == 3);
        assertEquals("社会", ((NewsCareInfo) addGrid.getAdapter().getItem(0)).getNAME());
        tap(addGrid, 0);
        // The chosen category leaves the add grid at once, with no wait.
        assertEquals(2, addGrid.getAdapter().getCount());

        // Back in the cares the new one shows; choosing it switches the news home to its page.
        cares.pause().resume();
        await(() -> careGrid.getAdapter().getCount() == 5);
        // Index 3 now holds the added category, as the 社会 tab asserted below shows.
        tap(careGrid, 3);
        assertTrue(cares.get().isFinishing());
        // Robolectric does not pass results between activities by itself, so the care screen's
        // result intent is handed to the home here.
        shadowOf(home).receiveResult(toCares.intent, Activity.RESULT_OK, shadowOf(cares.get()).getResultIntent());
        LinearLayout tabs = home.findViewById(R.id.news_tabs);
        assertEquals("社会", ((TextView) tabs.getChildAt(3)).getText());
        // The pager's current item has the same index as the chosen tab.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.news_pager)).getCurrentItem());
    }
}

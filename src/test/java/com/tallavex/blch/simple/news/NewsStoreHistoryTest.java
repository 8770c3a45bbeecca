/*
 * Tests NewsStoreHistoryActivity, whose pager holds favourites at position 0 and history at
 * position 1. Favourites live in the server's news.collects state, keyed by user id, and history
 * lives in NewsHistoryDao. deleteFirstThenClear runs the same edit flow on either page. It enters
 * edit mode, selects and deletes one row, confirms, then enters edit mode again and clears the
 * rest. Other tests cover a recreated activity, emptying a page while in edit mode, the
 * store-change broadcast, a detached and reattached page, and recycled history rows.
 */
package com.tallavex.blch.simple.news;

import static com.tallavex.blch.simple.news.NewsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.news.adapter.NewHistoryAdapter;
import com.tallavex.blch.simple.news.bean.NewsHistoryInfo;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsHistoryDao;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import server.AppServer;

/** Favourites (kept by the server) and history (kept on the phone): edit, delete selected, clear. */
@RunWith(RobolectricTestRunner.class)
public class NewsStoreHistoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() {
        server = NewsTestSupport.start(context);
    }

    private static View page(NewsStoreHistoryActivity activity, int position) {
        // FragmentPagerAdapter tags each page with the pager's view id and its position.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return fragment.getView();
    }

    private static ListView list(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
    }

    /** Items shown, without the refresh header and footer. */
    private static int count(View page) {
        // Subtracts the refresh header and footer, so an empty page gives 0.
        return list(page).getAdapter().getCount() - 2;
    }

    /** In edit mode, selects the first row, deletes the selection, then clears the rest. */
    private static void deleteFirstThenClear(NewsStoreHistoryActivity activity, View page) throws Exception {
        TextView edit = activity.findViewById(R.id.tvAllSelect);
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        ListView list = list(page);
        View row = list.getAdapter().getView(1, null, list);
        // Row position 1 is the first item after the header; its id argument is index 0.
        list.performItemClick(row, 1, 0);
        assertEquals(R.drawable.ic_selected, shadowOf(((ImageView) row.findViewById(R.id.select)).getDrawable()).getCreatedFromResId());
        assertEquals("删除（1）", ((TextView) page.findViewById(R.id.delete)).getText().toString());
        page.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The page drops one of its two items only after the deletion has gone through, hence the
        // wait.
        await(() -> count(page) == 1);
        // Deleting also takes the page out of edit mode.
        assertEquals("编辑", edit.getText().toString());

        // Edit mode has to be entered again before the clear button is used.
        edit.performClick();
        page.findViewById(R.id.clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(() -> count(page) == 0);
        // Once emptied, the page shows its no-data view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void collectSeeInFavouritesAndClear_history() throws Exception {
        NewsTestSupport.login(server, "13800000001");
        // Both sets are viewed and stored, and 1006 is stored last.
        for (String id : new String[]{"1003", "1006"}) {
            BigViewActivity pictures = Robolectric.buildActivity(BigViewActivity.class, NewsPictureSetTest.open(id)).setup().get();
            await(() -> pictures.pager.getAdapter() != null);
            pictures.storeBtn.performClick();
            // The store icon changes to ic_news_store_s once storing has gone through.
            await(() -> shadowOf(pictures.storeBtn.getDrawable()).getCreatedFromResId() == R.drawable.ic_news_store_s);
        }
        // Viewing the two sets left two history entries.
        await(() -> NewsHistoryDao.getDao(context).queryHistory(0, 15).size() == 2);

        // Favourites, latest first; one deleted, then all cleared, on the server too.
        NewsStoreHistoryActivity activity = Robolectric.buildActivity(NewsStoreHistoryActivity.class).setup().get();
        View store = page(activity, 0);
        await(() -> count(store) == 2);
        // Latest first: 1006, stored second, sits at position 1, right after the header.
        assertEquals("1006", ((NewsInfo) list(store).getAdapter().getItem(1)).newsId);
        deleteFirstThenClear(activity, store);
        Map<String, Set<String>> collects = server.state("news.collects", java.util.HashMap::new);
        // Clearing on the page also empties this user's set on the server.
        assertTrue(collects.get(User.getInstance().getId()).isEmpty());

        // History of the seen picture sets, likewise.
        activity.findViewById(R.id.history).performClick();
        View history = page(activity, 1);
        await(() -> count(history) == 2);
        deleteFirstThenClear(activity, history);
        assertTrue(NewsHistoryDao.getDao(context).queryHistory(0, 15).isEmpty());
    }

    /** Turned, edit still acts; emptied while editing, new favourites show outside edit mode; a rebuilt page still follows changes. */
    @Test
    public void recreatedEmptiedAndRebuiltStorePage() throws Exception {
        NewsTestSupport.login(server, "13800000001");
        // The server's map is changed in place, so adding to mine creates a favourite without
        // going through the app.
        Map<String, Set<String>> collects = server.state("news.collects", java.util.HashMap::new);
        Set<String> mine = collects.computeIfAbsent(User.getInstance().getId(), k -> new LinkedHashSet<>());
        mine.add("1003");
        // recreate rebuilds the activity as after a configuration change; the page must still load
        // and edit afterwards.
        NewsStoreHistoryActivity activity = Robolectric.buildActivity(NewsStoreHistoryActivity.class).setup().recreate().get();
        View store = page(activity, 0);
        await(() -> count(store) == 1);
        TextView edit = activity.findViewById(R.id.tvAllSelect);
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        store.findViewById(R.id.clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(() -> count(store) == 0);
        mine.add("1006");
        // The test sends the store-change broadcast itself after changing the server, and the page
        // reloads in response.
        context.sendBroadcast(new Intent("simple.ACTION_NEWS_STORE_CHANGE"));
        await(() -> count(store) == 1);
        // The page was emptied while in edit mode and has left it, so the new favourite shows
        // outside edit mode.
        assertEquals("编辑", edit.getText().toString());

        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        // Detaching and reattaching gives the fragment a new view; the broadcast below checks that
        // the new view still follows changes.
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
        View rebuilt = fragment.getView();
        await(() -> count(rebuilt) == 1);
        // The clear removed 1003, so adding it back makes two favourites.
        mine.add("1003");
        context.sendBroadcast(new Intent("simple.ACTION_NEWS_STORE_CHANGE"));
        await(() -> count(rebuilt) == 2);
    }

    @Test
    public void recycledHistoryPictureRowDropsEarlierPictures() throws Exception {
        NewHistoryAdapter adapter = new NewHistoryAdapter(context);
        // The same recycle check as on the news home, for history rows that wrap news items.
        NewsHistoryInfo three = new NewsHistoryInfo(), one = new NewsHistoryInfo();
        three.news = NewsTestSupport.pictures("p1.png", "p2.png", "p3.png");
        one.news = NewsTestSupport.pictures("p1.png");
        adapter.addList(Arrays.asList(three, one));
        NewsTestSupport.recycledRowKeepsDefaults(adapter);
    }
}

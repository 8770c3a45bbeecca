/*
 * Covers the news home: the row of category tabs, one list page per category in the pager, and
 * what tapping a row opens. The helpers find a page's fragment by its pager tag and reach its
 * pull-to-refresh list. They then unwrap the header wrapper to get the CommonNewsAdapter. The
 * second test runs the shared check from NewsTestSupport that a recycled picture row is reset.
 */
package com.tallavex.blch.simple.news;

import static com.tallavex.blch.simple.news.NewsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.news.adapter.CommonNewsAdapter;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsIsReadDao;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;
import com.tallavex.blch.simple.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The news home: category pages, a category's list (from the cache when it has one) and opening news. */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() {
        server = NewsTestSupport.start(context);
    }

    /** The view of a page; the pager keeps each page under its id (a category's id). */
    private static View page(NewsActivity activity, long id) {
        // FragmentPagerAdapter tags each fragment with "android:switcher:", the pager's view id
        // and the item id, so the page can be found without the pager.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.news_pager + ":" + id);
        return fragment.getView();
    }

    private static ListView list(NewsActivity activity, long id) {
        return ((PullToRefreshListView) page(activity, id).findViewById(R.id.news_recommend_listview)).getRefreshableView();
    }

    private static CommonNewsAdapter adapter(ListView list) {
        // The list's adapter is a HeaderViewListAdapter around the news adapter, so counts taken
        // here leave the header out.
        return (CommonNewsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Tapping a row as the list does: positions count the refresh header. */
    private static void tap(ListView list, int index) {
        View row = list.getAdapter().getView(index + 1, null, list);
        // The list position counts the header, while the id passed is the item's own index.
        list.performItemClick(row, index + 1, index);
    }

    @Test
    public void openCategoryAndArticle() throws Exception {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        LinearLayout tabs = activity.findViewById(R.id.news_tabs);
        assertEquals(4, tabs.getChildCount());
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals("视频", ((TextView) tabs.getChildAt(3)).getText());
        ListView list = list(activity, 0);
        // Waits for page 0 to hold 10 items and page 1 to hold 3, both loaded from the server.
        await(() -> adapter(list).getCount() == 10 && adapter(list(activity, 1)).getCount() == 3);

        // An article opens in the web view and is marked read; a picture set opens the viewer.
        tap(list, 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://app.service.example/h5/news/1001.html", article.getStringExtra("url"));
        assertEquals("news", article.getStringExtra("comeFrom"));
        // The read mark is awaited because it is not written at once; the untapped second row
        // stays unmarked.
        await(() -> NewsIsReadDao.getDao(context).query("1001") != null);
        assertNull(NewsIsReadDao.getDao(context).query("1002"));
        // Index 2 is a picture set, which opens BigViewActivity with the whole NewsInfo as the
        // extra.
        tap(list, 2);
        Intent pictures = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigViewActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals("1003", ((NewsInfo) pictures.getSerializableExtra("info")).newsId);

        // Opened again, the pages come from the cache without asking the server.
        server.log.clear();
        NewsActivity again = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // The first item is read straight after setup, before a server reply could arrive.
        assertEquals("早晚温差大，老人出门记得添衣", ((NewsInfo) adapter(list(again, 0)).getItem(0)).title);
        // Gives any request time to reach the server before the log is checked.
        Thread.sleep(300);
        assertFalse(server.log.contains("app.service.example/appnews/getNews2.do"));
    }

    @Test
    public void recycledPictureRowDropsEarlierPictures() throws Exception {
        CommonNewsAdapter adapter = new CommonNewsAdapter(context);
        // A row used first for three pictures and then for one must not still show the other two.
        adapter.setList(java.util.Arrays.asList(NewsTestSupport.pictures("p1.png", "p2.png", "p3.png"), NewsTestSupport.pictures("p1.png")));
        NewsTestSupport.recycledRowKeepsDefaults(adapter);
    }
}

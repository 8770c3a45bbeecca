/*
 * Tests BigViewActivity, the picture-set viewer. It covers the failure page when off line and the
 * retry, the page captions, and likes that need a login and count only once. It also covers the
 * cap on the shown like count and the single history entry when a set is opened twice. open builds
 * the intent that NewsStoreHistoryTest also uses. setOnline sets what the shadow
 * ConnectivityManager reports, and toast reads the text of the latest toast.
 */
package com.tallavex.blch.simple.news;

import static com.tallavex.blch.simple.news.NewsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.login.LoginActivity;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.news.dbhelp.NewsHistoryDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** A picture set: its pages and captions, liking it (after logging in), its history entry. */
@RunWith(RobolectricTestRunner.class)
public class NewsPictureSetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private AppServer server;

    @Before
    public void setUp() {
        server = NewsTestSupport.start(context);
    }

    static Intent open(String newsId) {
        NewsInfo info = new NewsInfo();
        info.newsId = newsId;
        info.type = 2;
        info.title = "图集" + newsId;
        return new Intent(RuntimeEnvironment.getApplication(), BigViewActivity.class).putExtra("info", info);
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported either connected or absent and mobile is always absent, so off line
        // means no network of any kind.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void viewPicturesAndLikeAfterLogin() throws Exception {
        // Opened off line it shows the failure page; tapping it once back on line shows the set.
        setOnline(false);
        BigViewActivity activity = Robolectric.buildActivity(BigViewActivity.class, open("1003")).setup().get();
        // The failure layout is shown right after setup, with no wait on the server.
        assertEquals(View.VISIBLE, activity.nullLayout.getVisibility());
        setOnline(true);
        // Retrying after going back on line loads the set; the pager gets its adapter only once
        // the pictures have arrived.
        activity.nullBtn.performClick();
        ViewPager pager = activity.pager;
        await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.nullLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.newsLayout.getVisibility());
        // The caption starts with the page number over the page count.
        assertTrue(activity.contentView.getText().toString().startsWith("1/3"));
        pager.setCurrentItem(1);
        assertTrue(activity.contentView.getText().toString().endsWith("第二张：现场很热闹"));
        // This set starts with two likes on the server.
        assertEquals("2", activity.goodNum.getText().toString());

        // Liking asks a guest to log in; a logged-in user's like counts once.
        activity.goodBtn.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(4, login.getIntExtra("channel", 0));
        // Logs in through the test support rather than the login screen, so the next tap comes
        // from a logged-in user.
        NewsTestSupport.login(server, "13800000001");
        activity.goodBtn.performClick();
        await(() -> "3".equals(activity.goodNum.getText().toString()));
        assertEquals("点赞成功", toast());
        activity.goodBtn.performClick();
        // A second like is refused with a toast, and the count stays at 3.
        await(() -> "您已经赞过了".equals(toast()));
        assertEquals("3", activity.goodNum.getText().toString());

        // Seeing it opened once, history holds it only once.
        Robolectric.buildActivity(BigViewActivity.class, open("1003")).setup();
        // A repeated entry would make the size 2, so the wait would time out.
        await(() -> NewsHistoryDao.getDao(context).queryHistory(0, 15).size() == 1);
    }

    /** Counts from 999 on show as 999+; a like after the session ended asks to log in again. */
    @Test
    public void likeCountCapAndTimedOutSession() throws Exception {
        NewsTestSupport.login(server, "13800000001");
        BigViewActivity activity = Robolectric.buildActivity(BigViewActivity.class, open("1006")).setup().get();
        // This set starts at 998 on the server, so one like brings it to 999, which is shown as
        // 999+.
        await(() -> "998".equals(activity.goodNum.getText().toString()));
        activity.goodBtn.performClick();
        await(() -> "999+".equals(activity.goodNum.getText().toString()));

        // Resetting the server ends the session that the app's cookie refers to.
        server.reset();
        activity.goodBtn.performClick();
        // The login screen starts only after the server answers; peek leaves the intent in place
        // for the next line.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests that drive the video page of the news home and the video detail screen against
 * a local AppServer, which setUp starts clean for each test. setUp also registers media info for
 * three video URLs so the shadow media player can play them. Each test logs a user in before
 * opening a screen, clicks through the views, and waits with await for replies. The tests check
 * both what the views show and the server's own state, read through collected().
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
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.common.User;
import com.tallavex.blch.simple.news.bean.NewsInfo;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;
import java.util.Set;

import server.AppServer;

/** Videos: the video page of the news home, and a video's detail with its bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() {
        // Kept so collected() can read the server's favourites after the clicks.
        server = NewsTestSupport.start(context);
        for (String id : new String[]{"1011", "1012", "1013"}) {
            // ShadowMediaPlayer only prepares data sources it has info for; MediaInfo(30000, 0)
            // gives each video a 30-second duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://app.service.example/uploadfiles/news/v" + id + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The logged-in user's favourites on the server. */
    private Set<String> collected() {
        // The server keeps favourites as a map from user id to news ids, created as an empty
        // HashMap if absent; a user with none gives null from get.
        Map<String, Set<String>> collects = server.state("news.collects", java.util.HashMap::new);
        return collects.get(User.getInstance().getId());
    }

    @Test
    public void videoPagePlaysCollectsSharesAndOpens() throws Exception {
        // Logging in first sets the cookie and user id that the collect and play requests use.
        NewsTestSupport.login(server, "13800000001");
        // setup runs the activity through create, start and resume; the pager is then moved to
        // item 3, the video page.
        NewsActivity home = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.news_pager)).setCurrentItem(3);
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<item id>" form, so
        // the page's adapter item id is -1.
        View page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.news_pager + ":-1").getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.news_recommend_listview)).getRefreshableView();
        // The adapter counts the refresh header and footer, so 5 rows means three videos.
        await(() -> list.getAdapter().getCount() == 5); // three videos between the refresh header and footer
        // Position 1 is the first video, 1011, just past the header.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("1100次播放", text(row, R.id.play_count));

        // Playing counts a view, and the count shown follows the server's.
        row.findViewById(R.id.video_start).performClick();
        // The shown count moves from 1100 to 1101 only once the server has counted the view.
        await(() -> "1101次播放".equals(text(row, R.id.play_count)));
        // The duration label is hidden once playback starts.
        assertEquals(View.GONE, row.findViewById(R.id.video_time).getVisibility());

        ImageView store = row.findViewById(R.id.store);
        store.performClick();
        // The collect icon switches only after the server confirms, and the server set then holds
        // 1011.
        await(() -> shadowOf(store.getDrawable()).getCreatedFromResId() == R.drawable.ic_news_store_s);
        assertTrue(collected().contains("1011"));

        row.findViewById(R.id.share).performClick();
        // The share dialog's friend option starts a system chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_friend).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        // The row's click area opens the detail, passing the row's NewsInfo as the serializable
        // "data" extra.
        row.findViewById(R.id.click_layout).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("1011", ((NewsInfo) detail.getSerializableExtra("data")).newsId);
    }

    @Test
    public void videoDetailPlaysAndBottomBarActs() throws Exception {
        NewsTestSupport.login(server, "13800000001");
        // Built by hand as the list would pass it; videoUrl matches one registered in setUp, so
        // the shadow player can prepare it.
        NewsInfo video = new NewsInfo();
        video.newsId = "1012";
        video.type = 1;
        video.title = "视频：家常豆腐的做法";
        video.videoUrl = "http://app.service.example/uploadfiles/news/v1012.mp4";
        Intent open = new Intent(context, NewsVideoDetailActivity.class).putExtra("data", video);
        NewsVideoDetailActivity activity = Robolectric.buildActivity(NewsVideoDetailActivity.class, open).setup().get();
        View bar = activity.findViewById(R.id.bottom_tools);
        // The like count appears once the server's reply arrives; 11 is the server's starting
        // count.
        await(() -> "11".equals(text(bar, R.id.good_num)));
        // The thumbnail is hidden once the video is playing.
        assertEquals(View.GONE, activity.findViewById(R.id.video_thumb).getVisibility()); // playing

        // A like raises the server count from 11 to 12, and the bar shows it.
        bar.findViewById(R.id.good_btn).performClick();
        await(() -> "12".equals(text(bar, R.id.good_num)));
        ImageView store = bar.findViewById(R.id.store_btn);
        store.performClick();
        await(() -> shadowOf(store.getDrawable()).getCreatedFromResId() == R.drawable.ic_news_store_s);
        assertTrue(collected().contains("1012"));

        // 写评论 opens the comment screen; once written, the comment shows under the video.
        bar.findViewById(R.id.comment_input).performClick();
        // The comment screen is started for a result with request code 100; the test builds the
        // writer from that intent and later passes its result back by hand.
        ShadowActivity.IntentForResult toWriter = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, toWriter.requestCode);
        NewsWriteCommentActivity writer = Robolectric.buildActivity(NewsWriteCommentActivity.class, toWriter.intent).setup().get();
        writer.newsWriteCommentText.setText("学会了");
        // tvAllSelect sends the comment, and the writer finishes once the server replies.
        writer.findViewById(R.id.tvAllSelect).performClick();
        await(writer::isFinishing);
        // Handing the writer's result to the detail makes it reload its comments.
        shadowOf(activity).receiveResult(toWriter.intent, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        View noComment = activity.findViewById(R.id.no_comment);
        // The empty-comment view hides once a comment is listed, and the bar count reads 1.
        await(() -> noComment.getVisibility() == View.GONE);
        assertEquals("1", text(bar, R.id.news_comment_num));
        // Deleting it takes it off the bar's count.
        ListView comments = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
        // The adapter row at position 2 holds the new comment; its delete button asks for
        // confirmation in a dialog.
        comments.getAdapter().getView(2, null, comments).findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // With no comments left, the count text is empty rather than "0".
        await(() -> "".equals(text(bar, R.id.news_comment_num)));

        // Opened again, the bar shows it collected and liked.
        NewsVideoDetailActivity again = Robolectric.buildActivity(NewsVideoDetailActivity.class, open).setup().get();
        ImageView storedIcon = again.findViewById(R.id.store_btn);
        await(() -> shadowOf(storedIcon.getDrawable()).getCreatedFromResId() == R.drawable.ic_news_store_s);
        assertEquals("12", text(again.findViewById(R.id.bottom_tools), R.id.good_num));
    }
}

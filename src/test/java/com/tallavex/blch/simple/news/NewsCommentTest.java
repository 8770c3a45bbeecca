/*
 * Tests the comments on one news item through BigViewComentListActivity and
 * NewsWriteCommentActivity. write clicks the input and builds the writer from the intent the list
 * started for a result. It then sends the text and hands the writer's result back to the list. The
 * user is switched between the two comments, so one comment belongs to someone else. The remaining
 * count is read from the server's own state.
 */
package com.tallavex.blch.simple.news;

import static com.tallavex.blch.simple.news.NewsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.AppServer;

/** Comments of a news: writing one (at most 150 characters), the list, deleting one's own. */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private AppServer server;

    @Before
    public void setUp() {
        server = NewsTestSupport.start(context);
    }

    /** Writes a comment through the screen the list opens, and hands its result back. */
    private static void write(Activity list, String text) throws Exception {
        list.findViewById(R.id.comment_input).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The list asks for the writer's result under request code 100.
        assertEquals(100, started.requestCode);
        NewsWriteCommentActivity writer = Robolectric.buildActivity(NewsWriteCommentActivity.class, started.intent).setup().get();
        writer.newsWriteCommentText.setText(text);
        writer.findViewById(R.id.tvAllSelect).performClick();
        // The writer finishes only once sending completes, hence the wait.
        await(writer::isFinishing);
        // A code of 0 marks a successful post; -1 is only the default when the extra is missing.
        assertEquals(0, shadowOf(writer).getResultIntent().getIntExtra("code", -1));
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
    }

    @Test
    public void writeListAndDeleteComment() throws Exception {
        NewsTestSupport.login(server, "13800000002");
        Intent open = new Intent(context, BigViewComentListActivity.class).putExtra("newsId", "1003");
        BigViewComentListActivity comments = Robolectric.buildActivity(BigViewComentListActivity.class, open).setup().get();
        View empty = comments.findViewById(R.id.tvNoMsg);
        // The no-comments view appears once the first load returns with nothing.
        await(() -> empty.getVisibility() == View.VISIBLE);
        write(comments, "写得好");

        // Text past 150 characters is cut back and a notice shows.
        NewsTestSupport.login(server, "13800000001");
        comments.findViewById(R.id.comment_input).performClick();
        Intent toWriter = shadowOf(comments).getNextStartedActivityForResult().intent;
        NewsWriteCommentActivity writer = Robolectric.buildActivity(NewsWriteCommentActivity.class, toWriter).setup().get();
        EditText text = writer.newsWriteCommentText;
        // Fills a 160-char array, zero by default, with 长; the field keeps only 150 of them.
        text.setText(new String(new char[160]).replace('\0', '长'));
        assertEquals(150, text.getText().length());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // This comment goes through a new writer; the overlong text above is never sent.
        write(comments, "我也来说两句");

        // Newest first; only one's own comment can be deleted, after confirming.
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.bigview_listview)).getRefreshableView();
        await(() -> list.getAdapter().getCount() == 4); // two comments between the refresh header and footer
        // Position 1 is the first comment after the header, which is the newest one, from the
        // current user.
        View mine = list.getAdapter().getView(1, null, list);
        View theirs = list.getAdapter().getView(2, null, list);
        // The name shows the login with its middle digits masked.
        assertEquals("138****0001", ((TextView) mine.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.delete_btn).getVisibility());
        assertEquals(View.GONE, theirs.findViewById(R.id.delete_btn).getVisibility());
        mine.findViewById(R.id.delete_btn).performClick();
        // Nothing is deleted until the dialog's OK button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(() -> list.getAdapter().getCount() == 3);
        List<?> kept = server.state("news.comments", java.util.ArrayList::new);
        // Only the other user's comment is left on the server.
        assertEquals(1, kept.size());
    }
}

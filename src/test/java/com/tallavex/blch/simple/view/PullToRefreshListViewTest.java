/*
 * Builds a PullToRefreshListView in code with one caller header and two items, then drags down
 * across it to check header counting, refresh gated by mode and the refresh header's visibility.
 * Positions in the inner ListView count the list's own header first and the caller's second, so
 * data begins at position 2. Only the pull-down callback is expected to fire, and only once the
 * mode allows pulling from the start.
 */
package com.tallavex.blch.simple.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.simple.view.refreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
    /**
     * Records "down" or "up" for each refresh callback, in call order.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Callers subtract the list's one own header (and then their own) from item positions; a pull
     * down past the threshold refreshes only where the mode allows it.
     */
    @Test
    public void oneOwnHeaderBeforeCallersAndPullDownRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from code with null attributes instead of from a layout.
        PullToRefreshListView list = new PullToRefreshListView(activity, null);
        View tabs = new TextView(activity);
        list.getRefreshableView().addHeaderView(tabs);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        // Attached as the content view and the looper idled so the list is laid out before touch
        // events arrive.
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        ListView listView = list.getRefreshableView();
        // Two headers: the list's own plus the caller's.
        assertEquals(2, listView.getHeaderViewsCount());
        // Position 1 is the caller's header, so position 0 is the list's own.
        assertSame(tabs, listView.getAdapter().getView(1, null, listView));
        assertEquals("a", listView.getItemAtPosition(2));

        // PULL_FROM_END blocks the first drag down; BOTH lets the second one refresh, giving
        // exactly one "down".
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullDown(list);
        list.setMode(PullToRefreshBase.Mode.BOTH);
        pullDown(list);
        assertEquals(Arrays.asList("down"), calls);
        View header = list.findViewById(R.id.ptr_inner);
        // The refresh header stays visible while refreshing and is hidden by onRefreshComplete.
        assertEquals(View.VISIBLE, header.getVisibility());
        list.onRefreshComplete();
        assertEquals(View.GONE, header.getVisibility());
    }

    /**
     * One down, two moves and an up at x 50, with y stepping 10, 210, 410, 610, a long downward
     * drag; all events share one timestamp.
     */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float y = 10;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
            y += 200;
        }
    }
}

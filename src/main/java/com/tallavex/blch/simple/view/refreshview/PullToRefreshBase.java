package com.tallavex.blch.simple.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.simple.R;

/**
 * Wraps a scrolling view T. When T is at its start (or end) and the mode allows it, dragging
 * further down (or up) shows the header (or footer) loading row; letting go past a threshold
 * starts the refresh: the row shows a spinner and the listener is called, until
 * onRefreshComplete() hides it again. Subclasses place the two rows inside T.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final String[] START_LABELS = {"下拉刷新", "松开刷新", "正在刷新..."};
	private static final String[] END_LABELS = {"上拉加载更多", "松开加载更多", "正在加载..."};
	private static final int PULL = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;

	/** Loading rows at the start and at the end of the content; their inner part is hidden at rest. */
	protected final View headerLayout;
	protected final View footerLayout;
	private final T refreshableView;
	private final int touchSlop;
	private final float threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> onRefreshListener;
	private boolean refreshing;
	private boolean dragging;
	private boolean fromStart;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_loading, null);
		footerLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_loading, null);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = 60 * getResources().getDisplayMetrics().density;
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Makes T and puts headerLayout before and footerLayout after its content. */
	protected abstract T createRefreshableView(Context context);

	/** Whether T shows its very start (or end), so that a further pull is a refresh gesture. */
	protected abstract boolean isReadyForPull(boolean start);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		headerLayout.findViewById(R.id.ptr_inner).setVisibility(GONE);
		footerLayout.findViewById(R.id.ptr_inner).setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			dragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
			float dy = event.getY() - downY;
			fromStart = dy > 0;
			boolean allowed = fromStart ? mode != Mode.PULL_FROM_END : mode != Mode.PULL_FROM_START;
			dragging = Math.abs(dy) > touchSlop && allowed && isReadyForPull(fromStart);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return false;
		}
		float pulled = fromStart ? event.getY() - downY : downY - event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			showState(pulled > threshold ? RELEASE : PULL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (pulled > threshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
				refreshing = true;
				showState(REFRESHING);
				if (onRefreshListener != null) {
					if (fromStart) {
						onRefreshListener.onPullDownToRefresh(this);
					} else {
						onRefreshListener.onPullUpToRefresh(this);
					}
				}
			} else {
				onRefreshComplete();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void showState(int state) {
		View layout = fromStart ? headerLayout : footerLayout;
		layout.findViewById(R.id.ptr_inner).setVisibility(VISIBLE);
		layout.findViewById(R.id.ptr_progress).setVisibility(state == REFRESHING ? VISIBLE : GONE);
		((TextView) layout.findViewById(R.id.ptr_text)).setText((fromStart ? START_LABELS : END_LABELS)[state]);
	}

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}

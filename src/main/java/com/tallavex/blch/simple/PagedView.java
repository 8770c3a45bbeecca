/*
 * Shows the launcher's screens as swipeable pager pages, each page a CellLayout held in a
 * WorkspaceAdapter. Screens are set, appended or trimmed through the adapter. Views are placed
 * into a screen found by its screenId rather than its page position. The context has to be a
 * Launcher, since the constructor casts it to read the page margin.
 */
package com.tallavex.blch.simple;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagedView extends ViewPager {
    private Launcher mLauncher;
	private WorkspaceAdapter mWorkspaceAdapter;

	public PagedView(Context context) {
	    this(context, null);
	}

	public PagedView(Context context, AttributeSet attrs) {
	    super(context, attrs);
        // Throws ClassCastException if this view is built with any context other than a Launcher.
        mLauncher = (Launcher) context;

	    mWorkspaceAdapter = new WorkspaceAdapter();
	    setAdapter(mWorkspaceAdapter);

        setPageMargin(mLauncher.getDeviceProfile().pageMargin);
	}

    public void setCellLayouts(List<CellLayout> cellLayouts) {
        mWorkspaceAdapter.setScreens(cellLayouts);
    }

    public void addCellLayout(CellLayout cellLayout) {
        mWorkspaceAdapter.addScreen(cellLayout);
    }

    public void removeLastCellLayout() {
        mWorkspaceAdapter.removeLastScreen();
    }

    /**
     * Returns the adapter's own list field, not a copy.
     */
    public List<CellLayout> getCellLayouts() {
        return mWorkspaceAdapter.cellLayouts;
    }

	protected void addInScreen(View child, int screenId, int x, int y, int spanX, int spanY, boolean insert) {
		final CellLayout layout = getScreenWithId(screenId);

	    CellLayout.LayoutParams lp;
	    ViewGroup.LayoutParams genericLp = child.getLayoutParams();
	    // Existing CellLayout params are reused and overwritten in place; any other kind, or none,
	    // is replaced with fresh params.
	    if (genericLp == null || !(genericLp instanceof CellLayout.LayoutParams)) {
	        lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
        } else {
	        lp = (CellLayout.LayoutParams) genericLp;
	        lp.cellX = x;
	        lp.cellY = y;
	        lp.cellHSpan = spanX;
	        lp.cellVSpan = spanY;
        }
		layout.addViewToCellLayout(child, insert ? 0 : -1, child.getId(), lp);
	}

	protected void addInScreen(View child, int screenId, int x, int y) {
		addInScreen(child, screenId, x, y, 1, 1, false);
	}

	protected CellLayout getScreenWithId(int screenId) {
        for (CellLayout layout : mWorkspaceAdapter.cellLayouts) {
            if (layout.screenId == screenId) {
                return layout;
            }
		}
		// Null when no page carries that screenId.
		return null;
	}

    protected CellLayout getScreenWithPageIndex(int index) {
        return mWorkspaceAdapter.cellLayouts.get(index);
    }

}

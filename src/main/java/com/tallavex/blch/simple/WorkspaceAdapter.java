package com.tallavex.blch.simple;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the desktop pages in the PagedView, one CellLayout per page.
 */
public class WorkspaceAdapter extends PagerAdapter {
    List<CellLayout> cellLayouts = new ArrayList<>();

    public void setScreens(List<CellLayout> screens) {
        cellLayouts = screens;
        notifyDataSetChanged();
    }

    public void addScreen(CellLayout cellLayout) {
        cellLayouts.add(cellLayout);
        notifyDataSetChanged();
    }

    public void removeLastScreen() {
        cellLayouts.remove(cellLayouts.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cellLayouts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CellLayout cellLayout = cellLayouts.get(position);
        container.addView(cellLayout);
        return cellLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int position = cellLayouts.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }
}

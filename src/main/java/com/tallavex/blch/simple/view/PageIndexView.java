/*
 * Centred horizontal row of dot images: setCount builds them with the default drawable and
 * setCurIndex marks one of them.
 */
package com.tallavex.blch.simple.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A row of page dots; the dot of the current page shows the selected drawable. */
public class PageIndexView extends LinearLayout {
	private int defDrawable;
	private int selectedDrawable;

	public PageIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setDefDrawable(int res) {
		defDrawable = res;
	}

	public void setSelectedIndexDrawable(int res) {
		selectedDrawable = res;
	}

	public void setCount(int count) {
		removeAllViews();
		// Padding is 4 dp on each side, for example 8 px at density 2.0. Both drawables must be
		// set before this call, because each dot takes defDrawable when it is created.
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(padding, padding, padding, padding);
			dot.setImageResource(defDrawable);
			addView(dot);
		}
	}

	public void setCurIndex(int index) {
		// An index outside 0..count-1, such as -1, leaves every dot on the default drawable.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? selectedDrawable : defDrawable);
		}
	}
}

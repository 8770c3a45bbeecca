/*
 * Subclass of CellLayout that adds no behaviour; each constructor passes its arguments straight to
 * the matching CellLayout constructor.
 */
package com.tallavex.blch.simple;

import android.content.Context;
import android.util.AttributeSet;

public class AllAppsCellLayout extends CellLayout{

	public AllAppsCellLayout(Context context) {
		super(context);
	}

	public AllAppsCellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllAppsCellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

package com.tallavex.blch.simple.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture that zooms: pinch scales it between its fitted size and four times that, a double tap
 * zooms to twice or back, a drag moves a zoomed picture. A single tap is a click.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private float scale = 1f;
	private ScaleType fitType;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoom(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					matrix.postTranslate(-dx, -dy);
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	/** At scale 1 the layout's own scale type fits the picture; zoomed, a matrix from that fit. */
	private void zoom(float factor, float x, float y) {
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		if (getScaleType() != ScaleType.MATRIX) {
			fitType = getScaleType();
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		matrix.postScale(target / scale, target / scale, x, y);
		scale = target;
		if (scale == 1f) {
			setScaleType(fitType);
		} else {
			setImageMatrix(matrix);
		}
	}

	/** A zoomed picture keeps horizontal drags from a pager around it. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return scale > 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}

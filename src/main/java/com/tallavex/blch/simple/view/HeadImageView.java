package com.tallavex.blch.simple.view;

import android.content.Context;
import android.util.AttributeSet;

/** The user's round head image on the user-info screen. */
public class HeadImageView extends CircleImageView {

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

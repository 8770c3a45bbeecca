package com.tallavex.blch.simple.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.tallavex.blch.simple.R;

/** Round choice mark of a list row: a tap checks it, as any RadioButton. */
public class RadioToggleButton extends RadioButton {

	public RadioToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(R.drawable.radio_toggle);
	}
}

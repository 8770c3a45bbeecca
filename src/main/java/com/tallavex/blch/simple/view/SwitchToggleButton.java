package com.tallavex.blch.simple.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.tallavex.blch.simple.R;

/** On/off switch of the settings screens: a tap toggles it, as any CompoundButton. */
public class SwitchToggleButton extends CheckBox {

	public SwitchToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(R.drawable.switch_toggle);
	}
}

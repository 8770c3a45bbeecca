package com.tallavex.blch.simple.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tallavex.blch.simple.R;

/** Busy indicator: a spinner and a message. A touch outside does not close it; back does. */
public class LoadDataDialogView extends Dialog {

	public LoadDataDialogView(Context context, String message) {
		super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
		setContentView(R.layout.dialog_load_data);
		((TextView) findViewById(R.id.load_message)).setText(message);
		setCanceledOnTouchOutside(false);
	}
}

package com.tallavex.blch.simple.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallavex.blch.simple.R;

/**
 * A message with an OK and a Cancel button, the base of the app's notice and confirm dialogs. The
 * views exist from the constructor on, so the setters work before show(). Back and a touch
 * outside cancel the dialog without pressing either button.
 */
abstract class MessageDialog extends Dialog implements View.OnClickListener {
	protected final TextView messageView;
	protected final Button okButton;
	protected final Button cancelButton;

	MessageDialog(Context context) {
		super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
		setContentView(R.layout.dialog_message);
		messageView = (TextView) findViewById(R.id.dialog_message);
		okButton = (Button) findViewById(R.id.dialog_ok);
		cancelButton = (Button) findViewById(R.id.dialog_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			onOk();
		} else {
			onCancel();
		}
	}

	protected abstract void onOk();

	protected abstract void onCancel();
}

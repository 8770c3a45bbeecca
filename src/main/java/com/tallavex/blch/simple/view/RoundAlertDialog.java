/*
 * Single-button notice: setMessage sets the message and the button text, and an OK press goes only
 * to the callback, so without a callback the dialog stays open.
 */
package com.tallavex.blch.simple.view;

import android.content.Context;
import android.view.View;

/** A notice with one button; the callback dismisses it. */
public class RoundAlertDialog extends MessageDialog {
	private OnMotionAlertDialogCalback callback;

	public RoundAlertDialog(Context context) {
		super(context);
		// This is hidden once here, so only the OK button can be pressed.
		cancelButton.setVisibility(View.GONE);
	}

	public void setMessage(String message, String buttonText) {
		messageView.setText(message);
		okButton.setText(buttonText);
	}

	public void setOnMotionAlertDialogCalback(OnMotionAlertDialogCalback callback) {
		this.callback = callback;
	}

	public boolean isShow() {
		return isShowing();
	}

	@Override
	protected void onOk() {
		if (callback != null) {
			callback.onOk(this);
		}
	}

	@Override
	protected void onCancel() {
		// This closes the dialog the same way back does.
		cancel();
	}

	public interface OnMotionAlertDialogCalback {
		void onOk(RoundAlertDialog dialog);
	}
}

/*
 * Sets the message and both button labels on the base dialog's views. It forwards the base's onOk
 * and onCancel hooks to a DialogCallback, passing itself so the callback can close it.
 */
package com.tallavex.blch.simple.view;

import android.content.Context;

/** Message with two buttons; the callback dismisses the dialog. */
public class ConfirmDialog extends MessageDialog {
	private DialogCallback dialogCallback;

	public ConfirmDialog(Context context) {
		super(context);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setBtnText(String okText, String cancelText) {
		okButton.setText(okText);
		cancelButton.setText(cancelText);
	}

	public void setDialogCallback(DialogCallback dialogCallback) {
		this.dialogCallback = dialogCallback;
	}

	@Override
	protected void onOk() {
		// With no callback set, a button press does nothing here.
		if (dialogCallback != null) {
			dialogCallback.onOk(this);
		}
	}

	@Override
	protected void onCancel() {
		if (dialogCallback != null) {
			dialogCallback.onCancel(this);
		}
	}

	public interface DialogCallback {
		void onOk(ConfirmDialog dialog);

		void onCancel(ConfirmDialog dialog);
	}
}

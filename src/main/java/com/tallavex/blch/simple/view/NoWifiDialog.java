/*
 * Two-button mobile-data warning whose texts come from setMsg and setButtonStr, with the choice
 * reported to an optional DialogCallback.
 */
package com.tallavex.blch.simple.view;

import android.content.Context;

/** Warning before a download over mobile data. Either button closes it, then calls back. */
public class NoWifiDialog extends MessageDialog {
	private DialogCallback callback;

	public NoWifiDialog(Context context) {
		super(context);
	}

	public void setMsg(String msg) {
		messageView.setText(msg);
	}

	public void setButtonStr(String okText, String cancelText) {
		okButton.setText(okText);
		cancelButton.setText(cancelText);
	}

	public void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onOk() {
		// The dialog is closed first, so a callback that shows another dialog or starts a download
		// does so after this one is gone.
		dismiss();
		if (callback != null) {
			callback.onOk();
		}
	}

	@Override
	protected void onCancel() {
		dismiss();
		if (callback != null) {
			callback.onCancel();
		}
	}

	public interface DialogCallback {
		void onOk();

		void onCancel();
	}
}

/*
 * Two-button question that can only be built through Builder. Its setters write straight into one
 * dialog instance, and create returns that instance.
 */
package com.tallavex.blch.simple.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with two buttons, built like an AlertDialog. The listeners get the dialog and dismiss
 * it themselves.
 */
public class UserPhoneDialog extends MessageDialog {
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;

	/**
	 * The constructor is private, so instances come only from Builder.
	 */
	private UserPhoneDialog(Context context) {
		super(context);
	}

	@Override
	protected void onOk() {
		if (positiveListener != null) {
			// Passes DialogInterface's BUTTON_POSITIVE as which. With no listener the press does
			// nothing and the dialog stays open.
			positiveListener.onClick(this, BUTTON_POSITIVE);
		}
	}

	@Override
	protected void onCancel() {
		if (negativeListener != null) {
			negativeListener.onClick(this, BUTTON_NEGATIVE);
		}
	}

	public static class Builder {
		private final UserPhoneDialog dialog;

		public Builder(Context context) {
			dialog = new UserPhoneDialog(context);
		}

		public Builder setTitle(String title) {
			// There is no separate title view, so this text becomes the dialog's message.
			dialog.messageView.setText(title);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			dialog.okButton.setText(text);
			dialog.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			dialog.cancelButton.setText(text);
			dialog.negativeListener = listener;
			return this;
		}

		/**
		 * Every call returns the same instance the builder started with.
		 */
		public UserPhoneDialog create() {
			return dialog;
		}
	}
}

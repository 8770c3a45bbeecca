package com.tallavex.blch.simple.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Message with 确定 and 取消. In single-button mode Cancel is hidden and OK calls the single-button
 * callback. The buttons call back only; the callers dismiss the dialog.
 */
public class NormalDialog extends MessageDialog {
	private boolean singleButton;
	private OnDialogCalback onDialogCalback;
	private OnDialogSingleButtonCalback onDialogSingleButtonCalback;

	public NormalDialog(Context context) {
		super(context);
	}

	public void setContentText(String text) {
		messageView.setText(text);
	}

	public void setButtonText(String okText, String cancelText) {
		okButton.setText(okText);
		cancelButton.setText(cancelText);
	}

	public void setOkText(String okText) {
		okButton.setText(okText);
	}

	public void setSingleButton(boolean singleButton) {
		this.singleButton = singleButton;
		cancelButton.setVisibility(singleButton ? View.GONE : View.VISIBLE);
	}

	public void setOnDialogCalback(OnDialogCalback onDialogCalback) {
		this.onDialogCalback = onDialogCalback;
	}

	public void setOnDialogSingleButtonCalback(OnDialogSingleButtonCalback callback) {
		this.onDialogSingleButtonCalback = callback;
	}

	/** The dialog itself: show() and getDialog().show() are the same. */
	public Dialog getDialog() {
		return this;
	}

	@Override
	protected void onOk() {
		if (singleButton) {
			if (onDialogSingleButtonCalback != null) {
				onDialogSingleButtonCalback.onOk(this);
			}
		} else if (onDialogCalback != null) {
			onDialogCalback.onOk(this);
		}
	}

	@Override
	protected void onCancel() {
		if (onDialogCalback != null) {
			onDialogCalback.onCancel(this);
		}
	}

	public interface OnDialogCalback {
		void onOk(NormalDialog dialog);

		void onCancel(NormalDialog dialog);
	}

	public interface OnDialogSingleButtonCalback {
		void onOk(NormalDialog dialog);
	}
}

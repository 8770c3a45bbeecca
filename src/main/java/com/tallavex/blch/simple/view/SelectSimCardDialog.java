package com.tallavex.blch.simple.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Sheet to choose the SIM card for a call: 卡1 gives slot 0, 卡2 slot 1. The caller dismisses on
 * a choice; 取消, back and a touch outside close the sheet, then call onCancel.
 */
public class SelectSimCardDialog extends ActionSheetDialog {
	private OnDialogCalback onDialogCalback;

	public SelectSimCardDialog(Context context) {
		super(context);
		builder();
		OnSheetItemClickListener select = new OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				onDialogCalback.onSelect(SelectSimCardDialog.this, which);
			}
		};
		addSheetItem("卡1", SheetItemColor.Black, select);
		addSheetItem("卡2", SheetItemColor.Black, select);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onDialogCalback.onCancel(SelectSimCardDialog.this);
			}
		});
	}

	public void setOnDialogCalback(OnDialogCalback onDialogCalback) {
		this.onDialogCalback = onDialogCalback;
	}

	public interface OnDialogCalback {
		void onSelect(SelectSimCardDialog dialog, int selectId);

		void onCancel(SelectSimCardDialog dialog);
	}
}

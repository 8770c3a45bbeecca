/*
 * Builds the sheet in steps: the constructor applies the style, builder() inflates the layout and
 * sets itemsLayout, and addSheetItem then appends rows to it, so builder() must run before any
 * addSheetItem call. Both return the dialog so calls can be chained.
 */
package com.tallavex.blch.simple.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.simple.R;

/**
 * Full-width option sheet at the screen bottom: one row per item, then 取消. A row tap closes the
 * sheet, then calls the row's listener with the row's index from 0. 取消 cancels the sheet.
 */
public class ActionSheetDialog extends Dialog {
	private LinearLayout itemsLayout;

	public ActionSheetDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_action_sheet, null);
		// Sets the minimum width to the screen width in pixels so the sheet spans the full screen.
		view.setMinimumWidth(getContext().getResources().getDisplayMetrics().widthPixels);
		itemsLayout = (LinearLayout) view.findViewById(R.id.sheet_items);
		view.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setContentView(view);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// A touch outside cancels the sheet, just as 取消 does.
		setCanceledOnTouchOutside(true);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// The index is the child count before this row is added, so the first row gets 0 and the
		// third gets 2.
		final int which = itemsLayout.getChildCount();
		TextView item = (TextView) LayoutInflater.from(getContext())
				.inflate(R.layout.action_sheet_item, itemsLayout, false);
		item.setText(text);
		// Any value other than Blue, including null, gives black text.
		item.setTextColor(color == SheetItemColor.Blue ? Color.BLUE : Color.BLACK);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClick(which);
			}
		});
		itemsLayout.addView(item);
		return this;
	}

	public enum SheetItemColor {
		Black, Blue
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}
}

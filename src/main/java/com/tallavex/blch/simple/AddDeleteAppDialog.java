/*
 * Shows a bottom-anchored dialog with an icon, a title and confirm and cancel buttons. The
 * constructor inflates and wires the content view, so the setters can run before the dialog is
 * shown. onCreate only attaches that view and places the window. A button press reports to the
 * DialogCallback and then dismisses the dialog; with no callback set, neither button closes it.
 */
package com.tallavex.blch.simple;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.simple.util.Util;

public class AddDeleteAppDialog extends Dialog implements View.OnClickListener {
	private TextView okBtn;
	private TextView titleTextView;
	private View view;
	protected ImageView iconView;
	private DialogCallback dialogCallback;

	public AddDeleteAppDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
		// An outside tap closes the dialog without calling the callback's onCancel.
		setCanceledOnTouchOutside(true);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		view = LayoutInflater.from(context).inflate(
				R.layout.dialog_add_delete_app, null);
		View rootView = view.findViewById(R.id.content);
		// Stretches the content to at least the full display width so the sheet spans the screen.
		rootView.setMinimumWidth(display.getWidth());
		iconView = (ImageView) view.findViewById(R.id.icon);
		okBtn = (TextView) view.findViewById(R.id.ok);

		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel);
		titleTextView = (TextView) view.findViewById(R.id.title);

		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			if (dialogCallback != null) {
				// The callback runs before dismiss, so it still sees the dialog while it is
				// showing.
				dialogCallback.onCancel(AddDeleteAppDialog.this);
				dismiss();
			}
			break;
		case R.id.ok:
			if (dialogCallback != null) {
				dialogCallback.onOk(AddDeleteAppDialog.this);
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	public void setDialogCallback(DialogCallback dialogCallback) {
		this.dialogCallback = dialogCallback;
	}

	public void setIconImage(Bitmap bitmap) {
		iconView.setImageBitmap(bitmap);
	}

	public void setIconResId(int resid) {
		iconView.setImageResource(resid);
	}

	public void setBackgroundResId(int resid) {
		// The 8 dp padding is converted to pixels for this screen, so the background shows as a
		// border around the icon.
		int padding = Util.dip2px(iconView.getContext(), 8);
		iconView.setPadding(padding, padding, padding, padding);
		iconView.setBackgroundResource(resid);
	}

	public void setTitle(CharSequence title) {
		titleTextView.setText(title);
	}

	public void setConfirmButtonText(CharSequence text) {
		okBtn.setText(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Zero offsets keep the window flush against the bottom edge and centred.
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
	}

	public interface DialogCallback {
		void onOk(AddDeleteAppDialog dialog);

		void onCancel(AddDeleteAppDialog dialog);
	}
}

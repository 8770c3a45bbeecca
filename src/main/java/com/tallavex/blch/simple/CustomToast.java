package com.tallavex.blch.simple;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast in the middle of the screen with large, centred text. Messages may hold "\n" and
 * then show on several lines.
 */
public class CustomToast {

	public static Toast makeText(Context context, CharSequence text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(22);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(0xCC000000);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}
}

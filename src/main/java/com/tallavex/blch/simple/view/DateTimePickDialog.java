package com.tallavex.blch.simple.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker opening on today. OK passes the date as yyyy-MM-dd; the listener and the date may be
 * set after the picker is shown. The picker closes itself and leaves the TextView to the caller.
 */
public class DateTimePickDialog {
	private final Activity activity;
	private DatePickerDialog dialog;
	private OnDateTimePickListener listener;

	public DateTimePickDialog(Activity activity) {
		this.activity = activity;
	}

	public void dateTimePicKDialog(TextView dateView) {
		Calendar today = Calendar.getInstance();
		dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				listener.onOkListener(dialog,
						String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onCancelListener(d);
			}
		});
		dialog.show();
	}

	public void setOnDateTimePickListener(OnDateTimePickListener listener) {
		this.listener = listener;
	}

	/** month counts from 0, as in DatePicker. */
	public void setDatePickerTime(int year, int month, int dayOfMonth) {
		dialog.updateDate(year, month, dayOfMonth);
	}

	public interface OnDateTimePickListener {
		void onOkListener(DialogInterface dialog, String dateTime);

		void onCancelListener(DialogInterface dialog);
	}
}

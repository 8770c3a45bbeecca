/*
 * Shows a titled list of phone numbers and reports the tapped one through OnSelectPhoneListener,
 * leaving the dialog open until the caller dismisses it.
 */
package com.tallavex.blch.simple.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;

import java.util.List;

/** A title over the numbers of one contact. A tap passes that number on; the caller dismisses. */
public class MorePhonesDialogView extends Dialog {
	/**
	 * Set by setOnSelectPhoneListener. It must be set before the first tap, since the click
	 * handler calls it without a check.
	 */
	private OnSelectPhoneListener onSelectPhoneListener;

	public MorePhonesDialogView(Activity activity, String title, final List<String> phones) {
		super(activity, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
		setContentView(R.layout.dialog_list);
		((TextView) findViewById(R.id.list_title)).setText(title);
		ListView listView = (ListView) findViewById(R.id.list_items);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, phones));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes phones directly, because the adapter shows that same
				// list with no header rows.
				onSelectPhoneListener.setSelectPhone(phones.get(position));
			}
		});
	}

	public void setOnSelectPhoneListener(OnSelectPhoneListener listener) {
		this.onSelectPhoneListener = listener;
	}

	public interface OnSelectPhoneListener {
		void setSelectPhone(String phone);
	}
}

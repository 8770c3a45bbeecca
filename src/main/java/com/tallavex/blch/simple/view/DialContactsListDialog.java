/*
 * Builds a themed dialog holding a ListView of T9 contacts, each shown as a name over its number.
 * Tapping a row closes the dialog and starts a call to that contact's number through PhoneUtil.
 * The list given to the constructor backs both the adapter and the tap handler, so positions line
 * up.
 */
package com.tallavex.blch.simple.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.util.PhoneUtil;
import com.tallavex.blch.simple.util.t9search.T9Contact;

import java.util.List;

/**
 * The dialer's T9 matches, name over number. A tap closes the list and calls that number.
 * setTitle also works after the dialog is shown.
 */
public class DialContactsListDialog {
	private final Activity activity;
	private final List<T9Contact> contacts;
	/**
	 * Set only by create(), so setTitle works only after create has run.
	 */
	private TextView titleView;

	public DialContactsListDialog(Activity activity, List<T9Contact> contacts) {
		this.activity = activity;
		this.contacts = contacts;
	}

	public Dialog create() {
		// The platform Material light dialog theme, with no action bar.
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
		dialog.setContentView(R.layout.dialog_list);
		titleView = (TextView) dialog.findViewById(R.id.list_title);
		ListView listView = (ListView) dialog.findViewById(R.id.list_items);
		listView.setAdapter(new ArrayAdapter<T9Contact>(activity, android.R.layout.simple_list_item_2,
				android.R.id.text1, contacts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or reuses the row and fills text1 from toString; both
				// texts are then overwritten with name and number.
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).name);
				((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).number);
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// position indexes the same list the adapter shows.
				PhoneUtil.startActivityToCall(activity, contacts.get(position).number);
			}
		});
		return dialog;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}

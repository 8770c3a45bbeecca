/*
 * A compound search field that inflates contact_search_bar into itself and reports every edit of
 * its EditText to the registered SearchCallback with the full text after the change. setSearchText
 * goes through setText, so it also fires that callback.
 */
package com.tallavex.blch.simple.contact;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tallavex.blch.simple.R;

public class ContactSearchBar extends LinearLayout {
	private EditText editText;
	private SearchCallback searchCallback;

	public ContactSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public ContactSearchBar(Context context) {
		super(context);

		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.contact_search_bar,
				this);

		editText = (EditText) findViewById(R.id.et_key);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Until setSearchCallback is called, edits are dropped, not queued.
				if (searchCallback != null) {
					searchCallback.onSearch((s == null ? null : s.toString()));
				}
			}
		});
	}

	public void setSearchText(String text) {
		// Text is cut to its first 10 characters; for example, a 12-character string keeps
		// characters 0 to 9.
		if (text != null && text.length() > 10) {
			text = text.substring(0, 10);
		}
		editText.setText(text);

		// Moves the caret to the end of the new text; skipped for null, which has no length to
		// use.
		if (text != null) {
			editText.setSelection(text.length());
		}
	}

	public String getSearchText() {
		return (editText.getText() == null ? null : editText.getText()
				.toString());
	}

	public void setSearchCallback(SearchCallback searchCallback) {
		this.searchCallback = searchCallback;
	}

	public interface SearchCallback {
		public void onSearch(String text);
	}

}

/*
 * Shows the allapps layout as its whole screen and does nothing else.
 */
package com.tallavex.blch.simple;

import android.app.Activity;
import android.os.Bundle;

public class AllAppsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allapps);
	}

}

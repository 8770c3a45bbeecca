/*
 * On any broadcast it receives, sends a sticky SYSTEM_READY intent, which stays available to
 * receivers that register later.
 */
package com.tallavex.blch.simple;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver {
    static final String	SYSTEM_READY	= "com.tallavex.blch.simple.SYSTEM_READY";

    @Override
    public void onReceive(final Context context, Intent intent) {
    	context.sendStickyBroadcast(new Intent(SYSTEM_READY));
    }
}

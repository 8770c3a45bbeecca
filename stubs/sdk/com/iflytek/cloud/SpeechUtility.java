/*
 * Stand-in for the iFlytek speech SDK's SpeechUtility (not served by any registry), with the
 * members the app calls. It answers from the PackageManager whether the speech app
 * (com.iflytek.vflynote) is installed, and its version code.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SpeechUtility {
    private static final String SERVICE_PACKAGE = "com.iflytek.vflynote";
    private static SpeechUtility utility;
    private final Context context;

    private SpeechUtility(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(context);
        }
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }

    public boolean checkServiceInstalled() {
        return getServiceVersion() >= 0;
    }

    /** Version code of the installed speech app, or -1 when it is not installed. */
    public int getServiceVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}

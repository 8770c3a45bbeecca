/*
 * Reports which of Wi-Fi and mobile data are up. getNetworkState checks each network type's state
 * through ConnectivityManager and folds the two booleans into one of four int codes.
 * isWifiConnected is a narrower, Wi-Fi-only check.
 */
package com.tallavex.blch.simple.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    public static final int NETWORN_NONE = 0;
    public static final int NETWORN_WIFI = 1;
    public static final int NETWORN_MOBILE = 2;
    /**
     * Equals NETWORN_WIFI | NETWORN_MOBILE (1 | 2 = 3), so the codes can also be tested as bit
     * flags.
     */
    public static final int NETWORN_WIFI_MOBILE = 3;

    public static int getNetworkState(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Wifi
        boolean isWifi = false;
        // A null NetworkInfo, as on a device without that network type, leaves the flag false.
        NetworkInfo activeNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (activeNetInfo != null) {
            NetworkInfo.State state = activeNetInfo.getState();
            // CONNECTING counts as up here. isWifiConnected is stricter and needs a fully
            // connected Wi-Fi network.
            if (state == NetworkInfo.State.CONNECTED
                    || state == NetworkInfo.State.CONNECTING) {
                isWifi = true;
            }
        }

        // Mobile network
        boolean isMobile = false;
        activeNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (activeNetInfo != null) {
            NetworkInfo.State state = activeNetInfo.getState();
            if (state == NetworkInfo.State.CONNECTED
                    || state == NetworkInfo.State.CONNECTING) {
                isMobile = true;
            }
        }

        if (isWifi && !isMobile) {
            return NETWORN_WIFI;
        } else if (!isWifi && isMobile) {
            return NETWORN_MOBILE;
        } else if (isWifi && isMobile) {
            return NETWORN_WIFI_MOBILE;
        } else {
            return NETWORN_NONE;
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }
}

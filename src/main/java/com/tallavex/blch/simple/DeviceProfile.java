package com.tallavex.blch.simple;

import android.content.Context;

/**
 * Sizes of the home screen worked out from the device's display.
 */
public class DeviceProfile {
    /** Gap between two desktop pages, in pixels. */
    public int pageMargin;

    public DeviceProfile(Context context) {
        pageMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
    }
}

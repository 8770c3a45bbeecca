/*
 * Scales sp by the display's scaledDensity and rounds half up to pixels.
 */
package com.tallavex.blch.simple.util;

import android.content.Context;

public class UnitsUtil {

    /** sp 转 px */
    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}

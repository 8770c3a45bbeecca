package com.tallavex.blch.simple;

import android.os.Build;

public final class Utilities {

    /** SubscriptionManager and per-slot phone accounts exist from API 22 on. */
    public static final boolean ATLEAST_LOLLIPOP_MR1 =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
}

/*
 * Stand-in for the TalkingData analytics SDK (not served by any registry): a plain stand-in
 * with the members the app calls. It keeps the events and pages it is told of in memory and
 * sends nothing anywhere.
 */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TCAgent {
    private static final List<String> events = new ArrayList<>();

    public static synchronized void onEvent(Context context, String eventId) {
        events.add("event:" + eventId);
    }

    public static synchronized void onPageStart(Context context, String pageName) {
        events.add("start:" + pageName);
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        events.add("end:" + pageName);
    }
}

package com.tallavex.blch.simple;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A built-in desktop app; its background and icon come as resource names.
 */
public class AppInfo extends ShortcutInfo {
    public ComponentName componentName;
    public String backgroundResName;
    public String iconResName;

    public AppInfo(ComponentName componentName, String title, Intent intent, int itemType, Bitmap icon,
                   String backgroundResName, String iconResName) {
        super(title, intent, itemType, icon);
        this.componentName = componentName;
        this.backgroundResName = backgroundResName;
        this.iconResName = iconResName;
    }
}

package com.tallavex.blch.simple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One desktop item: an app, a contact shortcut, or an empty cell that adds one.
 */
public class ShortcutInfo {
    public static final int ITEM_TYPE_CONTACT = 1;
    public static final int ITEM_TYPE_ADD = 2;

    public String title;
    public Intent intent;
    public int itemType;
    public String mIconUrl;
    public Bitmap mIcon;
    public Drawable mIconDrawable;

    public ShortcutInfo(String title, Intent intent, int itemType, Bitmap icon) {
        this.title = title;
        this.intent = intent;
        this.itemType = itemType;
        this.mIcon = icon;
    }

    /** The item's own drawable, else the icon of the app its intent opens. */
    public Drawable getIconDrawable(IconCache iconCache) {
        return mIconDrawable != null ? mIconDrawable : iconCache.getIcon(intent);
    }

    public Bitmap getIcon(IconCache iconCache) {
        return iconCache.getDefaultIcon();
    }
}

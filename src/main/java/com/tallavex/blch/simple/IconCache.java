package com.tallavex.blch.simple;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Icons of installed apps, asked of the PackageManager once per intent.
 */
public class IconCache {
    private final Context mContext;
    private final Map<String, Drawable> mIcons = new HashMap<>();

    public IconCache(Context context) {
        mContext = context;
    }

    /** Icon of the activity the intent resolves to, or null when none does. */
    public Drawable getIcon(Intent intent) {
        String key = intent.toUri(0);
        if (!mIcons.containsKey(key)) {
            PackageManager pm = mContext.getPackageManager();
            ResolveInfo info = pm.resolveActivity(intent, 0);
            mIcons.put(key, info == null ? null : info.loadIcon(pm));
        }
        return mIcons.get(key);
    }

    public Bitmap getDefaultIcon() {
        return BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_default);
    }
}

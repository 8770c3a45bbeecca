/*
 * Renders a shortcut cell with an icon, a title and a number badge inside a relative layout. The
 * three child views are looked up once after XML inflation, so the setters only work on an
 * instance inflated from a layout holding those ids. The icon comes from the shortcut's own bitmap
 * first and falls back to the icon cache.
 */
package com.tallavex.blch.simple;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NumberShortcutCellView extends RelativeLayout {

    protected ImageView mAppIconIV;
    protected TextView mAppTitleTV;
    protected TextView mNumberTV;

    public NumberShortcutCellView(Context context) {
        super(context);
    }

    public NumberShortcutCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mAppIconIV = (ImageView) findViewById(R.id.app_icon);
        mAppTitleTV = (TextView) findViewById(R.id.app_title);
        mNumberTV = (TextView) findViewById(R.id.number);
    }

    protected void setIcon(ShortcutInfo info, IconCache iconCache) {
        if (info.mIcon != null) {
            mAppIconIV.setImageBitmap(info.mIcon);
        } else {
            // Without a stored bitmap, a cached drawable is preferred, and the cached bitmap is
            // the last resort.
            Drawable drawable = info.getIconDrawable(iconCache);
            if (drawable != null) {
                mAppIconIV.setImageDrawable(drawable);
            } else {
                mAppIconIV.setImageBitmap(info.getIcon(iconCache));
            }
        }
    }

    protected void setTitle(String title) {
        mAppTitleTV.setText(title);
    }

    /**
     * Zero or a negative count hides the badge with GONE so it takes no layout space; e.g. 3 shows
     * "3" while 0 hides it.
     */
    public void setNumber(int number) {
        if (number > 0) {
            mNumberTV.setVisibility(View.VISIBLE);
            mNumberTV.setText(String.valueOf(number));
        } else {
            mNumberTV.setVisibility(View.GONE);
        }
    }
}

/*
 * Renders a shortcut cell as an icon and a title in a linear layout, with the child views found
 * after XML inflation. The icon is picked in order: a remote URL loaded by Picasso, then the
 * shortcut's stored bitmap, then its stored drawable, and finally the icon cache.
 */
package com.tallavex.blch.simple;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ShortcutCellView extends LinearLayout {
	
	/**
	 * Kept for Picasso, which needs a context to load remote icons.
	 */
	protected Context mContext;
	private ImageView mAppIconIV;
    protected TextView mAppTitleTV;

    public ShortcutCellView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ShortcutCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
    	mAppIconIV = (ImageView) findViewById(R.id.app_icon);
        mAppTitleTV = (TextView) findViewById(R.id.app_title);
    }

    protected void setIcon(ShortcutInfo info, IconCache iconCache) {
        if (!TextUtils.isEmpty(info.mIconUrl)) {
            // The default mipmap shows while the URL loads and stays if loading fails; an empty or
            // null URL skips this branch.
            Picasso.with(mContext)
                    .load(info.mIconUrl)
                    .placeholder(R.mipmap.ic_default)
                    .error(R.mipmap.ic_default)
                    .into(mAppIconIV);
        } else if (info.mIcon != null) {
            mAppIconIV.setImageBitmap(info.mIcon);
        } else if (info.mIconDrawable != null) {
            mAppIconIV.setImageDrawable(info.mIconDrawable);
        } else {
            // Only reached when the shortcut stores no URL, bitmap or drawable; the cached
            // drawable wins over the cached bitmap.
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

}

/*
 * Binds AppStoreDetail's six view fields. The constructor looks each one up by ID in source as the
 * field's type, and unbind sets them back to null. The quoted strings name the field in the error
 * raised when a required view is absent. target is kept only from construction until unbind, so a
 * second unbind throws IllegalStateException.
 */
package com.tallavex.blch.simple.appstore;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class AppStoreDetail_ViewBinding<T extends AppStoreDetail> implements Unbinder {
  protected T target;

  public AppStoreDetail_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the ID is absent from source or the view
    // is not the requested type.
    target.appStoreDetailImage = finder.findRequiredViewAsType(source, R.id.app_store_detail_image, "field 'appStoreDetailImage'", ImageView.class);
    target.appStoreDetailName = finder.findRequiredViewAsType(source, R.id.app_store_detail_name, "field 'appStoreDetailName'", TextView.class);
    target.appStoreDetailSize = finder.findRequiredViewAsType(source, R.id.app_store_detail_size, "field 'appStoreDetailSize'", TextView.class);
    target.appStoreDetailDownload = finder.findRequiredViewAsType(source, R.id.app_store_detail_download, "field 'appStoreDetailDownload'", TextView.class);
    target.appStoreDetailContent = finder.findRequiredViewAsType(source, R.id.app_store_detail_content, "field 'appStoreDetailContent'", TextView.class);
    target.appStoreDetailDownloadLinear = finder.findRequiredViewAsType(source, R.id.app_store_detail_download_linear, "field 'appStoreDetailDownloadLinear'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appStoreDetailImage = null;
    target.appStoreDetailName = null;
    target.appStoreDetailSize = null;
    target.appStoreDetailDownload = null;
    target.appStoreDetailContent = null;
    target.appStoreDetailDownloadLinear = null;

    // Clearing target marks the binding as released; the null check above then allows unbind to
    // succeed only once.
    this.target = null;
  }
}

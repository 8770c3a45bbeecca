/*
 * Lets ButterKnife bind AppStoreDetail: each bind call returns a new AppStoreDetail_ViewBinding,
 * which fills the target's view fields from source.
 */
package com.tallavex.blch.simple.appstore;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AppStoreDetail_ViewBinder implements ViewBinder<AppStoreDetail> {
  @Override public Unbinder bind(Finder finder, AppStoreDetail target, Object source) {
    return new AppStoreDetail_ViewBinding<>(target, finder, source);
  }
}

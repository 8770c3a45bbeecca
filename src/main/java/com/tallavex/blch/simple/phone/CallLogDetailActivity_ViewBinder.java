/*
 * Gives ButterKnife a binder for CallLogDetailActivity that creates a
 * CallLogDetailActivity_ViewBinding to look up the views in the given source.
 */
package com.tallavex.blch.simple.phone;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CallLogDetailActivity_ViewBinder implements ViewBinder<CallLogDetailActivity> {
  @Override public Unbinder bind(Finder finder, CallLogDetailActivity target, Object source) {
    return new CallLogDetailActivity_ViewBinding<>(target, finder, source);
  }
}

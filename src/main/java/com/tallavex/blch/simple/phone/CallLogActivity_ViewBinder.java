/*
 * Supplies ButterKnife with a factory that creates a CallLogActivity_ViewBinding for the given
 * activity, finder and view source.
 */
package com.tallavex.blch.simple.phone;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CallLogActivity_ViewBinder implements ViewBinder<CallLogActivity> {
  @Override public Unbinder bind(Finder finder, CallLogActivity target, Object source) {
    return new CallLogActivity_ViewBinding<>(target, finder, source);
  }
}

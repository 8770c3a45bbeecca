/*
 * Creates a DialActivity_ViewBinding for the activity and view source, which fills the activity's
 * bound view fields.
 */
package com.tallavex.blch.simple.phone;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialActivity_ViewBinder implements ViewBinder<DialActivity> {
  @Override
  public Unbinder bind(Finder finder, DialActivity target, Object source) {
    return new DialActivity_ViewBinding<>(target, finder, source);
  }
}

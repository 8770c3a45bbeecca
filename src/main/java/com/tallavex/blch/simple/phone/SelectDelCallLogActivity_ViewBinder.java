/*
 * Factory ButterKnife uses to bind SelectDelCallLogActivity: each bind call wraps the target and
 * the view source in a new SelectDelCallLogActivity_ViewBinding.
 */
package com.tallavex.blch.simple.phone;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectDelCallLogActivity_ViewBinder implements ViewBinder<SelectDelCallLogActivity> {
  @Override public Unbinder bind(Finder finder, SelectDelCallLogActivity target, Object source) {
    return new SelectDelCallLogActivity_ViewBinding<>(target, finder, source);
  }
}

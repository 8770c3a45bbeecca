/*
 * Tells ButterKnife how to bind a RegistUserActivity: each bind call returns a new
 * RegistUserActivity_ViewBinding, which does the view lookups.
 */
package com.tallavex.blch.simple.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RegistUserActivity_ViewBinder implements ViewBinder<RegistUserActivity> {
  @Override public Unbinder bind(Finder finder, RegistUserActivity target, Object source) {
    return new RegistUserActivity_ViewBinding<>(target, finder, source);
  }
}

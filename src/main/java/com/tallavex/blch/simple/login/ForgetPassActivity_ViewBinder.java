/*
 * Gives ButterKnife a binder for ForgetPassActivity, which creates a
 * ForgetPassActivity_ViewBinding for the given finder and source.
 */
package com.tallavex.blch.simple.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ForgetPassActivity_ViewBinder implements ViewBinder<ForgetPassActivity> {
  @Override
  public Unbinder bind(final Finder finder, final ForgetPassActivity target, Object source) {
    return new ForgetPassActivity_ViewBinding<>(target, finder, source);
  }
}

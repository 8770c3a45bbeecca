/*
 * Tells ButterKnife how to bind a ResetPasswordActivity: each bind call returns a new
 * ResetPasswordActivity_ViewBinding built from the target, the finder and the source.
 */
package com.tallavex.blch.simple.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ResetPasswordActivity_ViewBinder implements ViewBinder<ResetPasswordActivity> {
  @Override public Unbinder bind(Finder finder, ResetPasswordActivity target, Object source) {
    return new ResetPasswordActivity_ViewBinding<>(target, finder, source);
  }
}

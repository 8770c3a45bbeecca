/*
 * Lets ButterKnife bind SuggestBackActivity: bind passes target, finder and source to a new
 * SuggestBackActivity_ViewBinding and returns it as the Unbinder.
 */
package com.tallavex.blch.simple.set;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SuggestBackActivity_ViewBinder implements ViewBinder<SuggestBackActivity> {
  @Override public Unbinder bind(Finder finder, SuggestBackActivity target, Object source) {
    return new SuggestBackActivity_ViewBinding<>(target, finder, source);
  }
}

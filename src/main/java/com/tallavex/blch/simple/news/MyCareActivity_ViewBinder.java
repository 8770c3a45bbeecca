/*
 * Lets ButterKnife bind MyCareActivity by creating a MyCareActivity_ViewBinding for the given
 * source.
 */
package com.tallavex.blch.simple.news;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyCareActivity_ViewBinder implements ViewBinder<MyCareActivity> {
  @Override public Unbinder bind(Finder finder, MyCareActivity target, Object source) {
    return new MyCareActivity_ViewBinding<>(target, finder, source);
  }
}

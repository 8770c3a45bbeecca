/*
 * Factory that ButterKnife calls to bind a BigViewActivity; bind creates a
 * BigViewActivity_ViewBinding, which does the lookups and serves as the Unbinder.
 */
package com.tallavex.blch.simple.news;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BigViewActivity_ViewBinder implements ViewBinder<BigViewActivity> {
  @Override public Unbinder bind(Finder finder, BigViewActivity target, Object source) {
    return new BigViewActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Lets ButterKnife bind NewsWriteCommentActivity by creating a
 * NewsWriteCommentActivity_ViewBinding for the given target, finder and source and returning it as
 * the Unbinder.
 */
package com.tallavex.blch.simple.news;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewsWriteCommentActivity_ViewBinder implements ViewBinder<NewsWriteCommentActivity> {
  @Override public Unbinder bind(Finder finder, NewsWriteCommentActivity target, Object source) {
    return new NewsWriteCommentActivity_ViewBinding<>(target, finder, source);
  }
}

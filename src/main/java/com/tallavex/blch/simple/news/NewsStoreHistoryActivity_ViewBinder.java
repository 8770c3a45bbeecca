/*
 * Connects ButterKnife.bind on NewsStoreHistoryActivity to its binding class, which fills the
 * activity's view fields.
 */
package com.tallavex.blch.simple.news;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewsStoreHistoryActivity_ViewBinder implements ViewBinder<NewsStoreHistoryActivity> {
  @Override public Unbinder bind(Finder finder, NewsStoreHistoryActivity target, Object source) {
    return new NewsStoreHistoryActivity_ViewBinding<>(target, finder, source);
  }
}

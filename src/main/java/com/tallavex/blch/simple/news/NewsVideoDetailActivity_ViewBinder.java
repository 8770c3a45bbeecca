/*
 * Connects ButterKnife.bind on NewsVideoDetailActivity to its binding class, which fills the
 * player, list and toolbar fields.
 */
package com.tallavex.blch.simple.news;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewsVideoDetailActivity_ViewBinder implements ViewBinder<NewsVideoDetailActivity> {
  @Override public Unbinder bind(Finder finder, NewsVideoDetailActivity target, Object source) {
    return new NewsVideoDetailActivity_ViewBinding<>(target, finder, source);
  }
}

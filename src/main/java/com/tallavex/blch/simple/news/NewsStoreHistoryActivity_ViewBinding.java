/*
 * Fills the activity's three view fields from the layout by id when constructed, and clears them
 * in unbind. findRequiredView fails if an id is absent from the layout.
 */
package com.tallavex.blch.simple.news;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class NewsStoreHistoryActivity_ViewBinding<T extends NewsStoreHistoryActivity> implements Unbinder {
  protected T target;

  public NewsStoreHistoryActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.storeTab = finder.findRequiredView(source, R.id.store, "field 'storeTab'");
    target.historyTab = finder.findRequiredView(source, R.id.history, "field 'historyTab'");
    // The pager is looked up with a type check as a ViewPager, while the two tabs are kept as
    // plain View.
    target.pager = finder.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.storeTab = null;
    target.historyTab = null;
    target.pager = null;

    this.target = null;
  }
}

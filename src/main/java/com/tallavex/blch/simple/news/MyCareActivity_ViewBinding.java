/*
 * Looks up MyCareActivity's required grid view from the source when constructed and clears it
 * again in unbind.
 */
package com.tallavex.blch.simple.news;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.view.MyGridView;

public class MyCareActivity_ViewBinding<T extends MyCareActivity> implements Unbinder {
  protected T target;

  public MyCareActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.gridView = finder.findRequiredViewAsType(source, R.id.news_care_gridview, "field 'gridView'", MyGridView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridView = null;

    this.target = null;
  }
}

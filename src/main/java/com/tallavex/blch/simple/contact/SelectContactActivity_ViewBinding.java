/*
 * Assigns each view field of SelectContactActivity by looking up its id in source, and nulls them
 * all on unbind. ButterKnife's findRequiredView and findRequiredViewAsType throw, naming the given
 * field, when a view is missing or has the wrong type, so the layout must contain all nine ids.
 */
package com.tallavex.blch.simple.contact;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class SelectContactActivity_ViewBinding<T extends SelectContactActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  protected T target;

  public SelectContactActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.rootView = finder.findRequiredView(source, R.id.root, "field 'rootView'");
    target.searchBar = finder.findRequiredViewAsType(source, R.id.searchbar, "field 'searchBar'", ContactSearchBar.class);
    target.listView = finder.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.nodataView = finder.findRequiredView(source, R.id.nodata, "field 'nodataView'");
    target.nodataText = finder.findRequiredViewAsType(source, R.id.nodata_text, "field 'nodataText'", TextView.class);
    target.detailBtn = finder.findRequiredViewAsType(source, R.id.detail, "field 'detailBtn'", Button.class);
    target.cancelBtn = finder.findRequiredViewAsType(source, R.id.cancel, "field 'cancelBtn'", Button.class);
    target.okBtn = finder.findRequiredViewAsType(source, R.id.ok, "field 'okBtn'", Button.class);
    target.multiSelectLayout = finder.findRequiredView(source, R.id.multiselect_layout, "field 'multiSelectLayout'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;
    target.searchBar = null;
    target.listView = null;
    target.nodataView = null;
    target.nodataText = null;
    target.detailBtn = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.multiSelectLayout = null;

    // Dropping the reference keeps the activity from staying reachable through this binding.
    this.target = null;
  }
}

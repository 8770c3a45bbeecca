/*
 * Binds ContactSearchActivity's search bar, list, empty-state view and detail button from the
 * layout source into its fields, and unbind nulls those fields again; findRequiredView and the
 * AsType lookups fail with the given description when an id is missing or has another type.
 */
package com.tallavex.blch.simple.contact;

import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class ContactSearchActivity_ViewBinding<T extends ContactSearchActivity> implements Unbinder {
  protected T target;

  public ContactSearchActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.searchBar = finder.findRequiredViewAsType(source, R.id.searchbar, "field 'searchBar'", ContactSearchBar.class);
    target.listView = finder.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.nodataView = finder.findRequiredView(source, R.id.nodata, "field 'nodataView'");
    target.detailBtn = finder.findRequiredViewAsType(source, R.id.detail, "field 'detailBtn'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once: the first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchBar = null;
    target.listView = null;
    target.nodataView = null;
    target.detailBtn = null;

    this.target = null;
  }
}

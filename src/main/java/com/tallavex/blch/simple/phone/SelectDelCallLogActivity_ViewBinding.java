/*
 * Assigns the four @BindView fields of SelectDelCallLogActivity from their layout ids when
 * constructed, and clears them again on unbind.
 */
package com.tallavex.blch.simple.phone;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class SelectDelCallLogActivity_ViewBinding<T extends SelectDelCallLogActivity> implements Unbinder {
  protected T target;

  public SelectDelCallLogActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each view is looked up by id in source and cast to the field's type; the string names the
    // field in the error ButterKnife reports.
    target.listView = finder.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.nodataView = finder.findRequiredViewAsType(source, R.id.nodata, "field 'nodataView'", TextView.class);
    target.llDeleteContact = finder.findRequiredViewAsType(source, R.id.llDeleteContact, "field 'llDeleteContact'", LinearLayout.class);
    target.tvDeleteNum = finder.findRequiredViewAsType(source, R.id.tvNum, "field 'tvDeleteNum'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.nodataView = null;
    target.llDeleteContact = null;
    target.tvDeleteNum = null;

    this.target = null;
  }
}

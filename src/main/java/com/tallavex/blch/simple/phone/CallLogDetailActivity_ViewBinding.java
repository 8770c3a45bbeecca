/*
 * Fills CallLogDetailActivity's seven view fields from the source by resource id when constructed,
 * and sets them to null again on unbind.
 */
package com.tallavex.blch.simple.phone;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class CallLogDetailActivity_ViewBinding<T extends CallLogDetailActivity> implements Unbinder {
  protected T target;

  public CallLogDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The required lookups fail when the id is missing or the view has the wrong type, and the
    // quoted field name goes into that error message.
    target.listView = finder.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.nodataView = finder.findRequiredViewAsType(source, R.id.nodata, "field 'nodataView'", TextView.class);
    target.logNumView = finder.findRequiredViewAsType(source, R.id.tvLogNum, "field 'logNumView'", TextView.class);
    // Fields declared as plain View use findRequiredView, with no type check.
    target.deleteLayout = finder.findRequiredView(source, R.id.delete_layout, "field 'deleteLayout'");
    target.deleteBtn = finder.findRequiredView(source, R.id.llDelete, "field 'deleteBtn'");
    target.cancelBtn = finder.findRequiredView(source, R.id.cancel, "field 'cancelBtn'");
    target.deleteNum = finder.findRequiredViewAsType(source, R.id.tvDeleteLogNum, "field 'deleteNum'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.nodataView = null;
    target.logNumView = null;
    target.deleteLayout = null;
    target.deleteBtn = null;
    target.cancelBtn = null;
    target.deleteNum = null;

    this.target = null;
  }
}

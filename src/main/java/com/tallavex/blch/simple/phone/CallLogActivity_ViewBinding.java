/*
 * Binds the five CallLogActivity view fields by id when constructed and clears them again in
 * unbind. The constructor assigns them in place of annotation-driven lookup, and unbind may run
 * only once per instance.
 */
package com.tallavex.blch.simple.phone;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class CallLogActivity_ViewBinding<T extends CallLogActivity> implements Unbinder {
  protected T target;

  public CallLogActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.listView = finder.findRequiredViewAsType(source, R.id.call_log, "field 'listView'", ListView.class);
    target.nodataView = finder.findRequiredViewAsType(source, R.id.nodata, "field 'nodataView'", LinearLayout.class);
    target.noContactForDetail = finder.findRequiredViewAsType(source, R.id.noContactForDetail, "field 'noContactForDetail'", TextView.class);
    target.dialText = finder.findRequiredViewAsType(source, R.id.call_log_dial_text, "field 'dialText'", TextView.class);
    target.contactText = finder.findRequiredViewAsType(source, R.id.call_log_contact_text, "field 'contactText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind call throws here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.nodataView = null;
    target.noContactForDetail = null;
    target.dialText = null;
    target.contactText = null;

    this.target = null;
  }
}

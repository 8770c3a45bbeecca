/*
 * Fills the detail screen's six view fields by looking up each layout id in the source through the
 * finder, and clears them again on unbind. target is kept only so unbind can reach the same
 * activity.
 */
package com.tallavex.blch.simple.contact;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class ContactsSimpleDetailActivity_ViewBinding<T extends ContactsSimpleDetailActivity> implements Unbinder {
  protected T target;

  public ContactsSimpleDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required and typed to the field's class; the quoted string names the field
    // being filled.
    target.mContactIcon = finder.findRequiredViewAsType(source, R.id.contact_icon, "field 'mContactIcon'", ImageView.class);
    target.mContactName = finder.findRequiredViewAsType(source, R.id.contact_name, "field 'mContactName'", TextView.class);
    target.mSendMessageTV = finder.findRequiredViewAsType(source, R.id.contact_simple_detail_sendmessage, "field 'mSendMessageTV'", TextView.class);
    target.mCallTV = finder.findRequiredViewAsType(source, R.id.contact_simple_detail_call, "field 'mCallTV'", TextView.class);
    target.mDeleteTV = finder.findRequiredViewAsType(source, R.id.contact_simple_detail_delete, "field 'mDeleteTV'", TextView.class);
    target.mPhonesLayout = finder.findRequiredViewAsType(source, R.id.phones_layout, "field 'mPhonesLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Setting target to null at the end makes a second unbind throw here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContactIcon = null;
    target.mContactName = null;
    target.mSendMessageTV = null;
    target.mCallTV = null;
    target.mDeleteTV = null;
    target.mPhonesLayout = null;

    this.target = null;
  }
}

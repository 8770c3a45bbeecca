/*
 * Fills and clears DialActivity's view fields. The constructor looks up each view ID in the source
 * through the Finder and assigns it to the matching public field, and unbind sets all of them back
 * to null.
 */
package com.tallavex.blch.simple.phone;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class DialActivity_ViewBinding<T extends DialActivity> implements Unbinder {
  protected T target;

  public DialActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup is required: the Finder throws if a view is missing, and the field description
    // passed in names the field in that error. The typed lookups also check for TextView or
    // ImageView.
    target.callNum = finder.findRequiredViewAsType(source, R.id.callNum, "field 'callNum'", TextView.class);
    target.deleteBtn = finder.findRequiredViewAsType(source, R.id.num_del, "field 'deleteBtn'", ImageView.class);
    target.dialContactsLayout = finder.findRequiredView(source, R.id.dial_contacts_layout, "field 'dialContactsLayout'");
    target.dialContactView = finder.findRequiredView(source, R.id.dial_contacts, "field 'dialContactView'");
    target.dialContactName = finder.findRequiredViewAsType(source, R.id.dial_contactName, "field 'dialContactName'", TextView.class);
    target.dialContactNum = finder.findRequiredViewAsType(source, R.id.dial_contactNumber, "field 'dialContactNum'", TextView.class);
    target.dialMoreContactBtn = finder.findRequiredView(source, R.id.dial_more_contacts, "field 'dialMoreContactBtn'");
    target.dialContactCount = finder.findRequiredViewAsType(source, R.id.dial_contact_num, "field 'dialContactCount'", TextView.class);
    target.dialAddContact = finder.findRequiredView(source, R.id.dial_add_contact, "field 'dialAddContact'");
    target.singleCardView = finder.findRequiredView(source, R.id.singleCard, "field 'singleCardView'");
    target.multiCardsView = finder.findRequiredView(source, R.id.multiCards, "field 'multiCardsView'");
    target.cardOneTextView = finder.findRequiredViewAsType(source, R.id.cardOneText, "field 'cardOneTextView'", TextView.class);
    target.cardTwoTextView = finder.findRequiredViewAsType(source, R.id.cardTwoText, "field 'cardTwoTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Because target is cleared at the end, a second unbind throws. Nulling the fields means the
    // activity no longer holds these views.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.callNum = null;
    target.deleteBtn = null;
    target.dialContactsLayout = null;
    target.dialContactView = null;
    target.dialContactName = null;
    target.dialContactNum = null;
    target.dialMoreContactBtn = null;
    target.dialContactCount = null;
    target.dialAddContact = null;
    target.singleCardView = null;
    target.multiCardsView = null;
    target.cardOneTextView = null;
    target.cardTwoTextView = null;

    this.target = null;
  }
}

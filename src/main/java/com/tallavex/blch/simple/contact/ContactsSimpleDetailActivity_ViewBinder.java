/*
 * Creates the view binding for a ContactsSimpleDetailActivity, passing the finder and source
 * through so its views can be located and assigned.
 */
package com.tallavex.blch.simple.contact;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactsSimpleDetailActivity_ViewBinder implements ViewBinder<ContactsSimpleDetailActivity> {
  @Override public Unbinder bind(Finder finder, ContactsSimpleDetailActivity target, Object source) {
    return new ContactsSimpleDetailActivity_ViewBinding<>(target, finder, source);
  }
}

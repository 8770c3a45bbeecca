/*
 * Butter Knife calls bind for a ContactsAddActivity; all work is handed to
 * ContactsAddActivity_ViewBinding, which is returned as the Unbinder.
 */
package com.tallavex.blch.simple.contact;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactsAddActivity_ViewBinder implements ViewBinder<ContactsAddActivity> {
  @Override
  public Unbinder bind(Finder finder, ContactsAddActivity target, Object source) {
    return new ContactsAddActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Gives ButterKnife a binder for ContactSearchActivity: each bind call returns a new
 * ContactSearchActivity_ViewBinding built from the given target, finder and source.
 */
package com.tallavex.blch.simple.contact;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Connects ButterKnife.bind(this) to ContactSearchActivity_ViewBinding.
 */
public final class ContactSearchActivity_ViewBinder implements ViewBinder<ContactSearchActivity> {
  @Override
  public Unbinder bind(Finder finder, ContactSearchActivity target, Object source) {
    return new ContactSearchActivity_ViewBinding<>(target, finder, source);
  }
}

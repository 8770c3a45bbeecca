/*
 * Gives ButterKnife the binding for SelectContactActivity by constructing a
 * SelectContactActivity_ViewBinding, which fills the activity's view fields from source.
 */
package com.tallavex.blch.simple.contact;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Connects ButterKnife.bind(this) to SelectContactActivity_ViewBinding.
 */
public final class SelectContactActivity_ViewBinder implements ViewBinder<SelectContactActivity> {
  @Override
  public Unbinder bind(Finder finder, SelectContactActivity target, Object source) {
    return new SelectContactActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Butter Knife entry point that binds a SmsSingleListActivity's views by creating a
 * SmsSingleListActivity_ViewBinding from the finder and source.
 */
package com.tallavex.blch.simple.sms;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SmsSingleListActivity_ViewBinder implements ViewBinder<SmsSingleListActivity> {
  @Override public Unbinder bind(Finder finder, SmsSingleListActivity target, Object source) {
    return new SmsSingleListActivity_ViewBinding<>(target, finder, source);
  }
}

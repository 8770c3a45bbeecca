/*
 * Butter Knife entry point that binds a SmsSendActivity's views by creating a
 * SmsSendActivity_ViewBinding from the given finder and source.
 */
package com.tallavex.blch.simple.sms;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SmsSendActivity_ViewBinder implements ViewBinder<SmsSendActivity> {
  @Override public Unbinder bind(Finder finder, SmsSendActivity target, Object source) {
    return new SmsSendActivity_ViewBinding<>(target, finder, source);
  }
}

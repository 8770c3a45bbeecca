/*
 * Gives ButterKnife one SetDefLauncherActivity_ViewBinding per bind call; that object looks up the
 * views and later clears them.
 */
package com.tallavex.blch.simple.set;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SetDefLauncherActivity_ViewBinder implements ViewBinder<SetDefLauncherActivity> {
  @Override public Unbinder bind(Finder finder, SetDefLauncherActivity target, Object source) {
    return new SetDefLauncherActivity_ViewBinding<>(target, finder, source);
  }
}

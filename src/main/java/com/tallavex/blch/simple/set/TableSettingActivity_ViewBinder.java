/*
 * Hands ButterKnife a TableSettingActivity_ViewBinding for the given activity, which does the
 * actual view lookups.
 */
package com.tallavex.blch.simple.set;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TableSettingActivity_ViewBinder implements ViewBinder<TableSettingActivity> {
  @Override public Unbinder bind(Finder finder, TableSettingActivity target, Object source) {
    return new TableSettingActivity_ViewBinding<>(target, finder, source);
  }
}

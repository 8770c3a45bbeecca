/*
 * Fills the eleven @BindView fields of SetDefLauncherActivity when it is constructed and sets them
 * back to null in unbind. All lookups happen in the constructor, so the activity's fields are
 * usable as soon as ButterKnife.bind returns.
 */
package com.tallavex.blch.simple.set;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class SetDefLauncherActivity_ViewBinding<T extends SetDefLauncherActivity> implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the binding as cleared.
   */
  protected T target;

  public SetDefLauncherActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw if an id is missing from the layout,
    // naming the field given in the quoted text. The AsType form also casts the view to the given
    // class. In SetDefLauncherActivity that exception is caught and printed by onCreate.
    target.scrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.oper1Head = finder.findRequiredView(source, R.id.oper1_head, "field 'oper1Head'");
    target.oper2Head = finder.findRequiredView(source, R.id.oper2_head, "field 'oper2Head'");
    target.oper1Arrow = finder.findRequiredViewAsType(source, R.id.oper1_arrow, "field 'oper1Arrow'", ImageView.class);
    target.oper2Arrow = finder.findRequiredViewAsType(source, R.id.oper2_arrow, "field 'oper2Arrow'", ImageView.class);
    target.oper1Layout = finder.findRequiredView(source, R.id.oper1_Layout, "field 'oper1Layout'");
    target.oper2Layout = finder.findRequiredView(source, R.id.oper2_layout, "field 'oper2Layout'");
    target.gotoDetailView = finder.findRequiredViewAsType(source, R.id.goto_oper_detail, "field 'gotoDetailView'", TextView.class);
    target.clearImage = finder.findRequiredViewAsType(source, R.id.clear_launcher, "field 'clearImage'", ImageView.class);
    target.setImage = finder.findRequiredViewAsType(source, R.id.set_img, "field 'setImage'", ImageView.class);
    target.setBtn = finder.findRequiredViewAsType(source, R.id.setting, "field 'setBtn'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollView = null;
    target.oper1Head = null;
    target.oper2Head = null;
    target.oper1Arrow = null;
    target.oper2Arrow = null;
    target.oper1Layout = null;
    target.oper2Layout = null;
    target.gotoDetailView = null;
    target.clearImage = null;
    target.setImage = null;
    target.setBtn = null;

    this.target = null;
  }
}

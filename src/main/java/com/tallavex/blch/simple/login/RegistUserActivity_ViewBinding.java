/*
 * Fills the seven @BindView fields of a RegistUserActivity with views looked up by id from the
 * given source, and clears them again on unbind. The target reference is kept only until unbind,
 * which uses it to null every field.
 */
package com.tallavex.blch.simple.login;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class RegistUserActivity_ViewBinding<T extends RegistUserActivity> implements Unbinder {
  protected T target;

  public RegistUserActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the field if a view is missing or
    // has another type, so the layout must contain all seven ids.
    target.registPhone = finder.findRequiredViewAsType(source, R.id.regist_phone, "field 'registPhone'", EditText.class);
    target.registPwd = finder.findRequiredViewAsType(source, R.id.regist_pwd, "field 'registPwd'", EditText.class);
    target.registHidePwd = finder.findRequiredViewAsType(source, R.id.regist_hide_pwd, "field 'registHidePwd'", ImageView.class);
    target.registSmsCode = finder.findRequiredViewAsType(source, R.id.regist_sms_code, "field 'registSmsCode'", EditText.class);
    target.registRecommendCode = finder.findRequiredViewAsType(source, R.id.regist_recommend_code, "field 'registRecommendCode'", EditText.class);
    target.registCommit = finder.findRequiredViewAsType(source, R.id.regist_commit, "field 'registCommit'", TextView.class);
    target.registCodeBtn = finder.findRequiredViewAsType(source, R.id.regist_code_btn, "field 'registCodeBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.registPhone = null;
    target.registPwd = null;
    target.registHidePwd = null;
    target.registSmsCode = null;
    target.registRecommendCode = null;
    target.registCommit = null;
    target.registCodeBtn = null;

    this.target = null;
  }
}

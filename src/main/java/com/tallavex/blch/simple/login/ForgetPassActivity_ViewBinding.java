/*
 * Looks up the four views of ForgetPassActivity by id and assigns them to its fields on
 * construction. unbind nulls those fields and the stored target again.
 */
package com.tallavex.blch.simple.login;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class ForgetPassActivity_ViewBinding<T extends ForgetPassActivity> implements Unbinder {
  protected T target;

  public ForgetPassActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A view that is missing or of another type makes ButterKnife fail with an error naming the
    // field in the string.
    target.loginForgetPasswordPhone = finder.findRequiredViewAsType(source, R.id.login_forget_password_phone, "field 'loginForgetPasswordPhone'", EditText.class);
    target.loginForgetPasswordCode = finder.findRequiredViewAsType(source, R.id.login_forget_password_code, "field 'loginForgetPasswordCode'", EditText.class);
    target.loginForgetPasswordCodeBtn = finder.findRequiredViewAsType(source, R.id.login_forget_password_code_btn, "field 'loginForgetPasswordCodeBtn'", TextView.class);
    target.loginForgetPasswordNext = finder.findRequiredViewAsType(source, R.id.login_forget_password_next, "field 'loginForgetPasswordNext'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.loginForgetPasswordPhone = null;
    target.loginForgetPasswordCode = null;
    target.loginForgetPasswordCodeBtn = null;
    target.loginForgetPasswordNext = null;

    // Cleared last, so the check above can catch a repeated unbind.
    this.target = null;
  }
}

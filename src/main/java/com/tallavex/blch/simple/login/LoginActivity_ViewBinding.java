/*
 * Connects LoginActivity's annotated fields to views. The constructor looks up each of the fifteen
 * views by id in source and assigns it to the target, and unbind() later sets every one back to
 * null. The target reference is the only state; clearing it marks the binding as used up.
 */
package com.tallavex.blch.simple.login;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  public LoginActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description when the id is missing or the
    // view has another class, so a layout mismatch shows up at bind time.
    target.loginJump = finder.findRequiredViewAsType(source, R.id.login_jump, "field 'loginJump'", TextView.class);
    target.loginWithPass = finder.findRequiredViewAsType(source, R.id.login_with_pass, "field 'loginWithPass'", TextView.class);
    // The two underline views are plain View fields, so findRequiredView is used without a type
    // check.
    target.loginWithPassBtmline = finder.findRequiredView(source, R.id.login_with_pass_btmline, "field 'loginWithPassBtmline'");
    target.loginWithoutPass = finder.findRequiredViewAsType(source, R.id.login_without_nopass, "field 'loginWithoutPass'", TextView.class);
    target.loginWithoutPassBtmline = finder.findRequiredView(source, R.id.login_without_pass_btmline, "field 'loginWithoutPassBtmline'");
    target.loginMobile = finder.findRequiredViewAsType(source, R.id.login_mobile, "field 'loginMobile'", EditText.class);
    target.loginWithoutPassBtnSms = finder.findRequiredViewAsType(source, R.id.login_without_pass_btnSms, "field 'loginWithoutPassBtnSms'", TextView.class);
    target.loginPassword = finder.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", EditText.class);
    target.loginSeePass = finder.findRequiredViewAsType(source, R.id.login_see_pass, "field 'loginSeePass'", ImageView.class);
    target.login = finder.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
    target.loginForgetPassword = finder.findRequiredViewAsType(source, R.id.login_forget_password, "field 'loginForgetPassword'", TextView.class);
    target.loginNewuserRegist = finder.findRequiredViewAsType(source, R.id.login_newuser_regist, "field 'loginNewuserRegist'", TextView.class);
    target.loginWithPassLinear = finder.findRequiredViewAsType(source, R.id.login_with_pass_linear, "field 'loginWithPassLinear'", LinearLayout.class);
    target.loginWithoutPassCode = finder.findRequiredViewAsType(source, R.id.login_without_pass_code, "field 'loginWithoutPassCode'", EditText.class);
    target.loginWithCodeLinear = finder.findRequiredViewAsType(source, R.id.login_with_code_linear, "field 'loginWithCodeLinear'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind() throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loginJump = null;
    target.loginWithPass = null;
    target.loginWithPassBtmline = null;
    target.loginWithoutPass = null;
    target.loginWithoutPassBtmline = null;
    target.loginMobile = null;
    target.loginWithoutPassBtnSms = null;
    target.loginPassword = null;
    target.loginSeePass = null;
    target.login = null;
    target.loginForgetPassword = null;
    target.loginNewuserRegist = null;
    target.loginWithPassLinear = null;
    target.loginWithoutPassCode = null;
    target.loginWithCodeLinear = null;

    // Clearing target last releases the activity and makes the check above fail on any later call.
    this.target = null;
  }
}

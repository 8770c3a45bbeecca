/*
 * Binds the three views of a ResetPasswordActivity into its fields when constructed and clears
 * them on unbind. Unbind works once per binding.
 */
package com.tallavex.blch.simple.login;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class ResetPasswordActivity_ViewBinding<T extends ResetPasswordActivity> implements Unbinder {
  protected T target;

  public ResetPasswordActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each view is looked up in source by id and cast to the given class. The quoted text names
    // the field when the lookup fails.
    target.loginResetNewPwd = finder.findRequiredViewAsType(source, R.id.login_reset_new_pwd, "field 'loginResetNewPwd'", EditText.class);
    target.loginResetNextNewPwd = finder.findRequiredViewAsType(source, R.id.login_reset_next_new_pwd, "field 'loginResetNextNewPwd'", EditText.class);
    target.loginResetCommit = finder.findRequiredViewAsType(source, R.id.login_reset_commit, "field 'loginResetCommit'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loginResetNewPwd = null;
    target.loginResetNextNewPwd = null;
    target.loginResetCommit = null;

    // Dropping the reference is what lets a repeated unbind be detected above.
    this.target = null;
  }
}

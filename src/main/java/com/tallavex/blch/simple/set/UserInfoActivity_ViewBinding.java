/*
 * Binds the nickname, avatar and logout views into UserInfoActivity's fields. Clicks on the
 * avatar, the phone row and the settings row all go to the activity's single onClick(View), which
 * must tell them apart by view id. The three clickable views are also kept here, so unbind can
 * remove their listeners before clearing the fields.
 */
package com.tallavex.blch.simple.set;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.view.HeadImageView;

public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  protected T target;

  private View userinfoHeadimageView;

  private View lluserinfoPhonenumView;

  private View lluserinfoUsersettingView;

  public UserInfoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.userinfoNickname = finder.findRequiredViewAsType(source, R.id.userinfo_nickname, "field 'userinfoNickname'", TextView.class);
    // The description text names the field and the method and appears in the error thrown when the
    // view is missing; castView checks that it is a HeadImageView.
    view = finder.findRequiredView(source, R.id.userinfo_headimage, "field 'userinfoHeadimage' and method 'onClick'");
    target.userinfoHeadimage = finder.castView(view, R.id.userinfo_headimage, "field 'userinfoHeadimage'", HeadImageView.class);
    userinfoHeadimageView = view;
    // DebouncingOnClickListener drops clicks that arrive before the current one has been handled,
    // so a double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLogoutButton = finder.findRequiredViewAsType(source, R.id.logout, "field 'mLogoutButton'", Button.class);
    // The phone row gets only a click listener and no field.
    view = finder.findRequiredView(source, R.id.lluserinfo_phonenum, "method 'onClick'");
    lluserinfoPhonenumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lluserinfo_usersetting, "method 'onClick'");
    lluserinfoUsersettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userinfoNickname = null;
    target.userinfoHeadimage = null;
    target.mLogoutButton = null;

    // The listeners are removed, so the views no longer reach the activity through target.
    userinfoHeadimageView.setOnClickListener(null);
    userinfoHeadimageView = null;
    lluserinfoPhonenumView.setOnClickListener(null);
    lluserinfoPhonenumView = null;
    lluserinfoUsersettingView.setOnClickListener(null);
    lluserinfoUsersettingView = null;

    this.target = null;
  }
}

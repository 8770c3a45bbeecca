/*
 * Butter Knife binding for ContactsAddActivity: the constructor finds each bound view in source
 * and assigns it to the activity's field. For the four clickable layouts it also installs a
 * listener that forwards clicks to the activity's onClick, which switches on the view id.
 * References to those four views are kept so unbind can remove the listeners after nulling the
 * fields. unbind may run once, since a second call finds target already null and throws.
 */
package com.tallavex.blch.simple.contact;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class ContactsAddActivity_ViewBinding<T extends ContactsAddActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can clear the click listener set on the view.
   */
  private View llcontactsaddImageView;

  private View llcontactsaddCancleView;

  private View llcontactsaddSaveView;

  private View llcontactsaddAddnewphoneView;

  public ContactsAddActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The required lookups fail with the given description when the id is missing from source, and
    // the AsType ones also fail when the view has another type.
    target.contactsaddSetimage = finder.findRequiredViewAsType(source, R.id.contactsadd_setimage, "field 'contactsaddSetimage'", ImageView.class);
    target.contactsaddSetheadtext = finder.findRequiredViewAsType(source, R.id.contactsadd_setheadtext, "field 'contactsaddSetheadtext'", TextView.class);
    View view;
    // One lookup serves both the field and the listener; castView then checks the type for the
    // field alone.
    view = finder.findRequiredView(source, R.id.llcontactsadd_image, "field 'llcontactsaddImage' and method 'onClick'");
    target.llcontactsaddImage = finder.castView(view, R.id.llcontactsadd_image, "field 'llcontactsaddImage'", LinearLayout.class);
    llcontactsaddImageView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession and passes the
    // clicked view on to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contactsaddSetname = finder.findRequiredViewAsType(source, R.id.contactsadd_setname, "field 'contactsaddSetname'", EditText.class);
    target.llView = finder.findRequiredViewAsType(source, R.id.lladdcontacts_phone, "field 'llView'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.llcontactsadd_cancle, "field 'llcontactsaddCancle' and method 'onClick'");
    target.llcontactsaddCancle = finder.castView(view, R.id.llcontactsadd_cancle, "field 'llcontactsaddCancle'", LinearLayout.class);
    llcontactsaddCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llcontactsadd_save, "field 'llcontactsaddSave' and method 'onClick'");
    target.llcontactsaddSave = finder.castView(view, R.id.llcontactsadd_save, "field 'llcontactsaddSave'", LinearLayout.class);
    llcontactsaddSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llcontactsadd_addnewphone, "field 'llcontactsaddAddnewphone' and method 'onClick'");
    target.llcontactsaddAddnewphone = finder.castView(view, R.id.llcontactsadd_addnewphone, "field 'llcontactsaddAddnewphone'", LinearLayout.class);
    llcontactsaddAddnewphoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contentTitle = finder.findRequiredViewAsType(source, R.id.content_title, "field 'contentTitle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contactsaddSetimage = null;
    target.contactsaddSetheadtext = null;
    target.llcontactsaddImage = null;
    target.contactsaddSetname = null;
    target.llView = null;
    target.llcontactsaddCancle = null;
    target.llcontactsaddSave = null;
    target.llcontactsaddAddnewphone = null;
    target.contentTitle = null;

    // Removing the listeners stops clicks from reaching a target whose fields are now null.
    llcontactsaddImageView.setOnClickListener(null);
    llcontactsaddImageView = null;
    llcontactsaddCancleView.setOnClickListener(null);
    llcontactsaddCancleView = null;
    llcontactsaddSaveView.setOnClickListener(null);
    llcontactsaddSaveView = null;
    llcontactsaddAddnewphoneView.setOnClickListener(null);
    llcontactsaddAddnewphoneView = null;

    this.target = null;
  }
}

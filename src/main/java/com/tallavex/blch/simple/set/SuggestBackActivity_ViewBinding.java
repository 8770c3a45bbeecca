/*
 * Binds the feedback text, the phone input and the send bar into the activity's content, phone and
 * linearSend fields on construction. It throws if any view is missing or of another type, and
 * nulls the fields on unbind.
 */
package com.tallavex.blch.simple.set;

import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class SuggestBackActivity_ViewBinding<T extends SuggestBackActivity> implements Unbinder {
  protected T target;

  public SuggestBackActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.linearSend = finder.findRequiredViewAsType(source, R.id.linear_send, "field 'linearSend'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;
    target.phone = null;
    target.linearSend = null;

    this.target = null;
  }
}

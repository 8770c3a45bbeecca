/*
 * Copies thirteen views from a layout source into the fields of a SmsSendActivity, and later
 * releases them. The constructor looks up each view by resource id through the finder, which also
 * checks the view's class, and stores it on the target. The target is kept so that unbind can
 * reach the same fields. unbind clears every field and then the held target, so a binding can be
 * undone exactly once.
 */
package com.tallavex.blch.simple.sms;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class SmsSendActivity_ViewBinding<T extends SmsSendActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is a required one, so binding fails right away if any id is missing or its view
   * has another type, rather than failing on first use. The quoted field name goes into that error
   * message.
   */
  public SmsSendActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.smsSendReceiverText = finder.findRequiredViewAsType(source, R.id.smsSendReceiverText, "field 'smsSendReceiverText'", TextView.class);
    target.smsSendReceiverEdit = finder.findRequiredViewAsType(source, R.id.smsSendReceiverEdit, "field 'smsSendReceiverEdit'", EditText.class);
    target.smsSendAddLinear = finder.findRequiredViewAsType(source, R.id.smsSendAddLinear, "field 'smsSendAddLinear'", LinearLayout.class);
    // This is bound as an EditText, so the layout must hold an EditText, or a subclass of it,
    // under this id, or the type check fails.
    target.smsSendContentText = finder.findRequiredViewAsType(source, R.id.smsSendContentText, "field 'smsSendContentText'", EditText.class);
    target.smsSendLinear = finder.findRequiredViewAsType(source, R.id.smsSendLinear, "field 'smsSendLinear'", LinearLayout.class);
    target.smsOneSendLinear = finder.findRequiredViewAsType(source, R.id.smsOneSendLinear, "field 'smsOneSendLinear'", LinearLayout.class);
    target.smsTwoSendLinear = finder.findRequiredViewAsType(source, R.id.smsTwoSendLinear, "field 'smsTwoSendLinear'", LinearLayout.class);
    target.smsSendPersonLinear = finder.findRequiredViewAsType(source, R.id.smsSendPersonLinear, "field 'smsSendPersonLinear'", LinearLayout.class);
    target.smsSendSearchList = finder.findRequiredViewAsType(source, R.id.smsSendSearchList, "field 'smsSendSearchList'", ListView.class);
    target.smsSendSelectList = finder.findRequiredViewAsType(source, R.id.smsSendSelectList, "field 'smsSendSelectList'", ListView.class);
    target.smsSendSelectLinear = finder.findRequiredViewAsType(source, R.id.smsSendSelectLinear, "field 'smsSendSelectLinear'", LinearLayout.class);
    target.smsSendSelectHideLinear = finder.findRequiredViewAsType(source, R.id.smsSendSelectHideLinear, "field 'smsSendSelectHideLinear'", LinearLayout.class);
    // The field name differs from its id: contentTitle is bound from content_title, so renaming
    // either side needs this line changed too.
    target.contentTitle = finder.findRequiredViewAsType(source, R.id.content_title, "field 'contentTitle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks a binding that was already undone, so a second unbind throws instead of
    // passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.smsSendReceiverText = null;
    target.smsSendReceiverEdit = null;
    target.smsSendAddLinear = null;
    target.smsSendContentText = null;
    target.smsSendLinear = null;
    target.smsOneSendLinear = null;
    target.smsTwoSendLinear = null;
    target.smsSendPersonLinear = null;
    target.smsSendSearchList = null;
    target.smsSendSelectList = null;
    target.smsSendSelectLinear = null;
    target.smsSendSelectHideLinear = null;
    target.contentTitle = null;

    // Clearing the target last makes the check above fire on any later call, and this object stops
    // referring to the activity.
    this.target = null;
  }
}

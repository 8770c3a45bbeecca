/*
 * Copies the message list, the call and send buttons and the send label from a layout source into
 * the fields of a SmsSingleListActivity. The finder looks up each view by id and checks its type.
 * unbind nulls the four fields and the held target once, and a second call throws.
 */
package com.tallavex.blch.simple.sms;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class SmsSingleListActivity_ViewBinding<T extends SmsSingleListActivity> implements Unbinder {
  protected T target;

  public SmsSingleListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The field smsSingleListView is bound from the id smsSingleList, so renaming either one needs
    // this line changed.
    target.smsSingleListView = finder.findRequiredViewAsType(source, R.id.smsSingleList, "field 'smsSingleListView'", ListView.class);
    target.llSmsCallPhone = finder.findRequiredViewAsType(source, R.id.llSmsCallPhone, "field 'llSmsCallPhone'", LinearLayout.class);
    target.llSendSms = finder.findRequiredViewAsType(source, R.id.llSendSms, "field 'llSendSms'", LinearLayout.class);
    target.smsSendText = finder.findRequiredViewAsType(source, R.id.smsSendText, "field 'smsSendText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.smsSingleListView = null;
    target.llSmsCallPhone = null;
    target.llSendSms = null;
    target.smsSendText = null;

    this.target = null;
  }
}

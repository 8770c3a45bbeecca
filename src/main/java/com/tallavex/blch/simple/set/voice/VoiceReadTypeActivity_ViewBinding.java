/*
 * Looks up the three views of VoiceReadTypeActivity in the bound source and assigns them to its
 * package-visible fields, then sets them back to null on unbind. The constructor does all the
 * lookups, so the fields are set as soon as binding returns. A missing or wrongly typed view makes
 * the required lookup fail at bind time.
 */
package com.tallavex.blch.simple.set.voice;

import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;

public class VoiceReadTypeActivity_ViewBinding<T extends VoiceReadTypeActivity> implements Unbinder {
  protected T target;

  public VoiceReadTypeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.downloadButton = finder.findRequiredViewAsType(source, R.id.voice_read_app_download, "field 'downloadButton'", Button.class);
    target.voiceReadTypeLinearLayout = finder.findRequiredViewAsType(source, R.id.voice_read_type, "field 'voiceReadTypeLinearLayout'", LinearLayout.class);
    target.goSetButton = finder.findRequiredViewAsType(source, R.id.voice_read_go_set, "field 'goSetButton'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.downloadButton = null;
    target.voiceReadTypeLinearLayout = null;
    target.goSetButton = null;

    this.target = null;
  }
}

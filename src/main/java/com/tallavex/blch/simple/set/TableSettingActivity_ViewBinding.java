/*
 * Assigns TableSettingActivity's eleven bound view fields from the source's view tree and clears
 * them again on unbind. The constructor looks up each view by id as its expected type, and the
 * quoted field names serve only in the error raised when a lookup fails. unbind nulls every field
 * and then the stored target, so a second call hits the null check and throws.
 */
package com.tallavex.blch.simple.set;

import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.simple.R;
import com.tallavex.blch.simple.view.SwitchToggleButton;

public class TableSettingActivity_ViewBinding<T extends TableSettingActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; that is how a repeated unbind is detected.
   */
  protected T target;

  public TableSettingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.voiceReadBtn = finder.findRequiredViewAsType(source, R.id.table_set_voice_read, "field 'voiceReadBtn'", SwitchToggleButton.class);
    target.voiceTimeBtn = finder.findRequiredViewAsType(source, R.id.voice_time, "field 'voiceTimeBtn'", SwitchToggleButton.class);
    target.voiceHalfTimeBtn = finder.findRequiredViewAsType(source, R.id.voice_half_time, "field 'voiceHalfTimeBtn'", SwitchToggleButton.class);
    target.voicePhoneBtn = finder.findRequiredViewAsType(source, R.id.voice_phone, "field 'voicePhoneBtn'", SwitchToggleButton.class);
    target.voiceSmsBtn = finder.findRequiredViewAsType(source, R.id.voice_sms, "field 'voiceSmsBtn'", SwitchToggleButton.class);
    target.voiceDialBtn = finder.findRequiredViewAsType(source, R.id.voice_dial, "field 'voiceDialBtn'", SwitchToggleButton.class);
    target.voiceReadType = finder.findRequiredViewAsType(source, R.id.voice_read_type, "field 'voiceReadType'", LinearLayout.class);
    target.voiceSmsType = finder.findRequiredViewAsType(source, R.id.voice_sms_type, "field 'voiceSmsType'", LinearLayout.class);
    target.musicBar = finder.findRequiredViewAsType(source, R.id.musicbar, "field 'musicBar'", SeekBar.class);
    target.voiceBar = finder.findRequiredViewAsType(source, R.id.voicebar, "field 'voiceBar'", SeekBar.class);
    target.ringBar = finder.findRequiredViewAsType(source, R.id.ringbar, "field 'ringBar'", SeekBar.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.voiceReadBtn = null;
    target.voiceTimeBtn = null;
    target.voiceHalfTimeBtn = null;
    target.voicePhoneBtn = null;
    target.voiceSmsBtn = null;
    target.voiceDialBtn = null;
    target.voiceReadType = null;
    target.voiceSmsType = null;
    target.musicBar = null;
    target.voiceBar = null;
    target.ringBar = null;

    // Cleared last, after the fields, so this binding no longer references the activity.
    this.target = null;
  }
}

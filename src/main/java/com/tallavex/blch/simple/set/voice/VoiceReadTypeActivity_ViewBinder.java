/*
 * Lets ButterKnife bind VoiceReadTypeActivity by handing each bind call to a new
 * VoiceReadTypeActivity_ViewBinding, which does the lookups and the unbinding.
 */
package com.tallavex.blch.simple.set.voice;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VoiceReadTypeActivity_ViewBinder implements ViewBinder<VoiceReadTypeActivity> {
  @Override
  public Unbinder bind(Finder finder, VoiceReadTypeActivity target, Object source) {
    return new VoiceReadTypeActivity_ViewBinding<>(target, finder, source);
  }
}

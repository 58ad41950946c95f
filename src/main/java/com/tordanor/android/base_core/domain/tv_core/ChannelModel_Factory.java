package com.tordanor.android.base_core.domain.tv_core;

import dagger.internal.Factory;

/** Dagger factory of the shared channel model; the component caches it once per app. */
public final class ChannelModel_Factory implements Factory<ChannelModel> {
  @Override
  public ChannelModel get() {
    return newInstance();
  }

  public static ChannelModel_Factory create() {
    return new ChannelModel_Factory();
  }

  public static ChannelModel newInstance() {
    return new ChannelModel();
  }
}

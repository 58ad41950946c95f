package com.tordanor.android.base_core.domain.main_frame;

import dagger.internal.Factory;

/**
 * Dagger factory of the master brain; the component wraps it in a single-check provider so the
 * whole app shares one.
 */
public final class MasterBrain_Factory implements Factory<MasterBrain> {
  @Override
  public MasterBrain get() {
    return newInstance();
  }

  public static MasterBrain_Factory create() {
    return new MasterBrain_Factory();
  }

  public static MasterBrain newInstance() {
    return new MasterBrain();
  }
}

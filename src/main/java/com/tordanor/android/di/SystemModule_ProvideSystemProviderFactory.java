package com.tordanor.android.di;

import dagger.internal.Factory;

/**
 * The system provider from the system module; id 0 is the app's binding, id 1 the core modules'
 * (both the application's one description of device and build).
 */
public final class SystemModule_ProvideSystemProviderFactory implements Factory<Object> {
  private final PushModule module;

  private final int id;

  public SystemModule_ProvideSystemProviderFactory(PushModule module, int id) {
    this.module = module;
    this.id = id;
  }

  @Override
  public Object get() {
    switch (id) {
      case 0:
      case 1:
        return module.provideSystemProvider();
      default: throw new AssertionError(id);
    }
  }
}

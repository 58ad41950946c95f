/*
 * One factory class serves two RepositoryModule bindings, selected by the construction id. Each
 * get() calls the module again, which builds a new ApiGetImpl or preferences wrapper.
 */
package com.tordanor.android.di;

import dagger.internal.Factory;

/** Merged RepositoryModule factory: id 0 the backend API, id 1 the shared-preferences store. */
public final class RepositoryModule_ProvideApiFactory implements Factory<Object> {
  private final RepositoryModule module;

  private final int id;

  public RepositoryModule_ProvideApiFactory(RepositoryModule module, int id) {
    this.module = module;
    this.id = id;
  }

  @Override
  public Object get() {
    switch (id) {
      case 0: return module.provideApi();
      case 1: return module.provideSharedPreferences();
      default: throw new AssertionError(id);
    }
  }
}

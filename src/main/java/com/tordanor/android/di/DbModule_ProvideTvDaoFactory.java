/*
 * One factory class serves five DbModule bindings, and the id fixed at construction picks the
 * provide method. Each get() returns a new DAO over the module's one lazily opened database.
 */
package com.tordanor.android.di;

import dagger.internal.Factory;

/** Merged DbModule factory: id 0 TV, 1 catch-up, 2 DRM licence, 3 i18n, 4 VOD DAO. */
public final class DbModule_ProvideTvDaoFactory implements Factory<Object> {
  private final DbModule module;

  private final int id;

  public DbModule_ProvideTvDaoFactory(DbModule module, int id) {
    this.module = module;
    this.id = id;
  }

  @Override
  public Object get() {
    switch (id) {
      case 0: return module.provideTvDao();
      case 1: return module.provideCatchupDao();
      case 2: return module.provideDrmPersistentLicenseDao();
      case 3: return module.provideI18nDao();
      case 4: return module.provideVodDao();
      // An id outside 0–4 fails at the first get(), not at construction.
      default: throw new AssertionError(id);
    }
  }
}

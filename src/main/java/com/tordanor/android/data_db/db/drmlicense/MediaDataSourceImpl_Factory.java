/*
 * Dagger factory that builds a MediaDataSourceImpl from a licence DAO provider and a preferences
 * provider.
 */
package com.tordanor.android.data_db.db.drmlicense;

import com.tordanor.android.repository.gateways.db.SharedPreferencesGet;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaDataSourceImpl_Factory implements Factory<MediaDataSourceImpl> {
  private final Provider<DrmPersistentLicenseDao> daoProvider;

  private final Provider<SharedPreferencesGet> sharedPreferencesProvider;

  /**
   * The providers are stored, not resolved, so the dependencies are fetched only when get() runs.
   */
  public MediaDataSourceImpl_Factory(Provider<DrmPersistentLicenseDao> daoProvider,
      Provider<SharedPreferencesGet> sharedPreferencesProvider) {
    this.daoProvider = daoProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public MediaDataSourceImpl get() {
    // Nothing is cached: each get() creates a new instance and fetches both dependencies from
    // their providers in constructor order.
    return new MediaDataSourceImpl(daoProvider.get(), sharedPreferencesProvider.get());
  }

  public static MediaDataSourceImpl_Factory create(Provider<DrmPersistentLicenseDao> daoProvider,
      Provider<SharedPreferencesGet> sharedPreferencesProvider) {
    return new MediaDataSourceImpl_Factory(daoProvider, sharedPreferencesProvider);
  }
}

/*
 * Dagger factory for TvDbSourceImpl. Each get() asks the DAO and preferences providers and builds
 * a new instance over what they return. create() only stores the providers, so nothing is resolved
 * until get().
 */
package com.tordanor.android.data_db.db.tv;

import com.tordanor.android.repository.gateways.db.SharedPreferencesGet;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TvDbSourceImpl_Factory implements Factory<TvDbSourceImpl> {
  private final Provider<TvDao> daoProvider;

  private final Provider<SharedPreferencesGet> sharedPreferencesProvider;

  public TvDbSourceImpl_Factory(Provider<TvDao> daoProvider, Provider<SharedPreferencesGet> sharedPreferencesProvider) {
    this.daoProvider = daoProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public TvDbSourceImpl get() {
    // Arguments follow the constructor's order: DAO first, preferences second.
    return new TvDbSourceImpl(daoProvider.get(), sharedPreferencesProvider.get());
  }

  public static TvDbSourceImpl_Factory create(Provider<TvDao> daoProvider,
      Provider<SharedPreferencesGet> sharedPreferencesProvider) {
    return new TvDbSourceImpl_Factory(daoProvider, sharedPreferencesProvider);
  }
}

/*
 * Dagger factory that builds a new I18nDataSourceImpl on each get(). It asks both providers at
 * that moment. create() only wraps the two providers and resolves neither.
 */
package com.tordanor.android.data_db.db.i18n;

import com.tordanor.android.repository.gateways.db.SharedPreferencesGet;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class I18nDataSourceImpl_Factory implements Factory<I18nDataSourceImpl> {
  private final Provider<I18nDao> daoProvider;

  private final Provider<SharedPreferencesGet> sharedPreferencesProvider;

  public I18nDataSourceImpl_Factory(Provider<I18nDao> daoProvider, Provider<SharedPreferencesGet> sharedPreferencesProvider) {
    this.daoProvider = daoProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public I18nDataSourceImpl get() {
    // The providers are asked only here, so their own scoping decides whether separate instances
    // share one DAO and preferences object.
    return new I18nDataSourceImpl(daoProvider.get(), sharedPreferencesProvider.get());
  }

  public static I18nDataSourceImpl_Factory create(Provider<I18nDao> daoProvider,
      Provider<SharedPreferencesGet> sharedPreferencesProvider) {
    return new I18nDataSourceImpl_Factory(daoProvider, sharedPreferencesProvider);
  }
}

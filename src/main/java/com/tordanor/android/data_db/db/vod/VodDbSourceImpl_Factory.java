/*
 * Dagger factory that builds a new VodDbSourceImpl on each get(), over the DAO its provider
 * returns. create() only wraps the provider.
 */
package com.tordanor.android.data_db.db.vod;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VodDbSourceImpl_Factory implements Factory<VodDbSourceImpl> {
  private final Provider<VodDao> vodDaoProvider;

  public VodDbSourceImpl_Factory(Provider<VodDao> vodDaoProvider) {
    this.vodDaoProvider = vodDaoProvider;
  }

  @Override
  public VodDbSourceImpl get() {
    return new VodDbSourceImpl(vodDaoProvider.get());
  }

  public static VodDbSourceImpl_Factory create(Provider<VodDao> vodDaoProvider) {
    return new VodDbSourceImpl_Factory(vodDaoProvider);
  }
}

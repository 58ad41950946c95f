/*
 * Dagger factory that builds a CatchupDbSourceImpl from the provided CatchupDao.
 */
package com.tordanor.android.data_db.db.catchup;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatchupDbSourceImpl_Factory implements Factory<CatchupDbSourceImpl> {
  private final Provider<CatchupDao> catchupDaoProvider;

  public CatchupDbSourceImpl_Factory(Provider<CatchupDao> catchupDaoProvider) {
    this.catchupDaoProvider = catchupDaoProvider;
  }

  @Override
  public CatchupDbSourceImpl get() {
    // Each call builds a new instance and asks the provider for the dao again.
    return new CatchupDbSourceImpl(catchupDaoProvider.get());
  }

  public static CatchupDbSourceImpl_Factory create(Provider<CatchupDao> catchupDaoProvider) {
    return new CatchupDbSourceImpl_Factory(catchupDaoProvider);
  }
}

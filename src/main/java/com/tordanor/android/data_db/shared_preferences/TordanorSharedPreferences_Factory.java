/*
 * Supplies TordanorSharedPreferences from an application-context provider. get() resolves the
 * context and passes it to newInstance. Code that already holds a context can call newInstance
 * directly.
 */
package com.tordanor.android.data_db.shared_preferences;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory with no scoping here, so every get() builds a new TordanorSharedPreferences over
 * the same preferences file.
 */
public final class TordanorSharedPreferences_Factory implements Factory<TordanorSharedPreferences> {
  private final Provider<Context> applicationContextProvider;

  public TordanorSharedPreferences_Factory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public TordanorSharedPreferences get() {
    return newInstance(applicationContextProvider.get());
  }

  public static TordanorSharedPreferences_Factory create(Provider<Context> applicationContextProvider) {
    return new TordanorSharedPreferences_Factory(applicationContextProvider);
  }

  /**
   * The one constructor call in this factory, so get() and direct callers build instances the same
   * way.
   */
  public static TordanorSharedPreferences newInstance(Context applicationContext) {
    return new TordanorSharedPreferences(applicationContext);
  }
}

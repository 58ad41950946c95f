/*
 * Dagger factory that builds a new ConnectionProviderImpl on every get(), with the context the
 * injected provider gives at that call.
 */
package com.tordanor.android;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Builds the connection provider over the application context. */
public final class ConnectionProviderImpl_Factory implements Factory<ConnectionProviderImpl> {
  /**
   * Read only in get(), never at construction.
   */
  private final Provider<Context> contextProvider;

  public ConnectionProviderImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectionProviderImpl get() {
    return new ConnectionProviderImpl(contextProvider.get());
  }
}

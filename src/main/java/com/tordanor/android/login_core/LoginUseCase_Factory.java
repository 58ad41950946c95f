/*
 * Supplies the login use case to the injection graph from providers kept since construction. The
 * typed values are cast to the constructor's parameter types, while the push provider and
 * fingerprint observer pass uncast into the Any? parameters. Building a use case also registers it
 * with the master brain, so each built instance is registered.
 */
package com.tordanor.android.login_core;

import com.tordanor.android.base_core.domain.SystemProvider;
import com.tordanor.android.base_core.domain.main_frame.MasterBrain;
import com.tordanor.android.repository.login.repository.LoginRepositoryImpl;
import com.tordanor.android.repository.push.PushRepositoryImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for the login use case; every get() resolves the eight providers in order and
 * builds a new use case (the graph wraps it in a SingleCheck).
 */
public final class LoginUseCase_Factory implements Factory<LoginUseCase> {
  /**
   * These are raw providers, so each value comes back as Object and needs the cast in get(); a
   * provider of the wrong type fails there with a ClassCastException.
   */
  private final Provider repositoryProvider;
  private final Provider systemProvider;
  private final Provider baseCoreSystemProvider;
  private final Provider pushRepositoryProvider;
  private final Provider pushProvider;
  private final Provider masterBrainProvider;
  private final Provider fingerPrintObserverProvider;
  private final Provider trueIdLoginProvider;

  public LoginUseCase_Factory(Provider repositoryProvider, Provider systemProvider,
      Provider baseCoreSystemProvider, Provider pushRepositoryProvider, Provider pushProvider,
      Provider masterBrainProvider, Provider fingerPrintObserverProvider,
      Provider trueIdLoginProvider) {
    this.repositoryProvider = repositoryProvider;
    this.systemProvider = systemProvider;
    this.baseCoreSystemProvider = baseCoreSystemProvider;
    this.pushRepositoryProvider = pushRepositoryProvider;
    this.pushProvider = pushProvider;
    this.masterBrainProvider = masterBrainProvider;
    this.fingerPrintObserverProvider = fingerPrintObserverProvider;
    this.trueIdLoginProvider = trueIdLoginProvider;
  }

  @Override
  public LoginUseCase get() {
    // The argument order must match the LoginUseCase constructor; the two SystemProvider arguments
    // share a type, so swapping them would still compile.
    return new LoginUseCase(
        (LoginRepositoryImpl) repositoryProvider.get(),
        (SystemProvider) systemProvider.get(),
        (SystemProvider) baseCoreSystemProvider.get(),
        (PushRepositoryImpl) pushRepositoryProvider.get(),
        pushProvider.get(),
        (MasterBrain) masterBrainProvider.get(),
        fingerPrintObserverProvider.get(),
        (TrueIdLogin) trueIdLoginProvider.get());
  }
}

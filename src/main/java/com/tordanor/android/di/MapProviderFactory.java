package com.tordanor.android.di;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * Merged factory with two forms. Built over a module with an id, get() asks that module for one
 * binding: 1 announcement observer, 2 error observer, 3 fingerprint observer, 4 Marlin provider,
 * 5 push provider, 6 TrueID login. Built over a map of view-model providers (the main frame
 * subcomponents), get() hands out that map, unmodifiable.
 */
public final class MapProviderFactory implements Factory<Object> {
  private final Object module;

  private final int id;

  private final Map<Class<?>, Provider<?>> contributions;

  public MapProviderFactory(Object module, int id) {
    this.module = module;
    this.id = id;
    this.contributions = null;
  }

  public MapProviderFactory(LinkedHashMap<Class<?>, Provider<?>> contributions) {
    this.module = null;
    this.id = 0;
    this.contributions = Collections.unmodifiableMap(new LinkedHashMap<>(contributions));
  }

  @Override
  public Object get() {
    if (contributions != null) {
      return contributions;
    }
    switch (id) {
      case 1: return ((AnnouncementObserverModule) module).provideAnnouncementObserver();
      case 2: return ((ErrorObserverModule) module).provideErrorObserver();
      case 3: return ((FingerPrintModule) module).provideFingerPrintObserver();
      case 4: return ((PushModule) module).provideMerlin();
      case 5: return ((PushModule) module).providePush();
      case 6: return ((TrueIdLoginModule) module).provideTrueIdLogin();
      default: throw new AssertionError(id);
    }
  }
}

package com.tordanor.android.di;

import java.util.LinkedHashMap;

import javax.inject.Provider;

/** Collects view-model providers by class, in insertion order, for a MapProviderFactory. */
public final class MapProviderFactory$Builder {
  public final LinkedHashMap<Class<?>, Provider<?>> accountMeta = new LinkedHashMap<>();

  public MapProviderFactory$Builder put(Class<?> key, Provider<?> provider) {
    if (key == null || provider == null) {
      throw new NullPointerException("key and provider must not be null");
    }
    accountMeta.put(key, provider);
    return this;
  }
}

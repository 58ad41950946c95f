/*
 * One factory class serves two bindings, and id picks which one get() builds. get() reads each of
 * the seven providers once, in order, and casts each value to the parameter type at that position.
 * The providers must therefore be passed in the order the chosen id's constructor expects. Each
 * call returns a new object, because nothing is cached here.
 */
package com.tordanor.android;

import com.tordanor.android.base_core.domain.bundles.BundleRepository;
import com.tordanor.android.base_core.domain.partners_product.PartnerProductRepository;
import com.tordanor.android.base_core.domain.tv_core.TVRepository;
import com.tordanor.android.live_events_core.LiveEventRepository;
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl;
import com.tordanor.android.repository.main_screen.MainScreenNetSource;
import com.tordanor.android.repository.main_screen.MainScreenRepositoryImpl;
import com.tordanor.android.vod_core.VodRepository;

import android.content.Context;
import com.tordanor.android.base_core.domain.SystemProvider;
import com.tordanor.android.base_core.domain.google_tv.GoogleTvManager;
import com.tordanor.android.base_core.utils.ConnectionProvider;
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences;
import com.tordanor.android.repository.media.MediaRepositoryImpl;
import com.tordanor.media_core.MarlinProvider;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Merged seven-input factory: id 0 the media engine (context, preferences store, media repository,
 * system provider, Marlin provider, Google TV manager, connection provider), id 1 the main screen
 * repository (TV, VOD, carousels, live event, bundle and partners repositories, main screen net
 * source). Each is built here once its class is in the build.
 */
public final class MediaEngineImpl_Factory implements Factory<Object> {
  /**
   * The providers are raw and untyped, so their meaning depends on id; one passed in the wrong
   * slot fails only later, as a ClassCastException inside get().
   */
  private final Provider provider1;
  private final Provider provider2;
  private final Provider provider3;
  private final Provider provider4;
  private final Provider provider5;
  private final Provider provider6;
  private final Provider provider7;
  /**
   * Fixed at construction; only 0 and 1 are handled.
   */
  private final int id;

  public MediaEngineImpl_Factory(Provider provider1, Provider provider2, Provider provider3,
      Provider provider4, Provider provider5, Provider provider6, Provider provider7, int id) {
    this.provider1 = provider1;
    this.provider2 = provider2;
    this.provider3 = provider3;
    this.provider4 = provider4;
    this.provider5 = provider5;
    this.provider6 = provider6;
    this.provider7 = provider7;
    this.id = id;
  }

  @Override
  public Object get() {
    // Example: a factory built with id 1 hands provider1's value to MainScreenRepositoryImpl as
    // the TVRepository and provider7's as the MainScreenNetSource.
    switch (id) {
      case 0: return new MediaEngineImpl((Context) provider1.get(), (TordanorSharedPreferences) provider2.get(),
          (MediaRepositoryImpl) provider3.get(), (SystemProvider) provider4.get(), (MarlinProvider) provider5.get(),
          (GoogleTvManager) provider6.get(), (ConnectionProvider) provider7.get());
      case 1: return new MainScreenRepositoryImpl((TVRepository) provider1.get(), (VodRepository) provider2.get(),
          (CarouselsRepositoryImpl) provider3.get(), (LiveEventRepository) provider4.get(), (BundleRepository) provider5.get(),
          (PartnerProductRepository) provider6.get(), (MainScreenNetSource) provider7.get());
      // Any other id throws an AssertionError that carries the id, on each get() rather than when
      // the factory is built.
      default: throw new AssertionError(id);
    }
  }
}

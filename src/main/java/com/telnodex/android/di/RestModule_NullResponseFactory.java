/*
 * Supplies the Retrofit Converter.Factory returned by RestModule.nullResponse(). The module is
 * called again on every get(), with no caching here.
 */
package com.telnodex.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Converter;

public final class RestModule_NullResponseFactory implements Factory<Converter.Factory> {
  private final RestModule module;

  public RestModule_NullResponseFactory(RestModule module) {
    this.module = module;
  }

  @Override
  public Converter.Factory get() {
    return nullResponse(module);
  }

  public static RestModule_NullResponseFactory create(RestModule module) {
    return new RestModule_NullResponseFactory(module);
  }

  /**
   * This static form does the work for get(). A null converter factory from the module throws a
   * NullPointerException with the message below.
   */
  public static Converter.Factory nullResponse(RestModule instance) {
    return Preconditions.checkNotNull(instance.nullResponse(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

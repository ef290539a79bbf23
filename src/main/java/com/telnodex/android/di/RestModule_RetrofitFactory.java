/*
 * Builds a Retrofit through RestModule.retrofit, reading the base URL string from baseURLProvider
 * each time get() runs. DaggerAppComponent wraps this factory in DoubleCheck, so Retrofit is built
 * once per component.
 */
package com.telnodex.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RestModule_RetrofitFactory implements Factory<Retrofit> {
  private final RestModule module;

  private final Provider<String> baseURLProvider;

  public RestModule_RetrofitFactory(RestModule module, Provider<String> baseURLProvider) {
    this.module = module;
    this.baseURLProvider = baseURLProvider;
  }

  @Override
  public Retrofit get() {
    return retrofit(module, baseURLProvider.get());
  }

  public static RestModule_RetrofitFactory create(RestModule module,
      Provider<String> baseURLProvider) {
    return new RestModule_RetrofitFactory(module, baseURLProvider);
  }

  /**
   * The baseURL is passed to the module unchanged. A null Retrofit from the module throws a
   * NullPointerException.
   */
  public static Retrofit retrofit(RestModule instance, String baseURL) {
    return Preconditions.checkNotNull(instance.retrofit(baseURL), "Cannot return null from a non-@Nullable @Provides method");
  }
}

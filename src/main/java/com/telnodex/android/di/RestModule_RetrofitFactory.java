package com.telnodex.android.di;

import d.b.b_2;
import d.b.c_2;

import f.a.a_2;

import retrofit2.Retrofit;

public final class RestModule_RetrofitFactory implements b_2<Retrofit> {
  private final RestModule module;

  private final a_2<String> baseURLProvider;

  public RestModule_RetrofitFactory(RestModule module, a_2<String> baseURLProvider) {
    this.module = module;
    this.baseURLProvider = baseURLProvider;
  }

  @Override
  public Retrofit get() {
    // Resolves the base URL from its provider, which is RestModule's address, before the module
    // builds Retrofit.
    return retrofit(module, baseURLProvider.get());
  }

  public static RestModule_RetrofitFactory create(RestModule module,
      a_2<String> baseURLProvider) {
    return new RestModule_RetrofitFactory(module, baseURLProvider);
  }

  public static Retrofit retrofit(RestModule instance, String baseURL) {
    return c_2.a(instance.retrofit(baseURL), "Cannot return null from a non-@Nullable @Provides method");
  }
}

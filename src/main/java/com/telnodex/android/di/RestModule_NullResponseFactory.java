package com.telnodex.android.di;

import d.b.b_2;
import d.b.c_2;

import retrofit2.f_2;

/**
 * Each get() asks the module for a new value; nothing is kept here.
 */
public final class RestModule_NullResponseFactory implements b_2<f_2.a_2> {
  private final RestModule module;

  public RestModule_NullResponseFactory(RestModule module) {
    this.module = module;
  }

  @Override
  public f_2.a_2 get() {
    return nullResponse(module);
  }

  public static RestModule_NullResponseFactory create(RestModule module) {
    return new RestModule_NullResponseFactory(module);
  }

  public static f_2.a_2 nullResponse(RestModule instance) {
    return c_2.a(instance.nullResponse(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

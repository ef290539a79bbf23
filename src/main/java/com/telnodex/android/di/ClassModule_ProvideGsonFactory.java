package com.telnodex.android.di;

import com.google.gson.Gson;

import d.b.b_2;
import d.b.c_2;

/**
 * Each get() calls the module's provideGson again; DaggerAppComponent wraps this factory before
 * use.
 */
public final class ClassModule_ProvideGsonFactory implements b_2<Gson> {
  private final ClassModule module;

  public ClassModule_ProvideGsonFactory(ClassModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static ClassModule_ProvideGsonFactory create(ClassModule module) {
    return new ClassModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(ClassModule instance) {
    return c_2.a(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

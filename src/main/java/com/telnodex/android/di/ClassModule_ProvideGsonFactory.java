/*
 * Adapts ClassModule.provideGson() to a Dagger Factory. Each get() calls the module again, so Gson
 * is reused only when a caching wrapper such as DoubleCheck surrounds this factory.
 */
package com.telnodex.android.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClassModule_ProvideGsonFactory implements Factory<Gson> {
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

  /**
   * A null Gson from the module throws a NullPointerException with the message below.
   */
  public static Gson provideGson(ClassModule instance) {
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

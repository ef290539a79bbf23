/*
 * Supplies the Context held by an AppModule. Each get() calls instance.context() again without
 * caching, and a null from the module throws a NullPointerException.
 */
package com.telnodex.android.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return context(module);
  }

  /**
   * DaggerAppComponent.provideContext calls this static form directly, without going through a
   * factory instance.
   */
  public static Context context(AppModule instance) {
    return Preconditions.checkNotNull(instance.context(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ContextFactory create(AppModule module) {
    return new AppModule_ContextFactory(module);
  }
}

/*
 * Builds a Picasso through ClassModule.providePicasso. The Context comes from contextProvider when
 * get() runs, not when the factory is constructed.
 */
package com.telnodex.android.di;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClassModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final ClassModule module;

  private final Provider<Context> contextProvider;

  public ClassModule_ProvidePicassoFactory(ClassModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Picasso get() {
    // The context is fetched again on every call. In DaggerAppComponent that provider is unscoped,
    // so each call asks AppModule for it.
    return providePicasso(module, contextProvider.get());
  }

  public static ClassModule_ProvidePicassoFactory create(ClassModule module,
      Provider<Context> contextProvider) {
    return new ClassModule_ProvidePicassoFactory(module, contextProvider);
  }

  /**
   * If the module returns null for the given context, a NullPointerException with the message
   * below is thrown.
   */
  public static Picasso providePicasso(ClassModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providePicasso(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

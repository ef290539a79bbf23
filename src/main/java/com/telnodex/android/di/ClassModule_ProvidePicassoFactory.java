package com.telnodex.android.di;

import android.content.Context;

import com.squareup.picasso.Picasso;

import d.b.b_2;
import d.b.c_2;

import f.a.a_2;

public final class ClassModule_ProvidePicassoFactory implements b_2<Picasso> {
  private final ClassModule module;

  private final a_2<Context> contextProvider;

  public ClassModule_ProvidePicassoFactory(ClassModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Picasso get() {
    // The Context is taken from its provider on every get(), before the module builds Picasso.
    return providePicasso(module, contextProvider.get());
  }

  public static ClassModule_ProvidePicassoFactory create(ClassModule module,
      a_2<Context> contextProvider) {
    return new ClassModule_ProvidePicassoFactory(module, contextProvider);
  }

  /**
   * Static form lets callers supply the Context themselves without going through a provider.
   */
  public static Picasso providePicasso(ClassModule instance, Context context) {
    return c_2.a(instance.providePicasso(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

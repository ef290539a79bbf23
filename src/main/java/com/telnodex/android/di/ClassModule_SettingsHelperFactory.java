/*
 * Adapts ClassModule.settingsHelper() to a Dagger Factory and calls the module on each get().
 * DaggerAppComponent wraps this factory in DoubleCheck, and the address provider depends on it.
 */
package com.telnodex.android.di;

import com.telnodex.android.common.helper.SettingsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClassModule_SettingsHelperFactory implements Factory<SettingsHelper> {
  private final ClassModule module;

  public ClassModule_SettingsHelperFactory(ClassModule module) {
    this.module = module;
  }

  @Override
  public SettingsHelper get() {
    return settingsHelper(module);
  }

  public static ClassModule_SettingsHelperFactory create(ClassModule module) {
    return new ClassModule_SettingsHelperFactory(module);
  }

  /**
   * A null SettingsHelper from the module throws a NullPointerException instead of being handed
   * on.
   */
  public static SettingsHelper settingsHelper(ClassModule instance) {
    return Preconditions.checkNotNull(instance.settingsHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

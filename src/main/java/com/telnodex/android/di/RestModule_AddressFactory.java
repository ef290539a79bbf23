/*
 * Produces the address String by passing the SettingsHelper from settingsHelperProvider into
 * RestModule.address. In DaggerAppComponent this result feeds RestModule_RetrofitFactory as its
 * base URL.
 */
package com.telnodex.android.di;

import com.telnodex.android.common.helper.SettingsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RestModule_AddressFactory implements Factory<String> {
  private final RestModule module;

  private final Provider<SettingsHelper> settingsHelperProvider;

  public RestModule_AddressFactory(RestModule module,
      Provider<SettingsHelper> settingsHelperProvider) {
    this.module = module;
    this.settingsHelperProvider = settingsHelperProvider;
  }

  @Override
  public String get() {
    // The helper is requested on every call. The scoped provider in DaggerAppComponent hands back
    // the same helper each time.
    return address(module, settingsHelperProvider.get());
  }

  /**
   * A null address from the module throws a NullPointerException before it can reach Retrofit.
   */
  public static String address(RestModule instance, SettingsHelper settingsHelper) {
    return Preconditions.checkNotNull(instance.address(settingsHelper), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RestModule_AddressFactory create(RestModule module,
      Provider<SettingsHelper> settingsHelperProvider) {
    return new RestModule_AddressFactory(module, settingsHelperProvider);
  }
}

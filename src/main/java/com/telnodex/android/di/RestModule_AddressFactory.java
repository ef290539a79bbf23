package com.telnodex.android.di;

import com.telnodex.android.common.helper.SettingsHelper;

import d.b.b_2;
import d.b.c_2;

import f.a.a_2;

public final class RestModule_AddressFactory implements b_2<String> {
  private final RestModule module;

  private final a_2<SettingsHelper> settingsHelperProvider;

  public RestModule_AddressFactory(RestModule module,
      a_2<SettingsHelper> settingsHelperProvider) {
    this.module = module;
    this.settingsHelperProvider = settingsHelperProvider;
  }

  @Override
  public String get() {
    // Fetches the SettingsHelper from its provider on each get() and hands it to the module's
    // address method.
    return address(module, settingsHelperProvider.get());
  }

  /**
   * The resulting string is what RestModule_RetrofitFactory takes as its base URL.
   */
  public static String address(RestModule instance, SettingsHelper settingsHelper) {
    return c_2.a(instance.address(settingsHelper), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RestModule_AddressFactory create(RestModule module,
      a_2<SettingsHelper> settingsHelperProvider) {
    return new RestModule_AddressFactory(module, settingsHelperProvider);
  }
}

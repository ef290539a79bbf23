package com.telnodex.android.di;

import android.content.Context;

import com.google.gson.Gson;
import com.telnodex.android.common.helper.SettingsHelper;
import com.squareup.picasso.Picasso;

import d.b.c_2;

import f.a.a_2;

import retrofit2.Retrofit;

/**
 * Wires the three modules; providers are created once in initialize and reused by every accessor.
 */
public final class DaggerAppComponent implements AppComponent {
  private final AppModule appModule;

  private a_2<SettingsHelper> settingsHelperProvider;

  private a_2<String> addressProvider;

  private a_2<Retrofit> retrofitProvider;

  private a_2<Context> contextProvider;

  private a_2<Picasso> providePicassoProvider;

  private a_2<Gson> provideGsonProvider;

  private DaggerAppComponent(AppModule appModuleParam, ClassModule classModuleParam,
      RestModule restModuleParam) {
    this.appModule = appModuleParam;
    initialize(appModuleParam, classModuleParam, restModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final ClassModule classModuleParam,
      final RestModule restModuleParam) {
    // Order matters: each provider must exist before the factory that takes it, so settings, then
    // address, then Retrofit.
    this.settingsHelperProvider = d.b.a_2.a(ClassModule_SettingsHelperFactory.create(classModuleParam));
    this.addressProvider = d.b.a_2.a(RestModule_AddressFactory.create(restModuleParam, settingsHelperProvider));
    this.retrofitProvider = d.b.a_2.a(RestModule_RetrofitFactory.create(restModuleParam, addressProvider));
    // This factory is used unwrapped, unlike the others, and Picasso's factory receives it as is.
    this.contextProvider = AppModule_ContextFactory.create(appModuleParam);
    this.providePicassoProvider = d.b.a_2.a(ClassModule_ProvidePicassoFactory.create(classModuleParam, contextProvider));
    this.provideGsonProvider = d.b.a_2.a(ClassModule_ProvideGsonFactory.create(classModuleParam));
  }

  @Override
  public SettingsHelper provideSettings() {
    return settingsHelperProvider.get();
  }

  @Override
  public Retrofit provideRetrofit() {
    return retrofitProvider.get();
  }

  @Override
  public Context provideContext() {
    // Bypasses contextProvider and asks appModule directly on each call.
    return AppModule_ContextFactory.context(appModule);
  }

  @Override
  public Picasso providePicasso() {
    return providePicassoProvider.get();
  }

  @Override
  public Gson provideGson() {
    return provideGsonProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private ClassModule classModule;

    private RestModule restModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = c_2.a(appModule);
      return this;
    }

    public Builder classModule(ClassModule classModule) {
      this.classModule = c_2.a(classModule);
      return this;
    }

    public Builder restModule(RestModule restModule) {
      this.restModule = c_2.a(restModule);
      return this;
    }

    /**
     * appModule must have been set; the other two modules default to fresh instances when not
     * given.
     */
    public AppComponent build() {
      c_2.a(appModule, AppModule.class);
      if (classModule == null) {
        this.classModule = new ClassModule();
      }
      if (restModule == null) {
        this.restModule = new RestModule();
      }
      return new DaggerAppComponent(appModule, classModule, restModule);
    }
  }
}

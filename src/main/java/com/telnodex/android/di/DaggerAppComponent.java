/*
 * Wires AppModule, ClassModule and RestModule into an AppComponent. The Builder collects the
 * modules, initialize() chains the factories into providers, and each interface method reads one
 * provider. The chain runs from SettingsHelper to the address String to Retrofit, so the Retrofit
 * base URL comes from the settings helper. Every provider except the Context one is wrapped in
 * DoubleCheck, so each of those values is created once per component, on first request.
 */
package com.telnodex.android.di;

import android.content.Context;

import com.google.gson.Gson;
import com.telnodex.android.common.helper.SettingsHelper;
import com.squareup.picasso.Picasso;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  private final AppModule appModule;

  private Provider<SettingsHelper> settingsHelperProvider;

  private Provider<String> addressProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<Context> contextProvider;

  private Provider<Picasso> providePicassoProvider;

  private Provider<Gson> provideGsonProvider;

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
    // The assignments must stay in this order. Each provider has to exist before the factory that
    // takes it as an argument; otherwise that factory would capture null.
    this.settingsHelperProvider = dagger.internal.DoubleCheck.provider(ClassModule_SettingsHelperFactory.create(classModuleParam));
    this.addressProvider = dagger.internal.DoubleCheck.provider(RestModule_AddressFactory.create(restModuleParam, settingsHelperProvider));
    this.retrofitProvider = dagger.internal.DoubleCheck.provider(RestModule_RetrofitFactory.create(restModuleParam, addressProvider));
    // Context is left unscoped, so AppModule.context() is called on every request.
    this.contextProvider = AppModule_ContextFactory.create(appModuleParam);
    this.providePicassoProvider = dagger.internal.DoubleCheck.provider(ClassModule_ProvidePicassoFactory.create(classModuleParam, contextProvider));
    this.provideGsonProvider = dagger.internal.DoubleCheck.provider(ClassModule_ProvideGsonFactory.create(classModuleParam));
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
    // This bypasses contextProvider and calls the static factory method, which has the same
    // effect: a fresh call to the module each time.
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
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder classModule(ClassModule classModule) {
      this.classModule = Preconditions.checkNotNull(classModule);
      return this;
    }

    public Builder restModule(RestModule restModule) {
      this.restModule = Preconditions.checkNotNull(restModule);
      return this;
    }

    public AppComponent build() {
      // appModule is the only required module, and checkBuilderRequirement throws an
      // IllegalStateException when it is missing. ClassModule and RestModule fall back to
      // instances built with their no-argument constructors.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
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

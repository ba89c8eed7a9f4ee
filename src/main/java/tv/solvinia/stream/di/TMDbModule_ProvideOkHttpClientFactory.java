/*
 * Dagger factory that builds an OkHttpClient from TMDbModule.INSTANCE.provideOkHttpClient, handing
 * it the Locale fetched from localeProvider and rejecting a null client.
 */
package tv.solvinia.stream.di;

import dagger.internal.Preconditions;

import java.util.Locale;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * A {@link Provider} for exposing {@link TMDbModule#provideOkHttpClient(Locale)} as a dependency.
 */
public final class TMDbModule_ProvideOkHttpClientFactory implements Provider<OkHttpClient> {
  private final Provider<Locale> localeProvider;

  public TMDbModule_ProvideOkHttpClientFactory(Provider<Locale> localeProvider) {
    this.localeProvider = localeProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each get() asks localeProvider for a Locale and the module for a client. The client
    // therefore reflects whatever Locale the provider returns at that moment.
    return provideOkHttpClient(localeProvider.get());
  }

  public static TMDbModule_ProvideOkHttpClientFactory create(Provider<Locale> localeProvider) {
    return new TMDbModule_ProvideOkHttpClientFactory(localeProvider);
  }

  public static OkHttpClient provideOkHttpClient(Locale locale) {
    return Preconditions.checkNotNullFromProvides(TMDbModule.INSTANCE.provideOkHttpClient(locale));
  }
}

/*
 * Dagger factory producing the Retrofit instance from TMDbModule.INSTANCE.provideRetrofit, fed
 * with the OkHttpClient from okhHttpClientProvider and checked for null.
 */
package tv.solvinia.stream.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * A {@link Provider} for exposing {@link TMDbModule#provideRetrofit(OkHttpClient)} as a dependency.
 */
public final class TMDbModule_ProvideRetrofitFactory implements Provider<Retrofit> {
  private final Provider<OkHttpClient> okhHttpClientProvider;

  public TMDbModule_ProvideRetrofitFactory(Provider<OkHttpClient> okhHttpClientProvider) {
    this.okhHttpClientProvider = okhHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // The client provider is consulted inside get(), not in the constructor. It is therefore asked
    // only when a Retrofit is requested, and again on every request.
    return provideRetrofit(okhHttpClientProvider.get());
  }

  public static TMDbModule_ProvideRetrofitFactory create(
      Provider<OkHttpClient> okhHttpClientProvider) {
    return new TMDbModule_ProvideRetrofitFactory(okhHttpClientProvider);
  }

  public static Retrofit provideRetrofit(OkHttpClient okhHttpClient) {
    return Preconditions.checkNotNullFromProvides(TMDbModule.INSTANCE.provideRetrofit(okhHttpClient));
  }
}

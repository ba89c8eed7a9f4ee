/*
 * Dagger factory that builds a TMDbApi by passing a Context and a Retrofit, each taken from its
 * provider, to TMDbModule.INSTANCE.provideTMDbApi.
 */
package tv.solvinia.stream.di;

import android.content.Context;

import javax.inject.Provider;

import retrofit2.Retrofit;

import tv.solvinia.stream.tmdb.TMDbApi;

/**
 * A {@link Provider} for exposing {@link TMDbModule#provideTMDbApi(Context, Retrofit)} as a dependency.
 */
public final class TMDbModule_ProvideTMDbApiFactory implements Provider<TMDbApi> {
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public TMDbModule_ProvideTMDbApiFactory(Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TMDbApi get() {
    // Both dependencies are fetched in argument order on each get(), so the Context is resolved
    // before the Retrofit.
    return provideTMDbApi(contextProvider.get(), retrofitProvider.get());
  }

  public static TMDbModule_ProvideTMDbApiFactory create(Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider) {
    return new TMDbModule_ProvideTMDbApiFactory(contextProvider, retrofitProvider);
  }

  /**
   * Unlike the other factories here, this method returns the module's result as is, without
   * passing it through checkNotNullFromProvides.
   */
  public static TMDbApi provideTMDbApi(Context context, Retrofit retrofit) {
    return TMDbModule.INSTANCE.provideTMDbApi(context, retrofit);
  }
}

/*
 * Dagger factory that yields the Locale returned by TMDbModule.INSTANCE.provideMenuLocale for a
 * Context from contextProvider, throwing if that Locale is null.
 */
package tv.solvinia.stream.di;

import android.content.Context;

import dagger.internal.Preconditions;

import java.util.Locale;

import javax.inject.Provider;

/**
 * A {@link Provider} for exposing {@link TMDbModule#provideMenuLocale(Context)} as a dependency.
 */
public final class TMDbModule_ProvideMenuLocaleFactory implements Provider<Locale> {
  private final Provider<Context> contextProvider;

  public TMDbModule_ProvideMenuLocaleFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Locale get() {
    // Context and Locale are resolved fresh on each get(); nothing is cached in the factory.
    return provideMenuLocale(contextProvider.get());
  }

  /**
   * create() makes a new factory each time, since each one wraps its own provider.
   */
  public static TMDbModule_ProvideMenuLocaleFactory create(Provider<Context> contextProvider) {
    return new TMDbModule_ProvideMenuLocaleFactory(contextProvider);
  }

  public static Locale provideMenuLocale(Context context) {
    return Preconditions.checkNotNullFromProvides(TMDbModule.INSTANCE.provideMenuLocale(context));
  }
}

/*
 * Dagger factory that builds a DatePattern by passing a Context from contextProvider to
 * StreamModule.INSTANCE.provideDatePattern.
 */
package tv.solvinia.stream.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.solvinia.molprovider.util.DatePattern;

/**
 * A {@link Provider} for exposing {@link StreamModule#provideDatePattern(Context)} as a dependency.
 */
public final class StreamModule_ProvideDatePatternFactory implements Provider<DatePattern> {
  private final Provider<Context> contextProvider;

  public StreamModule_ProvideDatePatternFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DatePattern get() {
    // The Context is fetched and the module is called on every get(). The factory caches neither.
    return provideDatePattern(contextProvider.get());
  }

  /**
   * Because each factory holds a provider, create() builds a new factory rather than sharing one.
   */
  public static StreamModule_ProvideDatePatternFactory create(Provider<Context> contextProvider) {
    return new StreamModule_ProvideDatePatternFactory(contextProvider);
  }

  public static DatePattern provideDatePattern(Context context) {
    return Preconditions.checkNotNullFromProvides(StreamModule.INSTANCE.provideDatePattern(context));
  }
}

/*
 * Dagger factory for the ServerProviderListener from StreamModule.INSTANCE.provideCallback. It
 * keeps no state, so create() can hand out one shared instance.
 */
package tv.solvinia.stream.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener;

/**
 * A {@link Provider} for exposing {@link StreamModule#provideCallback()} as a dependency.
 */
public final class StreamModule_ProvideCallbackFactory implements Provider<ServerProviderListener> {
  @Override
  public ServerProviderListener get() {
    return provideCallback();
  }

  public static StreamModule_ProvideCallbackFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * checkNotNullFromProvides throws when the module returns null, so this method never yields
   * null.
   */
  public static ServerProviderListener provideCallback() {
    return Preconditions.checkNotNullFromProvides(StreamModule.INSTANCE.provideCallback());
  }

  private static final class InstanceHolder {
    private static final StreamModule_ProvideCallbackFactory INSTANCE = new StreamModule_ProvideCallbackFactory();
  }
}

/*
 * Dagger factory for the ServerProviderMgr built by StreamModule.INSTANCE.provideManager,
 * rejecting a null result with an exception.
 */
package tv.solvinia.stream.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr;

/**
 * A {@link Provider} for exposing {@link StreamModule#provideManager()} as a dependency.
 */
public final class StreamModule_ProvideManagerFactory implements Provider<ServerProviderMgr> {
  @Override
  public ServerProviderMgr get() {
    // get() calls the module again each time rather than caching the manager.
    return provideManager();
  }

  public static StreamModule_ProvideManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ServerProviderMgr provideManager() {
    return Preconditions.checkNotNullFromProvides(StreamModule.INSTANCE.provideManager());
  }

  /**
   * Lazy holder: the shared stateless factory is created only when create() first loads this
   * class.
   */
  private static final class InstanceHolder {
    private static final StreamModule_ProvideManagerFactory INSTANCE = new StreamModule_ProvideManagerFactory();
  }
}

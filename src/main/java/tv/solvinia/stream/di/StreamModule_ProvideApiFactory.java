/*
 * Dagger factory that supplies the ServerProviderReq returned by StreamModule.INSTANCE.provideApi,
 * throwing instead of returning null.
 */
package tv.solvinia.stream.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq;

/**
 * A {@link Provider} for exposing {@link StreamModule#provideApi()} as a dependency.
 */
public final class StreamModule_ProvideApiFactory implements Provider<ServerProviderReq> {
  @Override
  public ServerProviderReq get() {
    return provideApi();
  }

  public static StreamModule_ProvideApiFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ServerProviderReq provideApi() {
    return Preconditions.checkNotNullFromProvides(StreamModule.INSTANCE.provideApi());
  }

  /**
   * The holder class creates the single shared factory on the first call to create(), and class
   * initialization keeps that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final StreamModule_ProvideApiFactory INSTANCE = new StreamModule_ProvideApiFactory();
  }
}

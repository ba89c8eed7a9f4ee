/*
 * Dagger factory supplying the MemCachingPolicy from
 * StreamModule.INSTANCE.provideMemCachingPolicy, throwing if the module returns null.
 */
package tv.solvinia.stream.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for exposing {@link StreamModule#provideMemCachingPolicy()} as a dependency.
 */
public final class StreamModule_ProvideMemCachingPolicyFactory implements Provider<MemCachingPolicy> {
  @Override
  public MemCachingPolicy get() {
    // Each get() defers to the static provideMemCachingPolicy, which can also be called without a
    // factory instance.
    return provideMemCachingPolicy();
  }

  public static StreamModule_ProvideMemCachingPolicyFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MemCachingPolicy provideMemCachingPolicy() {
    return Preconditions.checkNotNullFromProvides(StreamModule.INSTANCE.provideMemCachingPolicy());
  }

  private static final class InstanceHolder {
    private static final StreamModule_ProvideMemCachingPolicyFactory INSTANCE = new StreamModule_ProvideMemCachingPolicyFactory();
  }
}

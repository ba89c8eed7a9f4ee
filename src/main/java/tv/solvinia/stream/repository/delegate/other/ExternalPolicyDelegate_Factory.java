/*
 * Supplies ExternalPolicyDelegate instances built around a single PersistenceManager, which get
 * resolves from its Provider and passes to newInstance.
 */
package tv.solvinia.stream.repository.delegate.other;

import javax.inject.Provider;

import tv.solvinia.stream.repository.persistence.PersistenceManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ExternalPolicyDelegate_Factory implements Provider {
  private final Provider<PersistenceManager> persistenceManagerProvider;

  public ExternalPolicyDelegate_Factory(Provider<PersistenceManager> persistenceManagerProvider) {
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public ExternalPolicyDelegate get() {
    // Each call constructs a new delegate. Whether the PersistenceManager is shared across calls
    // depends only on its Provider.
    return newInstance(persistenceManagerProvider.get());
  }

  public static ExternalPolicyDelegate_Factory create(
      Provider<PersistenceManager> persistenceManagerProvider) {
    return new ExternalPolicyDelegate_Factory(persistenceManagerProvider);
  }

  public static ExternalPolicyDelegate newInstance(PersistenceManager persistenceManager) {
    return new ExternalPolicyDelegate(persistenceManager);
  }
}

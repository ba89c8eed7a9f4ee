/*
 * Produces PlaylistPolicyDelegate instances from the VOD database and a PersistenceManager,
 * resolving both Providers, database first, on each get call and forwarding them to newInstance.
 */
package tv.solvinia.stream.repository.delegate.playlist;

import javax.inject.Provider;

import tv.solvinia.molprovider.module.db.vod.VodDatabase;
import tv.solvinia.stream.repository.persistence.PersistenceManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlaylistPolicyDelegate_Factory implements Provider {
  private final Provider<VodDatabase> databaseProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  public PlaylistPolicyDelegate_Factory(Provider<VodDatabase> databaseProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    this.databaseProvider = databaseProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public PlaylistPolicyDelegate get() {
    // Each call builds a new delegate. A failure in the database Provider ends the call before the
    // PersistenceManager is resolved.
    return newInstance(databaseProvider.get(), persistenceManagerProvider.get());
  }

  public static PlaylistPolicyDelegate_Factory create(Provider<VodDatabase> databaseProvider,
      Provider<PersistenceManager> persistenceManagerProvider) {
    return new PlaylistPolicyDelegate_Factory(databaseProvider, persistenceManagerProvider);
  }

  // Lets callers that already hold both dependencies skip the Providers; they are passed straight
  // to the constructor.
  public static PlaylistPolicyDelegate newInstance(VodDatabase database,
      PersistenceManager persistenceManager) {
    return new PlaylistPolicyDelegate(database, persistenceManager);
  }
}

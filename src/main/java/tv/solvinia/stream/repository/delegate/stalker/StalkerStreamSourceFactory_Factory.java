/*
 * Produces StalkerStreamSourceFactory instances, the source factory that
 * StalkerPolicyDelegate_Factory requires. It builds them from the server request API, the server
 * manager, a listener callback, a PersistenceManager and a TMDbRetriever. The five Providers are
 * captured at construction, and get resolves them in that order and passes them to newInstance,
 * which calls the constructor. The request API, manager and PersistenceManager types also reach
 * the Stalker delegate directly, so whether both see one instance depends on those Providers.
 */
package tv.solvinia.stream.repository.delegate.stalker;

import javax.inject.Provider;

import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener;
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr;
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq;
import tv.solvinia.stream.repository.persistence.PersistenceManager;
import tv.solvinia.stream.tmdb.TMDbRetriever;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StalkerStreamSourceFactory_Factory implements Provider {
  private final Provider<ServerProviderReq> apiProvider;

  private final Provider<ServerProviderMgr> managerProvider;

  // There is a single listener slot here, unlike the two in the Stalker delegate. The callback it
  // receives is whatever the ServerProviderListener Provider returns at get time.
  private final Provider<ServerProviderListener> callbackProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<TMDbRetriever> tmdbRetrieverProvider;

  public StalkerStreamSourceFactory_Factory(Provider<ServerProviderReq> apiProvider,
      Provider<ServerProviderMgr> managerProvider,
      Provider<ServerProviderListener> callbackProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<TMDbRetriever> tmdbRetrieverProvider) {
    this.apiProvider = apiProvider;
    this.managerProvider = managerProvider;
    this.callbackProvider = callbackProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.tmdbRetrieverProvider = tmdbRetrieverProvider;
  }

  @Override
  public StalkerStreamSourceFactory get() {
    // Every call resolves all five dependencies again and constructs a new source factory. If the
    // TMDb retriever Provider throws, the four before it have already been resolved.
    return newInstance(apiProvider.get(), managerProvider.get(), callbackProvider.get(), persistenceManagerProvider.get(), tmdbRetrieverProvider.get());
  }

  public static StalkerStreamSourceFactory_Factory create(Provider<ServerProviderReq> apiProvider,
      Provider<ServerProviderMgr> managerProvider,
      Provider<ServerProviderListener> callbackProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<TMDbRetriever> tmdbRetrieverProvider) {
    return new StalkerStreamSourceFactory_Factory(apiProvider, managerProvider, callbackProvider, persistenceManagerProvider, tmdbRetrieverProvider);
  }

  public static StalkerStreamSourceFactory newInstance(ServerProviderReq api,
      ServerProviderMgr manager, ServerProviderListener callback,
      PersistenceManager persistenceManager, TMDbRetriever tmdbRetriever) {
    // The argument order must match the StalkerStreamSourceFactory constructor, with the callback
    // third and the TMDb retriever last.
    return new StalkerStreamSourceFactory(api, manager, callback, persistenceManager, tmdbRetriever);
  }
}

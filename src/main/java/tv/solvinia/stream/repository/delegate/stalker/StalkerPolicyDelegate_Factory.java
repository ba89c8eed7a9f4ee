/*
 * Produces StalkerPolicyDelegate instances from nine dependencies: the server request API, the
 * server manager, two listener slots, the VOD and EPG databases, a StalkerStreamSourceFactory, a
 * PersistenceManager and a DatePattern. The Providers are captured at construction, and get
 * resolves all of them in that order before newInstance invokes the delegate constructor. The
 * StalkerStreamSourceFactory is the type that StalkerStreamSourceFactory_Factory builds, and the
 * resulting delegate is consumed by MixedPolicyDelegate and StreamRepository.
 */
package tv.solvinia.stream.repository.delegate.stalker;

import javax.inject.Provider;

import tv.solvinia.molprovider.module.db.epg.EpgDatabase;
import tv.solvinia.molprovider.module.db.vod.VodDatabase;
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener;
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr;
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq;
import tv.solvinia.molprovider.util.DatePattern;
import tv.solvinia.stream.repository.persistence.PersistenceManager;

/**
 * Along with the rawtypes and unchecked warnings from the raw Provider, this list also silences
 * the two Kotlin-internal lint checks named here.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StalkerPolicyDelegate_Factory implements Provider {
  private final Provider<ServerProviderReq> apiProvider;

  private final Provider<ServerProviderMgr> managerProvider;

  // listenerProvider and callbackProvider both have the type Provider<ServerProviderListener>, so
  // the compiler cannot catch them being swapped. They must stay in the third and eighth
  // constructor positions that the delegate expects.
  private final Provider<ServerProviderListener> listenerProvider;

  private final Provider<VodDatabase> vodDatabaseProvider;

  private final Provider<EpgDatabase> epgDatabaseProvider;

  private final Provider<StalkerStreamSourceFactory> streamSourceFactoryProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<ServerProviderListener> callbackProvider;

  private final Provider<DatePattern> datePatternProvider;

  public StalkerPolicyDelegate_Factory(Provider<ServerProviderReq> apiProvider,
      Provider<ServerProviderMgr> managerProvider,
      Provider<ServerProviderListener> listenerProvider,
      Provider<VodDatabase> vodDatabaseProvider, Provider<EpgDatabase> epgDatabaseProvider,
      Provider<StalkerStreamSourceFactory> streamSourceFactoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<ServerProviderListener> callbackProvider,
      Provider<DatePattern> datePatternProvider) {
    this.apiProvider = apiProvider;
    this.managerProvider = managerProvider;
    this.listenerProvider = listenerProvider;
    this.vodDatabaseProvider = vodDatabaseProvider;
    this.epgDatabaseProvider = epgDatabaseProvider;
    this.streamSourceFactoryProvider = streamSourceFactoryProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.callbackProvider = callbackProvider;
    this.datePatternProvider = datePatternProvider;
  }

  @Override
  public StalkerPolicyDelegate get() {
    // The two listener Providers are resolved separately, so listener and callback are the same
    // object only if that Provider returns the same instance each time. Every call also resolves
    // the source factory again.
    return newInstance(apiProvider.get(), managerProvider.get(), listenerProvider.get(), vodDatabaseProvider.get(), epgDatabaseProvider.get(), streamSourceFactoryProvider.get(), persistenceManagerProvider.get(), callbackProvider.get(), datePatternProvider.get());
  }

  public static StalkerPolicyDelegate_Factory create(Provider<ServerProviderReq> apiProvider,
      Provider<ServerProviderMgr> managerProvider,
      Provider<ServerProviderListener> listenerProvider,
      Provider<VodDatabase> vodDatabaseProvider, Provider<EpgDatabase> epgDatabaseProvider,
      Provider<StalkerStreamSourceFactory> streamSourceFactoryProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<ServerProviderListener> callbackProvider,
      Provider<DatePattern> datePatternProvider) {
    return new StalkerPolicyDelegate_Factory(apiProvider, managerProvider, listenerProvider, vodDatabaseProvider, epgDatabaseProvider, streamSourceFactoryProvider, persistenceManagerProvider, callbackProvider, datePatternProvider);
  }

  // Takes already-resolved objects and passes them to the constructor in the same order. Nothing
  // is checked for null here.
  public static StalkerPolicyDelegate newInstance(ServerProviderReq api, ServerProviderMgr manager,
      ServerProviderListener listener, VodDatabase vodDatabase, EpgDatabase epgDatabase,
      StalkerStreamSourceFactory streamSourceFactory, PersistenceManager persistenceManager,
      ServerProviderListener callback, DatePattern datePattern) {
    return new StalkerPolicyDelegate(api, manager, listener, vodDatabase, epgDatabase, streamSourceFactory, persistenceManager, callback, datePattern);
  }
}

/*
 * Builds a StreamRepository from nine dependencies under the javax.inject Provider contract. The
 * constructor or the static create method stores one Provider per dependency, and each get call
 * resolves all of them and passes the results to newInstance, which calls the repository
 * constructor. MixedPolicyDelegate also takes the Stalker, Xtream and Playlist delegates through
 * its own Providers. Whether the repository and the mixed delegate end up sharing those delegate
 * instances therefore depends on how the supplied Providers are scoped.
 */
package tv.solvinia.stream.repository;

import javax.inject.Provider;

import tv.solvinia.molprovider.module.db.vod.VodDatabase;
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr;
import tv.solvinia.stream.di.MemCachingPolicy;
import tv.solvinia.stream.repository.delegate.other.ExternalPolicyDelegate;
import tv.solvinia.stream.repository.delegate.persistance.MixedPolicyDelegate;
import tv.solvinia.stream.repository.delegate.playlist.PlaylistPolicyDelegate;
import tv.solvinia.stream.repository.delegate.stalker.StalkerPolicyDelegate;
import tv.solvinia.stream.repository.delegate.xtream.XtreamPolicyDelegate;
import tv.solvinia.stream.tmdb.TMDbRetriever;

/**
 * The class implements the raw Provider type, and these suppressions silence the rawtypes and
 * unchecked warnings that causes; get still narrows its return type to StreamRepository.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StreamRepository_Factory implements Provider {
  // Each Provider field is set once in the constructor and never reassigned. None is resolved
  // until get runs, so a null Provider shows up only then, as a NullPointerException.
  private final Provider<VodDatabase> databaseProvider;

  private final Provider<ServerProviderMgr> managerProvider;

  private final Provider<StalkerPolicyDelegate> stalkerProvider;

  private final Provider<XtreamPolicyDelegate> xtreamProvider;

  private final Provider<PlaylistPolicyDelegate> playlistProvider;

  private final Provider<MixedPolicyDelegate> mixedProvider;

  private final Provider<ExternalPolicyDelegate> externalProvider;

  private final Provider<MemCachingPolicy> memCachingPolicyProvider;

  private final Provider<TMDbRetriever> tmdbRetrieverProvider;

  public StreamRepository_Factory(Provider<VodDatabase> databaseProvider,
      Provider<ServerProviderMgr> managerProvider, Provider<StalkerPolicyDelegate> stalkerProvider,
      Provider<XtreamPolicyDelegate> xtreamProvider,
      Provider<PlaylistPolicyDelegate> playlistProvider,
      Provider<MixedPolicyDelegate> mixedProvider,
      Provider<ExternalPolicyDelegate> externalProvider,
      Provider<MemCachingPolicy> memCachingPolicyProvider,
      Provider<TMDbRetriever> tmdbRetrieverProvider) {
    this.databaseProvider = databaseProvider;
    this.managerProvider = managerProvider;
    this.stalkerProvider = stalkerProvider;
    this.xtreamProvider = xtreamProvider;
    this.playlistProvider = playlistProvider;
    this.mixedProvider = mixedProvider;
    this.externalProvider = externalProvider;
    this.memCachingPolicyProvider = memCachingPolicyProvider;
    this.tmdbRetrieverProvider = tmdbRetrieverProvider;
  }

  @Override
  public StreamRepository get() {
    // Java evaluates the arguments left to right, so the database is resolved first and the TMDb
    // retriever last. If one Provider throws, the ones before it have already been resolved and no
    // repository is built. Every call resolves all nine again and constructs a new repository.
    return newInstance(databaseProvider.get(), managerProvider.get(), stalkerProvider.get(), xtreamProvider.get(), playlistProvider.get(), mixedProvider.get(), externalProvider.get(), memCachingPolicyProvider.get(), tmdbRetrieverProvider.get());
  }

  public static StreamRepository_Factory create(Provider<VodDatabase> databaseProvider,
      Provider<ServerProviderMgr> managerProvider, Provider<StalkerPolicyDelegate> stalkerProvider,
      Provider<XtreamPolicyDelegate> xtreamProvider,
      Provider<PlaylistPolicyDelegate> playlistProvider,
      Provider<MixedPolicyDelegate> mixedProvider,
      Provider<ExternalPolicyDelegate> externalProvider,
      Provider<MemCachingPolicy> memCachingPolicyProvider,
      Provider<TMDbRetriever> tmdbRetrieverProvider) {
    return new StreamRepository_Factory(databaseProvider, managerProvider, stalkerProvider, xtreamProvider, playlistProvider, mixedProvider, externalProvider, memCachingPolicyProvider, tmdbRetrieverProvider);
  }

  // Skips the Providers for callers that already hold resolved objects. The argument order must
  // match the StreamRepository constructor, with stalker before xtream.
  public static StreamRepository newInstance(VodDatabase database, ServerProviderMgr manager,
      StalkerPolicyDelegate stalker, XtreamPolicyDelegate xtream, PlaylistPolicyDelegate playlist,
      MixedPolicyDelegate mixed, ExternalPolicyDelegate external,
      MemCachingPolicy memCachingPolicy, TMDbRetriever tmdbRetriever) {
    return new StreamRepository(database, manager, stalker, xtream, playlist, mixed, external, memCachingPolicy, tmdbRetriever);
  }
}

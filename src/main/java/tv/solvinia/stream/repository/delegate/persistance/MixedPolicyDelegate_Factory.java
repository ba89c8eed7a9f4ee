/*
 * Produces MixedPolicyDelegate instances that combine the VOD database with the Xtream, Stalker
 * and Playlist delegates, the same delegate types built by the sibling factories. The four
 * Providers are stored at construction, and get resolves them in database, Xtream, Stalker,
 * Playlist order before calling newInstance. Resolving the Stalker delegate can in turn require a
 * StalkerStreamSourceFactory, so one get call may set off a chain of constructions.
 */
package tv.solvinia.stream.repository.delegate.persistance;

import javax.inject.Provider;

import tv.solvinia.molprovider.module.db.vod.VodDatabase;
import tv.solvinia.stream.repository.delegate.playlist.PlaylistPolicyDelegate;
import tv.solvinia.stream.repository.delegate.stalker.StalkerPolicyDelegate;
import tv.solvinia.stream.repository.delegate.xtream.XtreamPolicyDelegate;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MixedPolicyDelegate_Factory implements Provider {
  private final Provider<VodDatabase> databaseProvider;

  private final Provider<XtreamPolicyDelegate> xtreamPolicyDelegateProvider;

  private final Provider<StalkerPolicyDelegate> stalkerPolicyDelegateProvider;

  private final Provider<PlaylistPolicyDelegate> playlistPolicyDelegateProvider;

  public MixedPolicyDelegate_Factory(Provider<VodDatabase> databaseProvider,
      Provider<XtreamPolicyDelegate> xtreamPolicyDelegateProvider,
      Provider<StalkerPolicyDelegate> stalkerPolicyDelegateProvider,
      Provider<PlaylistPolicyDelegate> playlistPolicyDelegateProvider) {
    this.databaseProvider = databaseProvider;
    this.xtreamPolicyDelegateProvider = xtreamPolicyDelegateProvider;
    this.stalkerPolicyDelegateProvider = stalkerPolicyDelegateProvider;
    this.playlistPolicyDelegateProvider = playlistPolicyDelegateProvider;
  }

  @Override
  public MixedPolicyDelegate get() {
    // Each call resolves all four Providers again and returns a new delegate. If the database
    // Provider throws, none of the delegate Providers is touched.
    return newInstance(databaseProvider.get(), xtreamPolicyDelegateProvider.get(), stalkerPolicyDelegateProvider.get(), playlistPolicyDelegateProvider.get());
  }

  public static MixedPolicyDelegate_Factory create(Provider<VodDatabase> databaseProvider,
      Provider<XtreamPolicyDelegate> xtreamPolicyDelegateProvider,
      Provider<StalkerPolicyDelegate> stalkerPolicyDelegateProvider,
      Provider<PlaylistPolicyDelegate> playlistPolicyDelegateProvider) {
    return new MixedPolicyDelegate_Factory(databaseProvider, xtreamPolicyDelegateProvider, stalkerPolicyDelegateProvider, playlistPolicyDelegateProvider);
  }

  // The parameter order here differs from the StreamRepository factory, which passes stalker
  // before xtream; here xtream is second and stalker third. Callers must follow this signature,
  // not that one.
  public static MixedPolicyDelegate newInstance(VodDatabase database,
      XtreamPolicyDelegate xtreamPolicyDelegate, StalkerPolicyDelegate stalkerPolicyDelegate,
      PlaylistPolicyDelegate playlistPolicyDelegate) {
    return new MixedPolicyDelegate(database, xtreamPolicyDelegate, stalkerPolicyDelegate, playlistPolicyDelegate);
  }
}

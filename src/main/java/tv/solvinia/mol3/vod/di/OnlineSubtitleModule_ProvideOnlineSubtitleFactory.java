/*
 * Supplies the OnlineSubtitle from OnlineSubtitleModule, which needs no inputs, so get and the
 * static method make the same module call.
 */
package tv.solvinia.mol3.vod.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.solvinia.onlinesubtitles.OnlineSubtitle;

public final class OnlineSubtitleModule_ProvideOnlineSubtitleFactory implements Provider<OnlineSubtitle> {
  @Override
  public OnlineSubtitle get() {
    return provideOnlineSubtitle();
  }

  public static OnlineSubtitle provideOnlineSubtitle() {
    // A null from the module makes checkNotNullFromProvides throw.
    return Preconditions.checkNotNullFromProvides(OnlineSubtitleModule.INSTANCE.provideOnlineSubtitle());
  }
}

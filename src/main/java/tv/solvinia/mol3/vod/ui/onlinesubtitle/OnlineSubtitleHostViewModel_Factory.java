/*
 * Constructs OnlineSubtitleHostViewModel from an OnlineSubtitle and a SavedStateHandle, both held
 * as providers. create() stores the two providers, and each get() call asks both for a value and
 * passes them to newInstance, which calls the constructor.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

import tv.solvinia.onlinesubtitles.OnlineSubtitle;

public final class OnlineSubtitleHostViewModel_Factory implements Provider<OnlineSubtitleHostViewModel> {
  private final Provider<OnlineSubtitle> onlineSubtitleProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public OnlineSubtitleHostViewModel_Factory(Provider<OnlineSubtitle> onlineSubtitleProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.onlineSubtitleProvider = onlineSubtitleProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public OnlineSubtitleHostViewModel get() {
    // Both providers are queried on every call, so whether two view models share an OnlineSubtitle
    // depends on how that provider is scoped.
    return newInstance(onlineSubtitleProvider.get(), savedStateHandleProvider.get());
  }

  public static OnlineSubtitleHostViewModel_Factory create(
      Provider<OnlineSubtitle> onlineSubtitleProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new OnlineSubtitleHostViewModel_Factory(onlineSubtitleProvider, savedStateHandleProvider);
  }

  /**
   * Callers that already hold both values can use this static path and skip the providers.
   */
  public static OnlineSubtitleHostViewModel newInstance(OnlineSubtitle onlineSubtitle,
      SavedStateHandle savedStateHandle) {
    return new OnlineSubtitleHostViewModel(onlineSubtitle, savedStateHandle);
  }
}

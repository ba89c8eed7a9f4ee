/*
 * Creates DownloadViewModel instances for injection: get resolves the saved-state provider and
 * then the OnlineSubtitle provider, and hands both to newInstance, which calls the view model
 * constructor.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.download;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

import tv.solvinia.onlinesubtitles.OnlineSubtitle;

public final class DownloadViewModel_Factory implements Provider<DownloadViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<OnlineSubtitle> onlineSubtitleProvider;

  public DownloadViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OnlineSubtitle> onlineSubtitleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.onlineSubtitleProvider = onlineSubtitleProvider;
  }

  @Override
  public DownloadViewModel get() {
    // Both providers are queried on each call, so every get yields a new view model with freshly
    // resolved dependencies.
    return newInstance(savedStateHandleProvider.get(), onlineSubtitleProvider.get());
  }

  /**
   * Same as calling the constructor; the parameter order must stay saved state first, then the
   * subtitle dependency.
   */
  public static DownloadViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OnlineSubtitle> onlineSubtitleProvider) {
    return new DownloadViewModel_Factory(savedStateHandleProvider, onlineSubtitleProvider);
  }

  public static DownloadViewModel newInstance(SavedStateHandle savedStateHandle,
      OnlineSubtitle onlineSubtitle) {
    return new DownloadViewModel(savedStateHandle, onlineSubtitle);
  }
}

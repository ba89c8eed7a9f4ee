/*
 * Creates SearchResultViewModel instances for injection: get resolves the OnlineSubtitle provider
 * and then the saved-state provider, and hands both to newInstance, which calls the view model
 * constructor.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.result;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

import tv.solvinia.onlinesubtitles.OnlineSubtitle;

public final class SearchResultViewModel_Factory implements Provider<SearchResultViewModel> {
  private final Provider<OnlineSubtitle> onlineSubtitleProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public SearchResultViewModel_Factory(Provider<OnlineSubtitle> onlineSubtitleProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.onlineSubtitleProvider = onlineSubtitleProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public SearchResultViewModel get() {
    // The order here is subtitle first, then saved state, the reverse of the download view model
    // factory; both providers are queried on every call, so each get builds a new view model.
    return newInstance(onlineSubtitleProvider.get(), savedStateHandleProvider.get());
  }

  public static SearchResultViewModel_Factory create(
      Provider<OnlineSubtitle> onlineSubtitleProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SearchResultViewModel_Factory(onlineSubtitleProvider, savedStateHandleProvider);
  }

  /**
   * Bypasses the providers and calls the constructor with already resolved dependencies, in the
   * same subtitle-then-state order.
   */
  public static SearchResultViewModel newInstance(OnlineSubtitle onlineSubtitle,
      SavedStateHandle savedStateHandle) {
    return new SearchResultViewModel(onlineSubtitle, savedStateHandle);
  }
}

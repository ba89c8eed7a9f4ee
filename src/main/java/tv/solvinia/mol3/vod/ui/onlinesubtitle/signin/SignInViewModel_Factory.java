/*
 * Creates SignInViewModel instances from two javax.inject Providers. get pulls a SavedStateHandle
 * and an OnlineSubtitle from the providers on each call and passes both to newInstance, which
 * calls the constructor. create only wraps the providers, so nothing is resolved until get runs.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.signin;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

import tv.solvinia.onlinesubtitles.OnlineSubtitle;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SignInViewModel_Factory implements Provider<SignInViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<OnlineSubtitle> onlineSubtitleProvider;

  public SignInViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OnlineSubtitle> onlineSubtitleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.onlineSubtitleProvider = onlineSubtitleProvider;
  }

  @Override
  public SignInViewModel get() {
    // The saved-state provider is called before the subtitle provider, because Java evaluates
    // arguments left to right.
    return newInstance(savedStateHandleProvider.get(), onlineSubtitleProvider.get());
  }

  public static SignInViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<OnlineSubtitle> onlineSubtitleProvider) {
    return new SignInViewModel_Factory(savedStateHandleProvider, onlineSubtitleProvider);
  }

  // Lets callers that already hold both dependencies build the view model without providers.
  public static SignInViewModel newInstance(SavedStateHandle savedStateHandle,
      OnlineSubtitle onlineSubtitle) {
    return new SignInViewModel(savedStateHandle, onlineSubtitle);
  }
}

/*
 * Creates ChooseTypeViewModel instances for dependency injection: get pulls a SavedStateHandle
 * from the stored provider and passes it to newInstance, which calls the view model constructor
 * directly.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

public final class ChooseTypeViewModel_Factory implements Provider<ChooseTypeViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ChooseTypeViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ChooseTypeViewModel get() {
    // The provider is asked again on every call, so each get builds a separate view model with its
    // own resolved handle.
    return newInstance(savedStateHandleProvider.get());
  }

  public static ChooseTypeViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ChooseTypeViewModel_Factory(savedStateHandleProvider);
  }

  public static ChooseTypeViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new ChooseTypeViewModel(savedStateHandle);
  }
}

/*
 * Supplies SearchPrepareViewModel instances through the javax.inject Provider contract. get takes
 * a SavedStateHandle from the held provider and passes it to the view model's constructor. create
 * wraps a provider, and newInstance builds a view model straight from a handle.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.search;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SearchPrepareViewModel_Factory implements Provider<SearchPrepareViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public SearchPrepareViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public SearchPrepareViewModel get() {
    // No caching happens here, so each get call asks the provider for a handle and returns a new
    // view model.
    return newInstance(savedStateHandleProvider.get());
  }

  public static SearchPrepareViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SearchPrepareViewModel_Factory(savedStateHandleProvider);
  }

  public static SearchPrepareViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new SearchPrepareViewModel(savedStateHandle);
  }
}

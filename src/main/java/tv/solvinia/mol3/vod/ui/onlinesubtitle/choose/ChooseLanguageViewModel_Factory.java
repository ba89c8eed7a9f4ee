/*
 * Builds ChooseLanguageViewModel instances on demand from two injected providers. Each get() pulls
 * an AttributeFactory and a SavedStateHandle from its provider and hands both to newInstance,
 * which calls the constructor. create only wraps the providers, so neither dependency is resolved
 * until get runs.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

import tv.solvinia.mol3.onlineSubtitle.language.AttributeFactory;

public final class ChooseLanguageViewModel_Factory implements Provider<ChooseLanguageViewModel> {
  private final Provider<AttributeFactory> factoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ChooseLanguageViewModel_Factory(Provider<AttributeFactory> factoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.factoryProvider = factoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ChooseLanguageViewModel get() {
    // The providers are queried in constructor-argument order, the factory first; a new view model
    // is built on every call.
    return newInstance(factoryProvider.get(), savedStateHandleProvider.get());
  }

  public static ChooseLanguageViewModel_Factory create(
      Provider<AttributeFactory> factoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ChooseLanguageViewModel_Factory(factoryProvider, savedStateHandleProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the view model without wrapping them in
   * providers.
   */
  public static ChooseLanguageViewModel newInstance(AttributeFactory factory,
      SavedStateHandle savedStateHandle) {
    return new ChooseLanguageViewModel(factory, savedStateHandle);
  }
}

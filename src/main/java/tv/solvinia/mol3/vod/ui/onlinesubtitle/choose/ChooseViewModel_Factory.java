/*
 * Supplies ChooseViewModel instances for dependency injection. get draws an AttributeFactory and a
 * SavedStateHandle from the two providers on every call and passes them to newInstance, which
 * calls the constructor. create and newInstance are static entry points for building the factory
 * or a view model directly.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import tv.solvinia.mol3.onlineSubtitle.language.AttributeFactory;

public final class ChooseViewModel_Factory implements Factory<ChooseViewModel> {
  private final Provider<AttributeFactory> factoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ChooseViewModel_Factory(Provider<AttributeFactory> factoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.factoryProvider = factoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ChooseViewModel get() {
    // Both providers are asked again on each call, so whether the dependencies are shared depends
    // on how those providers are scoped.
    return newInstance(factoryProvider.get(), savedStateHandleProvider.get());
  }

  public static ChooseViewModel_Factory create(Provider<AttributeFactory> factoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ChooseViewModel_Factory(factoryProvider, savedStateHandleProvider);
  }

  public static ChooseViewModel newInstance(AttributeFactory factory,
      SavedStateHandle savedStateHandle) {
    return new ChooseViewModel(factory, savedStateHandle);
  }
}

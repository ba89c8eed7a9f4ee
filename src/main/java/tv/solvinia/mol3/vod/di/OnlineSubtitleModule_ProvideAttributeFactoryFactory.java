/*
 * Supplies the AttributeFactory that OnlineSubtitleModule builds from the Application, and looks
 * up the Application through a Provider on each get call.
 */
package tv.solvinia.mol3.vod.di;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.solvinia.mol3.onlineSubtitle.language.AttributeFactory;

public final class OnlineSubtitleModule_ProvideAttributeFactoryFactory implements Provider<AttributeFactory> {
  private final Provider<Application> applicationProvider;

  public OnlineSubtitleModule_ProvideAttributeFactoryFactory(
      Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AttributeFactory get() {
    // Each call fetches the Application again and asks the module again, since this class keeps no
    // cached result.
    return provideAttributeFactory(applicationProvider.get());
  }

  public static AttributeFactory provideAttributeFactory(Application application) {
    // If the module returns null, checkNotNullFromProvides throws instead of handing null on.
    return Preconditions.checkNotNullFromProvides(OnlineSubtitleModule.INSTANCE.provideAttributeFactory(application));
  }
}

package tv.solvinia.mol3.vod.ui.onlinesubtitle.download;

import dagger.internal.Preconditions;

import javax.inject.Provider;

<<<<<<< HEAD
public final class DownloadViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
=======
public final class DownloadViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
>>>>>>> vod
  @Override
  public String get() {
    return provide();
  }

<<<<<<< HEAD
  public static DownloadViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DownloadViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final DownloadViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DownloadViewModel_HiltModules_KeyModule_ProvideFactory();
  }
=======
  /**
   * Throws NullPointerException if the key module returns null, so the key handed to Hilt is never
   * null.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DownloadViewModel_HiltModules.KeyModule.provide());
  }
>>>>>>> vod
}

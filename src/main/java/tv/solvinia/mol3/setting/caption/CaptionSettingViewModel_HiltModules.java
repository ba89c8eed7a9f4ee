package tv.solvinia.mol3.setting.caption;

import androidx.lifecycle.ViewModel;

public final class CaptionSettingViewModel_HiltModules {
  private CaptionSettingViewModel_HiltModules() {}

  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Binds the view model into the ViewModel map under the key below.
     */
    public abstract ViewModel binds(CaptionSettingViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    /**
     * This must match the view model's fully qualified class name.
     */
    public static String provide() {
      return "tv.solvinia.mol3.setting.caption.CaptionSettingViewModel";
    }
  }
}

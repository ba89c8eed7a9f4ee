package tv.solvinia.mol3.setting.caption;

public final class CaptionSettingViewModel_HiltModules$KeyModule {
  /**
   * The ViewModel's fully qualified class name, used as its key for Hilt.
   */
  public static String provide() {
    return "tv.solvinia.mol3.setting.caption.CaptionSettingViewModel";
  }
}

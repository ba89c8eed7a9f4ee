/*
 * Returns a fixed string naming the RadioModuleViewModel class, which Hilt uses as its key.
 */
package tv.solvinia.mol3.universalsearch.ui.result.radio;

public final class RadioModuleViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.universalsearch.ui.result.radio.RadioModuleViewModel";
  }
}

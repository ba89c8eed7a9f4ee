/*
 * Returns a fixed string naming the UsPrepareViewModel class, which Hilt uses as its key.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare;

public final class UsPrepareViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareViewModel";
  }
}

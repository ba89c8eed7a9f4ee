/*
 * Supplies the UsHostViewModel's fully qualified class name as a string key.
 */
package tv.solvinia.mol3.universalsearch;

public final class UsHostViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.universalsearch.UsHostViewModel";
  }
}

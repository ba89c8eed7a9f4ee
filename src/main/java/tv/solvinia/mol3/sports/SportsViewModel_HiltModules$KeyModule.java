/*
 * Supplies the SportsViewModel's fully qualified class name as a string key.
 */
package tv.solvinia.mol3.sports;

public final class SportsViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "tv.solvinia.mol3.sports.SportsViewModel";
  }
}

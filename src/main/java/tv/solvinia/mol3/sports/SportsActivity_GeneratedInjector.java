/*
 * Declares the injection entry point for a SportsActivity instance.
 */
package tv.solvinia.mol3.sports;

public interface SportsActivity_GeneratedInjector {
  void injectSportsActivity(SportsActivity arg0);
}

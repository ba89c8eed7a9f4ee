/*
 * Declares the injection entry point for a UsActivity instance.
 */
package tv.solvinia.mol3.universalsearch;

public interface UsActivity_GeneratedInjector {
  void injectUsActivity(UsActivity arg0);
}

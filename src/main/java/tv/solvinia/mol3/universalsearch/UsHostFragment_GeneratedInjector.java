/*
 * Declares the injection entry point for a UsHostFragment instance.
 */
package tv.solvinia.mol3.universalsearch;

public interface UsHostFragment_GeneratedInjector {
  void injectUsHostFragment(UsHostFragment arg0);
}

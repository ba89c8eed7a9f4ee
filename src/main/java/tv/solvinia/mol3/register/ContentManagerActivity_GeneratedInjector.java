package tv.solvinia.mol3.register;

/**
 * Lets the component that owns ContentManagerActivity inject its members.
 */
public interface ContentManagerActivity_GeneratedInjector {
  void injectContentManagerActivity(ContentManagerActivity contentManagerActivity);
}

package tv.solvinia.mol3.setting;

/**
 * Lets the component that owns SettingsActivity inject its members.
 */
public interface SettingsActivity_GeneratedInjector {
  void injectSettingsActivity(SettingsActivity settingsActivity);
}

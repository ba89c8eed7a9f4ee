package tv.solvinia.mol3.register.groupsetup;

/**
 * Lets the component that owns GroupSetupFragment inject its members.
 */
public interface GroupSetupFragment_GeneratedInjector {
  void injectGroupSetupFragment(GroupSetupFragment groupSetupFragment);
}

package tv.solvinia.mol3.register.groupsetup;

/**
 * Lets the component that owns PinSetupFragment inject its members.
 */
public interface PinSetupFragment_GeneratedInjector {
  void injectPinSetupFragment(PinSetupFragment pinSetupFragment);
}

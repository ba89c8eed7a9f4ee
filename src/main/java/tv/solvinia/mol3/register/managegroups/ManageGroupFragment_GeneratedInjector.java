package tv.solvinia.mol3.register.managegroups;

/**
 * Lets the component that owns ManageGroupFragment inject its members.
 */
public interface ManageGroupFragment_GeneratedInjector {
  void injectManageGroupFragment(ManageGroupFragment manageGroupFragment);
}

/*
 * Declares a single method, injectChooseTypeFragment, which takes a ChooseTypeFragment and returns
 * nothing.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype;

public interface ChooseTypeFragment_GeneratedInjector {
  void injectChooseTypeFragment(ChooseTypeFragment chooseTypeFragment);
}

/*
 * Interface method through which a ChooseLanguageFragment instance receives its dependencies.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose;

public interface ChooseLanguageFragment_GeneratedInjector {
  void injectChooseLanguageFragment(ChooseLanguageFragment chooseLanguageFragment);
}

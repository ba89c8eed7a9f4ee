package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose;

/**
 * Entry point to inject dependencies into ChooseFragment.
 */
public interface ChooseFragment_GeneratedInjector {
  /**
   * Single method interface used to inject members into the fragment.
   */
  void injectChooseFragment(ChooseFragment chooseFragment);
}

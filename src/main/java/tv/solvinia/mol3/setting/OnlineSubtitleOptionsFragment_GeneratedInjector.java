package tv.solvinia.mol3.setting;

/**
 * Lets the component that owns OnlineSubtitleOptionsFragment inject its members.
 */
public interface OnlineSubtitleOptionsFragment_GeneratedInjector {
  void injectOnlineSubtitleOptionsFragment(OnlineSubtitleOptionsFragment onlineSubtitleOptionsFragment);
}

/*
 * Declares the one method through which an injection component supplies dependencies to an
 * OnlineSubtitleDialogFragment.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle;

public interface OnlineSubtitleDialogFragment_GeneratedInjector {
  void injectOnlineSubtitleDialogFragment(OnlineSubtitleDialogFragment onlineSubtitleDialogFragment);
}

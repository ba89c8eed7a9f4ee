/*
 * Declares the injection hook that fills a DownloadFragment's injected members.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.download;

public interface DownloadFragment_GeneratedInjector {
  void injectDownloadFragment(DownloadFragment downloadFragment);
}

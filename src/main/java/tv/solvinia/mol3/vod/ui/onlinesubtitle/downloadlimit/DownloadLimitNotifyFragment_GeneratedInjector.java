/*
 * Declares the injection hook that fills a DownloadLimitNotifyFragment's injected members.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.downloadlimit;

public interface DownloadLimitNotifyFragment_GeneratedInjector {
  void injectDownloadLimitNotifyFragment(DownloadLimitNotifyFragment downloadLimitNotifyFragment);
}

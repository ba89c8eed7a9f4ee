/*
 * Offers the single navigation action from the download screen to the download-failed screen; it
 * carries no arguments, only the action resource id.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.download;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import tv.solvinia.mol3.real.R;

public class DownloadFragmentDirections {
  private DownloadFragmentDirections() {
  }

  public static NavDirections actionNavFragmentDownloadToNavFragmentDownloadFailed() {
    return new ActionOnlyNavDirections(R.id.action_nav_fragment_download_to_nav_fragment_download_failed);
  }
}

/*
 * Builds navigation actions away from the content screen. Each method wraps one action ID from R
 * in an ActionOnlyNavDirections, which carries no arguments.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import tv.solvinia.mol3.real.R;

public class DashboardContentFragmentDirections {
  public static NavDirections actionContentToRecent() {
    return new ActionOnlyNavDirections(R.id.action_content_to_recent);
  }

  public static NavDirections actionContentToDetail() {
    return new ActionOnlyNavDirections(R.id.action_content_to_detail);
  }
}

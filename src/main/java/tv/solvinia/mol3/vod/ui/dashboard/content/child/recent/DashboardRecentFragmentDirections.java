/*
 * Builds the argument-free navigation action from the recent screen to the detail screen, keyed by
 * its R ID.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.recent;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import tv.solvinia.mol3.real.R;

public class DashboardRecentFragmentDirections {
  public static NavDirections actionRecentToDetail() {
    return new ActionOnlyNavDirections(R.id.action_recent_to_detail);
  }
}

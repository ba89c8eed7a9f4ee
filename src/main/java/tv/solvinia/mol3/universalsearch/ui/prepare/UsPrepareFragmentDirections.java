/*
 * Builds the navigation step from the prepare screen to the result screen, which carries only the
 * action id and no arguments.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import tv.solvinia.mol3.real.R;

public class UsPrepareFragmentDirections {
  public static NavDirections actionPrepareToResult() {
    return new ActionOnlyNavDirections(R.id.action_prepare_to_result);
  }
}

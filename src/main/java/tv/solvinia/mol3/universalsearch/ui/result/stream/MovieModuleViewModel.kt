/*
 * View model for movie results; adds nothing to UsModuleViewModel.
 */
package tv.solvinia.mol3.universalsearch.ui.result.stream

import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleViewModel

class MovieModuleViewModel : UsModuleViewModel() {
}

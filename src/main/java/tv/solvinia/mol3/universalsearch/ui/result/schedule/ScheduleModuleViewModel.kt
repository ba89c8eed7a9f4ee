/*
 * View model for schedule results; adds nothing to UsModuleViewModel.
 */
package tv.solvinia.mol3.universalsearch.ui.result.schedule

import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleViewModel

class ScheduleModuleViewModel : UsModuleViewModel() {
}

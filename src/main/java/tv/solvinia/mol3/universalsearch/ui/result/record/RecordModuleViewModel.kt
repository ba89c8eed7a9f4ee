/*
 * View model for record results; adds nothing to UsModuleViewModel.
 */
package tv.solvinia.mol3.universalsearch.ui.result.record

import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleViewModel

class RecordModuleViewModel : UsModuleViewModel() {
}

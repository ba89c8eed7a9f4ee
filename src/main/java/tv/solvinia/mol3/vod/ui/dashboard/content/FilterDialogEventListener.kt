/*
 * Reacts to clicks in the filter list dialog: picking a filter payload sends the host fragment's
 * view model an option selection built from the current one plus that payload.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import tv.solvinia.mol3.vod.dialogwrapper.list.BaseListDialogWrapper
import tv.solvinia.mol3.vod.dialogwrapper.list.OptionDialogWrapper
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.stream.model.Option

internal class FilterDialogEventListener(
    private val fragment: DashboardContentHostFragment,
) : BaseListDialogWrapper.OnListDialogEventListener<OptionDialogWrapper.Pocket> {

    override fun onButtonClicked(which: Int) {
        // NOP.
    }

    override fun onItemClicked(item: OptionDialogWrapper.Pocket, which: Int) {
        item.optionWrapper.option.let { option ->
            if (option is Option.Filter.Payload) {
                // The base selection is read from uiState at click time and must be a UiState, or
                // the cast throws.
                fragment.dashboardHostViewModel
                    .accept(
                        DashboardHostViewModel.UiAction.OptionSelection.build(
                            (fragment.dashboardHostViewModel.uiState.value as DashboardHostViewModel.UiState).optionSelection,
                            option
                        )
                    )
            }
        }
    }
}

/*
 * Reacts to option dialog clicks: a sort is applied through the host fragment's view model, and a
 * filter group goes to the fragment's handleFilterClicked.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import tv.solvinia.mol3.vod.dialogwrapper.list.BaseListDialogWrapper
import tv.solvinia.mol3.vod.dialogwrapper.list.OptionDialogWrapper
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.stream.model.Option

/**
 * prevSelection is fixed when the listener is built, not reread from the view model, and is the
 * base for a new sort.
 */
internal class OptionDialogEventListener(
    private val fragment: DashboardContentHostFragment,
    private val prevSelection: DashboardHostViewModel.UiAction.OptionSelection,
) : BaseListDialogWrapper.OnListDialogEventListener<OptionDialogWrapper.Pocket> {

    override fun onButtonClicked(which: Int) {
        // NOP.
    }

    override fun onItemClicked(item: OptionDialogWrapper.Pocket, which: Int) {
        when (val option = item.optionWrapper.option) {
            is Option.Sort -> {
                fragment.dashboardHostViewModel
                    .accept(DashboardHostViewModel.UiAction.OptionSelection.build(prevSelection, option))
            }
            is Option.Filter.Group -> {
                // handleFilterClicked suspends, so it runs in the fragment's lifecycle scope and
                // is cancelled when that lifecycle ends.
                fragment.lifecycleScope.launch {
                    fragment.handleFilterClicked(option)
                }
            }
            else -> Unit
        }
    }
}

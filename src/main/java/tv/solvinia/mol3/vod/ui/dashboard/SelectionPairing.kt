/*
 * Stateless function object that packs a category selection and an option selection into one Pair,
 * with the category first.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction

internal object SelectionPairing {

    suspend operator fun invoke(
            selection: UiAction.CategorySelection,
            uiAction: UiAction.OptionSelection,
    ): Pair<UiAction.CategorySelection, UiAction.OptionSelection> {
        return selection to uiAction
    }
}

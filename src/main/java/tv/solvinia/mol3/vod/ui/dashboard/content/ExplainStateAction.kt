/*
 * Shows the help toast in the fragment's context for each true value; false values do nothing.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import tv.solvinia.mol3.BaseActivity

internal class ExplainStateAction(
    private val fragment: DashboardContentHostFragment
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(explain: Boolean) {
        if (explain) {
            BaseActivity.showHelpToast(fragment.requireContext())
        }
    }
}

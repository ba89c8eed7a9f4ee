/*
 * Drives the fragment's backdrop from the child UI state: each state's backdrop is taken, repeated
 * equal images are dropped, and BackdropStateAction applies the rest.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import tv.solvinia.mol3.databinding.FragmentDashboardContentHostBinding

internal class BackdropStateBinder(
    private val childState: Flow<DashboardContentHostViewModel.UiState>,
    private val fragment: DashboardContentHostFragment,
    private val binding: FragmentDashboardContentHostBinding
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BackdropFlow(childState)
            .distinctUntilChanged()
            .collectLatest(
                BackdropStateAction(fragment, binding)
            )
    }
}

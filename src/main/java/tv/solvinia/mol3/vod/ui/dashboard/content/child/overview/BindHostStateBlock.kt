/*
 * Keeps the overview description's expanded or collapsed state in step with two Boolean flows, one
 * gating visibility and one carrying the expand flag. invoke pairs their latest values, and for
 * each pair the private handler calls expand or collapse on the description. If the description
 * has not been laid out yet, the call waits for its next layout pass.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import android.view.View

import androidx.core.view.ViewCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

import timber.log.Timber

import tv.solvinia.mol3.databinding.FragmentDashboardOverviewBinding

internal class BindHostStateBlock(
    private val loadState: Flow<Boolean>,
    private val isOverviewExpandedFlow: Flow<Boolean>,
    private val binding: FragmentDashboardOverviewBinding,
) {
    private fun onDashboardContentAreaStateChanged(isOverviewVisible: Boolean, isExpanded: Boolean) {
        Timber.d("** onDashboardContentAreaStateChanged expanded: $isExpanded ** ")
        // A hidden overview drops the flag, which is applied only when a later pair arrives with
        // visibility true.
        if (!isOverviewVisible) return

        val description = binding.dashboardOverviewDescriptionContainer.description
        if (description.isLaidOut) {
            if (isExpanded) description.expand() else description.collapse()
        } else {
            if (ViewCompat.isLaidOut(description) && !description.isLayoutRequested) {
                if (isExpanded) description.expand() else description.collapse()
            } else {
                // Apply the expand state once the view has been laid out
                description.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        // Removing itself first makes this a one-shot apply of the isExpanded
                        // captured by this call, and each call made before layout adds its own
                        // listener.
                        view.removeOnLayoutChangeListener(this)

                        if (isExpanded) description.expand() else description.collapse()
                    }
                })
            }
        }
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        // combine emits nothing until both flows have emitted once, then emits again whenever
        // either one changes.
        loadState.combine(isOverviewExpandedFlow) { visible, expanded ->
            Pair(visible, expanded)
        }.collectLatest { (isOverviewVisible, isExpanded) ->
            onDashboardContentAreaStateChanged(isOverviewVisible, isExpanded)
        }
    }
}

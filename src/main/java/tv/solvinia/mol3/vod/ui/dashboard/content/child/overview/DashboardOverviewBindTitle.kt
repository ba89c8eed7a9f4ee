/*
 * Binds the title logo: pairs the latest selection with the latest loaded stream, drops pairs
 * whose breadcrumb differs from the selection, and loads the detail's horizontal logo.
 * collectLatest cancels the work for an older pair when a newer matching pair arrives, and the
 * call suspends for as long as collection runs.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import android.view.View
import android.widget.ImageView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.extractHorizontalLogo
import tv.solvinia.mol3.vod.core.loadImage
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.stream.model.Detail

internal suspend fun bindTitle(
    selectionFlow: Flow<DashboardHostViewModel.UiAction.StreamSelection>,
    loadedFlow: Flow<DashboardHostViewModel.LoadedStream>,
    binding: LayoutDashboardOverviewTitleBinding
) {
    // Nothing is emitted until both flows have a value; after that, an update from either flow is
    // paired with the other flow's latest value.
    combine(selectionFlow, loadedFlow) { selection, stream ->
        selection to stream
    }.filter { (selection, stream) ->
        val selectionPayload =
            selection as? DashboardHostViewModel.UiAction.StreamSelection.Payload
                ?: DashboardHostViewModel.UiAction.StreamSelection.EMPTY
        // Non-payload selections and non-payload streams both become StreamSelection.EMPTY, so
        // such a pair matches and binds Detail.EMPTY_DETAIL.
        val breadcrumb =
            if (stream is DashboardHostViewModel.LoadedStream.Payload) stream.breadcrumb
            else DashboardHostViewModel.UiAction.StreamSelection.EMPTY

        selectionPayload == breadcrumb
    }.collectLatest { (_, stream) ->
        val detail = (stream as? DashboardHostViewModel.LoadedStream.Payload)?.loadedDetail
            ?: Detail.EMPTY_DETAIL

        // Without a horizontal logo nothing loads; logoTitle turns visible only on success and is
        // never hidden here.
        extractHorizontalLogo(detail.logos)?.let { horizontalLogo ->
            binding.logoTitle.loadImage(
                imageUrl = horizontalLogo.uri,
                scaleType = ImageView.ScaleType.FIT_START,
                crossFade = false,
                onStart = { },
                onFailureOrCanceled = { },
                onSucceed = { binding.logoTitle.visibility = View.VISIBLE },
                placeHolderPocket = DrawablePocket(),
                errorPocket = DrawablePocket()
            )
        }
    }
}

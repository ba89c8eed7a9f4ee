/*
 * Loads a horizontal logo image into the title from a loaded stream's detail; the logo view is
 * shown when loading starts and hidden on failure or cancel.
 */
package tv.solvinia.mol3.vod.ui.search

import android.view.View
import android.widget.ImageView
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.extractHorizontalLogo
import tv.solvinia.mol3.vod.core.handover
import tv.solvinia.mol3.vod.core.loadImage
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.LoadedStream
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

internal fun LayoutDashboardOverviewTitleBinding.loadTitleLogo(
    lastItem: Pair<Stream, LoadedStream>,
) {
    // Only the second element is read; the Stream in first is ignored.
    val stream = lastItem.second

    // Non-payload states read logos from Detail.EMPTY_DETAIL, and nothing happens when logos is
    // null.
    val logos = (if (stream is LoadedStream.Payload) stream.loadedDetail else Detail.EMPTY_DETAIL).logos
    if (logos == null) {
        return
    }

    // No load starts when no horizontal logo is found.
    val image = extractHorizontalLogo(logos)
    if (image != null) {
        logoTitle.loadImage(
            imageUrl = image.uri,
            scaleType = ImageView.ScaleType.FIT_START,
            crossFade = false,
            placeHolderPocket = DrawablePocket(),
            errorPocket = DrawablePocket(),
            onStart = { it.visibility = View.VISIBLE },
            onFailureOrCanceled = { it.visibility = View.GONE },
            onSucceed = { handover(it, textTitle) },
        )
    }
}

/*
 * Sets a stream's name on the text title, then passes the text title and logo view to handover.
 */
package tv.solvinia.mol3.vod.ui.search

import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding
import tv.solvinia.mol3.vod.core.handover
import tv.solvinia.stream.model.Stream

internal fun LayoutDashboardOverviewTitleBinding.updateTitleStream(stream: Stream) {
    textTitle.text = stream.streamName
    handover(textTitle, logoTitle)
}

/*
 * Wraps a title binding as an ImageView callback that calls handover with that image and the title
 * text.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import android.widget.ImageView

import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding
import tv.solvinia.mol3.vod.core.handover

internal class BindTitleLogoHandover(
    private val binding: LayoutDashboardOverviewTitleBinding,
) : (ImageView) -> Unit {

    override fun invoke(it: ImageView) {
        // The image is passed first and the title text second.
        handover(it, binding.textTitle)
    }
}

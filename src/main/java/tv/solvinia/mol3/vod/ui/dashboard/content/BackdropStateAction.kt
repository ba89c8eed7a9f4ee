/*
 * Shows the content host's backdrop behind its rows, cropped to fill and darkened. The empty image
 * clears the backdrop instead.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import android.widget.ImageView
import tv.solvinia.mol3.databinding.FragmentDashboardContentHostBinding
import tv.solvinia.mol3.vod.core.clearImage
import tv.solvinia.mol3.vod.core.loadImage
import tv.solvinia.stream.model.Image

/**
 * Shows the content host's backdrop behind the rows, darkened; the empty image clears it.
 */
internal class BackdropStateAction(
    private val fragment: DashboardContentHostFragment,
    private val binding: FragmentDashboardContentHostBinding,
) : suspend (Image) -> Unit {
    override suspend fun invoke(image: Image) {
        // Once the fragment is no longer added, its view is left untouched.
        if (!fragment.isAdded) return
        // EMPTY_IMAGE is compared by equality; it clears any load and then the drawable.
        if (image == Image.EMPTY_IMAGE) {
            binding.dashboardBackdropFrame.clearImage()
            // Removes any drawable still shown after the load is cleared.
            binding.dashboardBackdropFrame.setImageDrawable(null)
        } else {
            // Center crop, square corners, darkened, and no placeholder while loading.
            binding.dashboardBackdropFrame.loadImage(
                image.uri,
                scaleType = ImageView.ScaleType.CENTER_CROP,
                roundCorner = false,
                darken = true,
                showPlaceholder = false,
            )
        }
    }
}

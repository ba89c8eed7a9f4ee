/*
 * Maps each image orientation to an ImageView scale type: Portrait stretches to fill, Landscape
 * shrinks to fit.
 */
package tv.solvinia.stream.model

import android.widget.ImageView

sealed class ImageOrientation(
    val scaleType: ImageView.ScaleType
) {
    object Portrait : ImageOrientation(ImageView.ScaleType.FIT_XY)
    object Landscape : ImageOrientation(ImageView.ScaleType.CENTER_INSIDE)
}

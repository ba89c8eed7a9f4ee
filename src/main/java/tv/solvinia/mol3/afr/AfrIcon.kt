package tv.solvinia.mol3.afr

import android.widget.ImageView

/**
 * Implemented by views that show the AFR indicator.
 */
interface AfrIcon {
    fun setVisible(visible: Boolean)

    val afrIconView: ImageView

    val afrFrameRateIconView: ImageView
}

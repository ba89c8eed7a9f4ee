package tv.solvinia.mol3.afr

import android.widget.ImageView

/**
 * Implemented by views that show the AFR indicator; either icon getter may return null.
 */
interface AfrIcon {
    fun setVisible(visible: Boolean)

    fun getAfrIconView(): ImageView?

    fun getAfrFrameRateIconView(): ImageView?
}

/*
 * Gives an ImageView callback that makes the view visible by setting VISIBLE.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import android.view.View
import android.widget.ImageView

internal val BindTitleShowLogo = { it: ImageView ->
    it.visibility = View.VISIBLE
}

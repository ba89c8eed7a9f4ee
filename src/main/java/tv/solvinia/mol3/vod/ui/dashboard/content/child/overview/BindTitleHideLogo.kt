/*
 * Gives an ImageView callback that removes the view by setting GONE.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import android.view.View
import android.widget.ImageView

internal val BindTitleHideLogo = { it: ImageView ->
    it.visibility = View.GONE
}

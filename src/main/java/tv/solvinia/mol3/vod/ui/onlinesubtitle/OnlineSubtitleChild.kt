/*
 * Lets a child screen handle a menu click, given its dialog host.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle

import androidx.fragment.app.DialogFragment

interface OnlineSubtitleChild {
    fun onMenuClicked(parent: DialogFragment)
}

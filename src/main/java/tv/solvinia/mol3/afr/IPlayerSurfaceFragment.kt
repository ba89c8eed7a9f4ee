/*
 * Exposes the Surface that a player fragment renders into.
 */
package tv.solvinia.mol3.afr

import android.view.Surface

interface IPlayerSurfaceFragment {
    val surface: Surface

}

/*
 * Contract for reporting a playback Surface, a frame rate and an AfrIcon, where the surface and
 * icon may be null.
 */
package tv.solvinia.mol3.vod.ui.afr

import android.view.Surface

import tv.solvinia.mol3.afr.AfrIcon

interface StreamAfrSupport {
    fun getPlaybackSurface(): Surface?

    fun getFrameRate(): Double

    fun getAfrIcon(): AfrIcon?
}

/*
 * Supplies StreamType.Tv as the default stream type for series.
 */
package tv.solvinia.mol3.register.commongrid

import tv.solvinia.stream.core.StreamType

interface VodStreamListenerSeries : VodStreamListener {
    override fun getStreamType(): StreamType {
        return StreamType.Tv
    }
}

/*
 * Supplies StreamType.Movie as the default stream type.
 */
package tv.solvinia.mol3.register.commongrid

import tv.solvinia.stream.core.StreamType

interface VodStreamListenerMovie : VodStreamListener {
    override fun getStreamType(): StreamType {
        return StreamType.Movie
    }
}

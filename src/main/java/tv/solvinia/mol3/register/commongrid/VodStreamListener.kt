/*
 * Reports which StreamType its implementer handles.
 */
package tv.solvinia.mol3.register.commongrid

import tv.solvinia.stream.core.StreamType

interface VodStreamListener {
    fun getStreamType(): StreamType
}

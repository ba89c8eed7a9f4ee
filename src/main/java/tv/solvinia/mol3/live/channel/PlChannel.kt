/*
 * Playlist channel built straight from a Template that reports ServerType.PLAYLIST; its full
 * string wraps the OttChannel string in its tag and repeats isAdult and hasEpg.
 */
package tv.solvinia.mol3.live.channel

import tv.solvinia.mol3.live.server.ServerType

class PlChannel constructor(template: OttChannel.Template) : OttChannel(template) {
    override fun toFullString(): String {
        return "$tag[${super.toFullString()}, isAdult: $isAdult, hasEpg: $hasEpg]"
    }

    override val serverType: ServerType
        get() = ServerType.PLAYLIST

    override val tag: String
        get() = TAG

    companion object {
        private const val TAG = "PlChannel"
    }
}

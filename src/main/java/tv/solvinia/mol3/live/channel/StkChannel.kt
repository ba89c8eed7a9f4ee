/*
 * Portal channel of server type PORTAL_STK that sets isStk and carries an extra channel-refresh
 * flag, passing catchup through to PtChannel.
 */
package tv.solvinia.mol3.live.channel

import tv.solvinia.mol3.live.server.ServerType

class StkChannel constructor(
    template: Template,
    isCatchup: Boolean,
    val isChRefreshAvailable: Boolean
) : PtChannel(template, isCatchup) {
    /**
     * Lets callers identify this PtChannel subtype through the flag rather than a type check.
     */
    override val isStk = true

    override fun toFullString(): String {
        return "$tag[${super.toFullString()}, isChRefreshAvailable: $isChRefreshAvailable]"
    }

    override val serverType: ServerType
        get() = ServerType.PORTAL_STK

    override val tag: String
        get() = TAG

    companion object {
        private const val TAG = "StkChannel"
    }
}

/*
 * Represents a channel of the portal XTC server type, built from an OTT template like any
 * PtChannel. It overrides only its server type, tag, XTC flag and full-string wrapper.
 */
package tv.solvinia.mol3.live.channel

import tv.solvinia.mol3.live.server.ServerType

class XtcChannel(template: OttChannel.Template, isHidden: Boolean) :
    PtChannel(template, isHidden) {

    companion object {
        private const val TAG = "XtcChannel"
    }

    override val serverType: ServerType
        get() {
        return ServerType.PORTAL_XTC
    }

    /**
     * Wraps the parent description in this class's tag.
     */
    override fun toFullString(): String {
        return "${tag}[${super.toFullString()}]"
    }

    override val tag: String
        get() {
        return TAG
    }

    override val isXtc: Boolean
        get() {
        return true
    }
}

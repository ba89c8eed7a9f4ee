package tv.solvinia.mol3.live.channel

import tv.solvinia.mol3.live.server.ServerType

/**
 * Portal channel reported as ServerType.PORTAL_XTC, with isXtc always true.
 */
class XtcChannel(template: OttChannel.Template, isHidden: Boolean) :
    PtChannel(template, isHidden) {

    companion object {
        private const val TAG = "XtcChannel"
    }

    override fun getServerType(): ServerType {
        return ServerType.PORTAL_XTC
    }

    override fun toFullString(): String {
        return "${getTag()}[${super.toFullString()}]"
    }

    override fun getTag(): String {
        return TAG
    }

    override fun isXtc(): Boolean {
        return true
    }
}

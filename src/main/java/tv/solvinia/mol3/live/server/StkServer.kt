/*
 * A Stalker portal variant of PtServer that reports itself registered and logs under its own tag.
 */
package tv.solvinia.mol3.live.server

/**
 * Stalker portal server
 */
class StkServer(template: PtServer.Template) : PtServer(template) {
    companion object {
        private const val TAG = "StkServer"
    }

    override val tag: String
        get() = TAG

    override val isRegistered: Boolean
        get() = true
}

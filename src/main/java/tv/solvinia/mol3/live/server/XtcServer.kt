/*
 * PtServer built from a template that reports itself registered whatever its group lists hold.
 */
package tv.solvinia.mol3.live.server

internal class XtcServer(template: PtServer.Template): PtServer(template) {

    companion object {
        private const val TAG = "XtcServer"
    }

    override val tag: String
        get() = TAG

    override val isRegistered: Boolean
        get() = true
}

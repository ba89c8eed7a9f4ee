/*
 * Placeholder channel with major number 0, minor number -1, no lock and server type NONE; both its
 * lock and favorite options are unavailable.
 */
package tv.solvinia.mol3.live.channel

import tv.solvinia.mol3.live.server.ServerType

open class DummyChannel constructor(uid: Uid, name: String) :
    Channel(uid, name, numberMajor = 0, numberMinor = -1, locked = false) {
    override val isFavAvailable = false
    override val isLockAvailable = false

    override val serverType = ServerType.NONE

    override val tag: String
        get() = TAG

    companion object {
        const val DUMMY_NAME = "--"
        private const val TAG = "DummyChannel"
    }
}

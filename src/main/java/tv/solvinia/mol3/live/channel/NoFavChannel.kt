/*
 * Named placeholder whose Uid uses -1 for every id and StreamType.NONE, so its string form begins
 * with "-1_-1_-1_".
 */
package tv.solvinia.mol3.live.channel

import tv.solvinia.mol3.live.StreamType

class NoFavChannel constructor(name: String) :
    DummyChannel(Uid(-1, -1, -1, StreamType.NONE), name) {

    override fun toFullString(): String {
        return "$TAG[${super.toFullString()}]"
    }

    override val tag: String
        get() = TAG

    companion object {
        private const val TAG = "NoFavChannel"
    }
}

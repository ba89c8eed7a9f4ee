/*
 * Represents the tuner as a Server with the fixed id SERVER_ID, holding scan settings (country
 * index, tpIndex, NIT flag, last scan time) next to one TV group and one radio group. initGroups
 * must run once before getGroup returns anything, and registration is derived from whether either
 * group list is non-empty.
 */
package tv.solvinia.mol3.live.server

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.TnGroup

class TnServer(
    name: String,
    var countryIndex: Int,
    var tpIndex: Int = -1,
    var isNitEnabled: Boolean = false,
    var lastScannedDate: Long = 0
) : Server(SERVER_ID, ServerType.TUNER, name) {

    companion object {
        const val SERVER_ID = 65535
        const val TAG = "TnServer"
    }

    override val tag: String
        get() = TAG

    /**
     * Creates exactly one TnGroup per stream type; a second call throws because the first one
     * already made isRegistered true.
     */
    fun initGroups() {
        if (isRegistered) throw Exception("$tag - initGroups - already has groups")

        val tvStreamType = StreamType.TV
        this.getGroupListInternal(tvStreamType).add(TnGroup(id, Int.MAX_VALUE, tvStreamType, name))

        val radioStreamType = StreamType.RADIO
        this.getGroupListInternal(radioStreamType).add(TnGroup(id, Int.MAX_VALUE, radioStreamType, name))
    }

    /**
     * Returns null until initGroups has run.
     */
    fun getGroup(streamType: StreamType): TnGroup? = this.getGroupListInternal(streamType).firstOrNull() as TnGroup?

    override val isRegistered: Boolean
        get() = getGroupListInternal(StreamType.TV).isNotEmpty() || getGroupListInternal(StreamType.RADIO).isNotEmpty()

    override fun getGroupList(streamType: StreamType): MutableList<Group> = getGroupListInternal(streamType)

    /**
     * Adds the tuner settings to the base description, e.g. "TnServer[<base>, countryIndex:1,
     * tpIndex:-1, isNitEnabled:false, lastScannedDate:0]".
     */
    override fun toFullString(): String {
        StringBuilder().let {
            it.append(super.toFullString())
            it.append(", countryIndex:")
            it.append(countryIndex)
            it.append(", tpIndex:")
            it.append(tpIndex)
            it.append(", isNitEnabled:")
            it.append(isNitEnabled)
            it.append(", lastScannedDate:")
            it.append(lastScannedDate)

            return "TnServer[$it]"
        }
    }
}

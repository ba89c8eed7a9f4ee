/*
 * Reads and writes per-group display options for live TV: hidden flags, pinned groups and their
 * order, all kept in LiveDbMgr. A server's group list is rebuilt from its database rows. Each
 * row's shown and adult state comes from the hidden options and from name keywords, and the
 * server's type picks the concrete group class. Pin reads come back sorted by position. Pin writes
 * set one group's position, move two groups, or renumber a whole list from a start index.
 */
package tv.solvinia.mol3.wrapper

import java.util.Locale

import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.OttGroup
import tv.solvinia.mol3.live.group.OttNormalGroup
import tv.solvinia.mol3.live.group.PlGroup
import tv.solvinia.mol3.live.group.StkGroup
import tv.solvinia.mol3.live.group.XtcGroup
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.ServerType
import tv.solvinia.molprovider.module.db.live.LiveDbMgr
import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity
import tv.solvinia.molprovider.module.model.live.LiveOptGroupHiddenSet

class WrapperGroup {
    /**
     * Pairs a group's identity with the position it holds among pinned groups;
     * getPinnedGroupDataList returns these in ascending position.
     */
    data class PinnedGroupData(
        val groupUid: Group.Uid,
        val position: Int
    )

    companion object {
        const val NO_GROUP_ID = 0
        const val ALL_GROUP_ID = Int.MAX_VALUE

        private val ADULT_KEYWORD = arrayOf("adult", "xxx", "protected")

        private const val TAG = "WrapperGroup"

        @JvmStatic
        fun isAdult(keyword: String) : Boolean {
            // Case-insensitive substring check: the keyword is lowercased and tested against each
            // entry, so "Adult Movies" becomes "adult movies", contains "adult" and returns true.
            ADULT_KEYWORD.forEach {
                if (keyword.lowercase(Locale.getDefault()).contains(it)) {
                    return true
                }
            }
            return false
        }
    }

    fun isShownGroup(serverId: Int, groupId: Int, streamType: StreamType): Boolean {
        // A group counts as shown when no hidden record exists for this server, stream type and
        // group id.
        val opt = LiveDbMgr.getOptGroupHidden(serverId, Wrapper.toDbStreamType(streamType), groupId)
        return opt == null
    }

    fun setGroupShown(group: OttGroup, shown: Boolean) {
        LiveDbMgr.setOptGroupHidden(group.serverId, Wrapper.toDbStreamType(group.streamType), group.id, !shown)
    }

    fun setGroupShown(groups: ArrayList<OttGroup>, shown: Boolean) {
        // shown=true goes through setOptGroupShowAll. Otherwise one hidden entry per group is
        // built, using the stream type's raw value, and all entries are written in a single call.
        if (shown) {
            LiveDbMgr.setOptGroupShowAll()
        } else {
            val list = arrayListOf<LiveOptGroupHiddenSet>()
            groups.forEach {
                list.add(LiveOptGroupHiddenSet(it.serverId, it.streamType.value, it.id, true))
            }
            LiveDbMgr.setOptGroupHiddenAll(list)
        }
    }

    fun getOttRealGroupList(server: OttServer): ArrayList<OttNormalGroup> {
        val hiddenList = arrayListOf<Int>()
        // Matched on server only here; the stream type of a hidden entry is checked per group below.
        LiveDbMgr.getOptGroupHiddens().forEach {
            if (it.serverId == server.id) {
                hiddenList.add(it.groupId)
            }
        }

        val groupList = arrayListOf<OttNormalGroup>()
        val dbList = LiveDbMgr.getTvGroups(server.id)

        Log.i(TAG, "getOttRealGroupList - server:${server.name}, group size:${dbList.size}")

        dbList.forEach {
            // Rows for the all-channels group are skipped, so only real groups are returned.
            if (!it.isAll()) {
                // isShown is false only when the group id is in hiddenList and a hidden record
                // also matches this row's stream type, e.g. group 5 hidden under one type but
                // listed here under another type stays shown. isAdult is set by the row's own flag
                // or by a keyword in its name, and isLock always starts false.
                val template = OttNormalGroup.Template(
                    server.id,
                    it.groupId,
                    streamType = Wrapper.toStreamType(it.channelType),
                    name = it.name,
                    isShown = !(hiddenList.contains(it.groupId) &&
                        !isShownGroup(server.id, it.groupId, Wrapper.toStreamType(it.channelType))),
                    isLock = false,
                    isAdult = it.isAdult() || isAdult(it.name)
                )

                val group: OttNormalGroup
                // The concrete group class follows the server type; any other server type throws
                // IllegalStateException from error(), which aborts the whole list.
                when(server.type) {
                    ServerType.PORTAL_STK -> group = StkGroup(template)
                    ServerType.PORTAL_XTC -> group = XtcGroup(template)
                    ServerType.PLAYLIST -> group = PlGroup(template)
                    else -> {
                        error("couldn't create group - $server")
                    }
                }

                groupList.add(group)
            } else {
                Log.i(TAG, "skip all group - server:${server.name}")
            }
        }
        return groupList
    }

    fun getPinnedGroupDataList(): ArrayList<PinnedGroupData> {
        val dataList = arrayListOf<PinnedGroupData>()
        LiveDbMgr.getOptPinGroups().forEach {
            dataList.add(
                PinnedGroupData(
                    groupUid = Group.Uid(it.serverId, it.groupId, StreamType.from(it.channelType)),
                    position = it.position
                )
            )
        }

        // compareBy on position gives ascending order; sortWith is stable, so rows with equal
        // positions keep the order the database returned them in.
        dataList.sortWith(compareBy { it.position })

        return dataList
    }

    fun setPinnedGroup(groupUid: Group.Uid, pinned: Boolean, position: Int) {
        LiveDbMgr.setOptPinGroup(
            groupUid.serverId,
            Wrapper.toDbStreamType(groupUid.streamType),
            groupUid.groupId,
            pinned,
            position
        )
    }

    fun setPinnedGroupPosition(group: Group, position: Int) {
        LiveDbMgr.updateOptPinGroupPosition(
            group.serverId,
            Wrapper.toDbStreamType(group.streamType),
            group.id,
            position
        )
    }

    fun replacePinGroupPosition(list: ArrayList<OttGroup>, startPosition: Int) {
        val params = arrayListOf<LiveOptPinGroupEntity>()
        // Positions run consecutively from startPosition, e.g. startPosition 3 with three groups
        // writes 3, 4 and 5; the entity id is passed as 0 and all rows go out in one update.
        list.forEachIndexed { index, nodeGroup ->
            params.add(LiveOptPinGroupEntity(
                0,
                nodeGroup.serverId,
                nodeGroup.streamType.value,
                nodeGroup.id,
                startPosition + index
            ))
        }

        LiveDbMgr.updateOptPinGroupPositionList(params)
    }

    fun changePinnedGroupPosition(fromGroup: Group, toGroup: Group, toPosition: Int, fromPosition: Int) {
        // Two separate updates: fromGroup receives fromPosition and toGroup receives toPosition.
        // The parameters list toPosition before fromPosition, so callers must pass them in that
        // order.
        LiveDbMgr.updateOptPinGroupPosition(
            fromGroup.serverId,
            Wrapper.toDbStreamType(fromGroup.streamType),
            fromGroup.id,
            fromPosition
        )

        LiveDbMgr.updateOptPinGroupPosition(
            toGroup.serverId,
            Wrapper.toDbStreamType(toGroup.streamType),
            toGroup.id,
            toPosition
        )
    }
}

/*
 * Wraps one streaming server's configuration, account and two update-record entities behind
 * read-only properties, and leaves connecting, enabling, server and EPG updates, and live URL
 * lookup to subclasses as suspend functions. Coroutine work runs in a scope tied to a job, and
 * disconnect and remove cancel that job and replace both. Server update bookkeeping moves in three
 * steps: a request is recorded, a success stages fresh counts in the lastUpdate fields, and
 * updateApply copies the staged counts into the live counts. Statuses are kept as enum ordinals
 * and read back through UpdateStatus.getState.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiResultLiveUrl
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateEpg
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateServer
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog

/**
 * The constructor parameters only seed the same-named properties below, and later calls can
 * replace those properties.
 */
abstract class OttServer(
    serverEntity: ServerEntity,
    accountEntity: AccountEntity,
    serverUpdateEntity: ServerUpdateEntity,
    epgUpdateEntity: EpgUpdateEntity,
)
{
    companion object {}

    /**
     * Stored status fields hold ordinal values, so reordering or inserting constants changes how
     * existing numbers decode.
     */
    enum class UpdateStatus {
        NONE,
        SUCCESS,
        FAIL,
        UPDATING,
        WAIT_TO_UPDATE,
        CLEAR,
        DELETED;

        companion object {
            /**
             * Compares the raw int against each ordinal and falls back to NONE for anything
             * unmatched. For example, 2 gives UPDATING, and 0, -1 or 7 all give NONE.
             */
            fun getState(state: Int): UpdateStatus {
                MClog.r("OttServer", "UpdateStatus getState state:" + state)
                var ret = NONE
                when(state)
                {
                    SUCCESS.ordinal -> ret = SUCCESS
                    FAIL.ordinal -> ret = FAIL
                    UPDATING.ordinal -> ret = UPDATING
                    WAIT_TO_UPDATE.ordinal -> ret = WAIT_TO_UPDATE
                    CLEAR.ordinal -> ret = CLEAR
                    DELETED.ordinal -> ret = DELETED
                }
                return ret
            }
        }
    }
    /**
     * Only updateEntity replaces this reference. setEpgInterval changes it in place.
     */
    var serverEntity: ServerEntity = serverEntity
        private set
    /**
     * Only connected replaces the account, and it does so in the same call that marks the server
     * CONNECTED.
     */
    var accountEntity: AccountEntity = accountEntity
        private set
    /**
     * Never reassigned, so every update method below changes this one object in place.
     */
    protected val serverUpdateEntity: ServerUpdateEntity = serverUpdateEntity
    /**
     * Replaceable through updateEpgUpdateEntity. The EPG getters and setters always act on
     * whichever entity is current.
     */
    private var epgUpdateEntity: EpgUpdateEntity = epgUpdateEntity
    /**
     * Parent job of scope. A cancelled job cannot start new children, so disconnect and remove
     * create a fresh one after cancelling.
     */
    protected var job: CompletableJob = Job()
        private set
    protected var scope: CoroutineScope = CoroutineScope(Dispatchers.IO + job)
        private set
    protected var serverType: ServerType = ServerType.NONE
    /**
     * Starts at INIT, so isConnected stays false until connected is called.
     */
    protected var connectState: ConnectState = ConnectState.INIT

    val isConnected: Boolean
        get() {
            MClog.r("OttServer", "isConnected state:" + connectState.ordinal)
            return connectState == ConnectState.CONNECTED
        }

    fun connected(accountEntity: AccountEntity) {
        this.accountEntity = accountEntity
        connectState = ConnectState.CONNECTED
    }

    /**
     * Cancelling the scope stops every coroutine launched in it. The new job and scope let later
     * launches run again.
     */
    open fun disconnect() {
        connectState = ConnectState.DISCONNECT
        scope.cancel()
        job = Job()
        scope = CoroutineScope(Dispatchers.IO + job)
    }

    /**
     * In this class it behaves exactly like disconnect: the state becomes DISCONNECT and the scope
     * is rebuilt.
     */
    open fun remove() {
        connectState = ConnectState.DISCONNECT
        scope.cancel()
        job = Job()
        scope = CoroutineScope(Dispatchers.IO + job)
    }

    val type: ServerType
        get() = serverType

    val entity: ServerEntity
        get() = serverEntity

    fun updateEntity(entity: ServerEntity) {
        this.serverEntity = entity
    }

    val serverId: Int
        get() = serverEntity.id
    val isServerEnable: Boolean
        get() = serverEntity.isEnable()
    val serverName: String
        get() = serverEntity.name
    val serverUrl: String
        get() = serverEntity.url
    val userId: String
        get() = serverEntity.userId
    val password: String
        get() = serverEntity.password
    val playUserAgent: String
        get() = serverEntity.playUserAgent
    val apiUserAgent: String
        get() = serverEntity.apiUserAgent
    fun useSimpleEpg(): Int = serverEntity.useSimpleEpg
    val position: Int
        get() = serverEntity.position

    abstract suspend fun connectInternal(retry:Boolean = true): ApiErr?
    abstract suspend fun enable()
    abstract suspend fun disable()
    abstract suspend fun updateServer(): ApiResultUpdateServer?
    abstract suspend fun updateEpg(): ApiResultUpdateEpg
    abstract suspend fun liveUrl(channelType: Int, channelNum: Int, streamId: Long): ApiResultLiveUrl

    /**
     * This property returns the update-record entity. The updateEntity function above is
     * different: it replaces the server entity.
     */
    val updateEntity: ServerUpdateEntity
        get() = serverUpdateEntity

    val epgInterval: Long
        get() = serverEntity.epgUpdateInterval

    /**
     * Writes into the current serverEntity, so the new interval is also seen through entity and
     * epgInterval.
     */
    fun setEpgInterval(value: Long) {
        serverEntity.epgUpdateInterval = value
    }

    /**
     * Stores a successful server update without making it live. The counts go only into the
     * lastUpdate fields, and the live counts change only when updateApply runs.
     */
    fun updateLastSuccessServerInfo(
        time: Long,
        updateState: Int,
        tvGroupCount: Int,
        tvChannelCount: Int,
        radioChannelCount: Int,
        vodGroupCount: Int,
        vodContentCount: Int,
        seriesGroupCount: Int,
        seriesContentCount: Int
    ) {
        with(serverUpdateEntity) {
            // The apply time is not allowed to be later than the previous success time, so it is
            // clamped first. For example, with apply 500 and success 400, apply becomes 400 before
            // success is overwritten with the new time.
            if (lastApplyTimeMs > lastSuccessServerUpdateTimeMs) {
                MClog.e(
                    "OttServer",
                    "updateLastSuccessServerInfo applyTime error - change applyTimeMs:${lastApplyTimeMs}, lastSuccessServerUpdateTimeMs:${lastSuccessServerUpdateTimeMs}")
                lastApplyTimeMs = lastSuccessServerUpdateTimeMs
            }
            lastSuccessServerUpdateTimeMs = time
            // Takes the status as a raw int, unlike the other update methods, which take an
            // UpdateStatus.
            lastServerUpdateStatus = updateState

            lastUpdateTvGroupCount = tvGroupCount
            lastUpdateTvChannelCount = tvChannelCount
            lastUpdateRadioChannelCount = radioChannelCount
            lastUpdateVodGroupCount = vodGroupCount
            lastUpdateVodContentCount = vodContentCount
            lastUpdateSeriesGroupCount = seriesGroupCount
            lastUpdateSeriesContentCount = seriesContentCount
        }
    }

    /**
     * Changes only the request time and the status. The success time, the error reason and all
     * counts are left as they were.
     */
    fun updateLastRequestServerInfo(
        time: Long,
        status: UpdateStatus
    ) {
        with(serverUpdateEntity) {
            lastRequestServerUpdateTimeMs = time
            lastServerUpdateStatus = status.ordinal
        }
    }

    /**
     * Leaves the timestamps alone, so lastRequestServerUpdateTimeMs still shows when the failed
     * request was made.
     */
    fun updateFailStatus(reason: String) {
        serverUpdateEntity.lastServerUpdateStatus = UpdateStatus.FAIL.ordinal
        serverUpdateEntity.lastServerUpdateErrorReason = reason
    }

    fun updateLastApplyTime(applyTime: Long) {
        serverUpdateEntity.lastApplyTimeMs = applyTime
    }

    /**
     * Promotes the staged counts to live counts and sets the apply time to the last success time.
     * After this call, lastApplyTime equals lastSuccessServerUpdateTimeMs.
     */
    fun updateApply() {
        with(serverUpdateEntity) {
            lastApplyTimeMs = lastSuccessServerUpdateTimeMs

            tvGroupCount = lastUpdateTvGroupCount
            tvChannelCount = lastUpdateTvChannelCount
            radioChannelCount = lastUpdateRadioChannelCount
            vodGroupCount = lastUpdateVodGroupCount
            vodContentCount = lastUpdateVodContentCount
            seriesGroupCount = lastUpdateSeriesGroupCount
            seriesContentCount = lastUpdateSeriesContentCount
        }
    }

    val lastRequestServerUpdateTimeMs: Long
        get() = serverUpdateEntity.lastRequestServerUpdateTimeMs

    val lastSuccessServerUpdateTimeMs: Long
        get() = serverUpdateEntity.lastSuccessServerUpdateTimeMs

    /**
     * Decoded through getState, so a stored value outside the known ordinals reads as NONE.
     */
    val lastServerUpdateStatus: UpdateStatus
        get() = UpdateStatus.getState(serverUpdateEntity.lastServerUpdateStatus)

    val lastApplyTime: Long
        get() = serverUpdateEntity.lastApplyTimeMs

    val tvGroupCount: Int
        get() = serverUpdateEntity.tvGroupCount

    val tvChannelCount: Int
        get() = serverUpdateEntity.tvChannelCount

    val radioChannelCount: Int
        get() = serverUpdateEntity.radioChannelCount

    val vodGroupCount: Int
        get() = serverUpdateEntity.vodGroupCount

    val vodContentCount: Int
        get() = serverUpdateEntity.vodContentCount

    val seriesGroupCount: Int
        get() = serverUpdateEntity.seriesGroupCount

    val seriesContentCount: Int
        get() = serverUpdateEntity.seriesContentCount

    /**
     * The lastUpdated getters return the staged counts. They can differ from the plain count
     * getters until updateApply runs.
     */
    val lastUpdatedTvGroupCount: Int
        get() = serverUpdateEntity.lastUpdateTvGroupCount

    val lastUpdatedTvChannelCount: Int
        get() = serverUpdateEntity.lastUpdateTvChannelCount

    val lastUpdatedRadioChannelCount: Int
        get() = serverUpdateEntity.lastUpdateRadioChannelCount

    val lastUpdatedVodGroupCount: Int
        get() = serverUpdateEntity.lastUpdateVodGroupCount

    val lastUpdatedVodContentCount: Int
        get() = serverUpdateEntity.lastUpdateVodContentCount

    val lastUpdatedSeriesGroupCount: Int
        get() = serverUpdateEntity.lastUpdateSeriesGroupCount

    val lastUpdatedSeriesContentCount: Int
        get() = serverUpdateEntity.lastUpdateSeriesContentCount

    /**
     * Reads from the current epgUpdateEntity, so after updateEpgUpdateEntity the value comes from
     * the new entity.
     */
    val lastRequestEpgUpdateTimeMs: Long
        get() = epgUpdateEntity.lastRequestEpgUpdateTimeMs

    val lastSuccessEpgUpdateTimeMs: Long
        get() = epgUpdateEntity.lastSuccessEpgUpdateTimeMs

    val lastEpgUpdateStatus: UpdateStatus
        get() = UpdateStatus.getState(epgUpdateEntity.lastEpgUpdateStatus)

    /**
     * This method and updateLastRequestEpgInfo write the same status field, so whichever runs last
     * decides lastEpgUpdateStatus.
     */
    fun updateLastSuccessEpgInfo(
        time: Long,
        status: UpdateStatus
    ) {
        with(epgUpdateEntity) {
            lastSuccessEpgUpdateTimeMs = time
            lastEpgUpdateStatus = status.ordinal
        }
    }

    fun updateLastRequestEpgInfo(
        time: Long,
        status: UpdateStatus
    ) {
        with(epgUpdateEntity) {
            lastRequestEpgUpdateTimeMs = time
            lastEpgUpdateStatus = status.ordinal
        }
    }

    fun updateLastEpgStatus(status: UpdateStatus) {
        epgUpdateEntity.lastEpgUpdateStatus = status.ordinal
    }

    fun updateSupportAllEpg(support: Int) {
        MClog.r("OttServer", "updateSupportAllEpg support:" + support)
        epgUpdateEntity.supportAllEpg = support
    }

    val supportAllEpg: Int
        get() = epgUpdateEntity.supportAllEpg

    /**
     * Returns true only for -1 or 1. A value of 0 or any other number gives false.
     */
    fun isSupportAllEpg(): Boolean {
        return epgUpdateEntity.supportAllEpg == -1 ||
                epgUpdateEntity.supportAllEpg == 1
    }

    fun updateEpgUpdateEntity(entity: EpgUpdateEntity) {
        epgUpdateEntity = entity
    }

    /**
     * A format template with one %s placeholder. For example, formatting it with "42" gives
     * "/media/42.mpg".
     */
    val mediaPath: String
        get() = "/media/%s.mpg"

    /**
     * Logs a banner and then disconnects, so the state becomes DISCONNECT and running coroutines
     * are cancelled. authorizationFail and udonthaveaccess do the same with their own banner text.
     */
    open fun authfailjsonempty() {
        MClog.r("OttServer", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        MClog.r("OttServer", "!!!!!!!!!!!!!!!!!!! authfailjsonempty !!!!!!!!!!!!!!!!!!!")
        MClog.r("OttServer", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        disconnect()
    }

    open fun authorizationFail() {
        MClog.r("OttServer", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        MClog.r("OttServer", "!!!!!!!!!!!!!!!!!!! authorizationFail !!!!!!!!!!!!!!!!!!!")
        MClog.r("OttServer", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        disconnect()
    }

    open fun udonthaveaccess() {
        MClog.r("OttServer", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        MClog.r("OttServer", "!!!!!!!!!!!!!!!!!!! udonthaveaccess !!!!!!!!!!!!!!!!!!!!!")
        MClog.r("OttServer", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        disconnect()
    }

}

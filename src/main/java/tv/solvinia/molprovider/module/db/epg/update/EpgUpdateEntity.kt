package tv.solvinia.molprovider.module.db.epg.update

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = EpgUpdateEntity.TB_NAME)
data class EpgUpdateEntity(
    @PrimaryKey(autoGenerate = false) @ColumnInfo(name = "server_id") val serverId: Int,
    @ColumnInfo(name = "support_all_epg") var supportAllEpg: Int = DEFAULT_SUPPORT_ALL_EPG,
    @ColumnInfo(name = "last_epg_update_status") var lastEpgUpdateStatus: Int,
    @ColumnInfo(name = "last_request_epg_update_time_ms") var lastRequestEpgUpdateTimeMs: Long,
    @ColumnInfo(name = "last_success_epg_update_time_ms") var lastSuccessEpgUpdateTimeMs: Long
) {
    /**
     * The companion holds the table name and the three values the support_all_epg column can hold.
     */
    companion object {
        const val TB_NAME = "epg_update_mgr"
        /**
         * SUPPORT_ALL_EPG_VALUE (1) and NOT_SUPPORT_ALL_EPG_VALUE (0) are the set states.
         * DEFAULT_SUPPORT_ALL_EPG (-1) is what a new entity gets when the constructor omits the
         * field.
         */
        const val SUPPORT_ALL_EPG_VALUE = 1
        const val NOT_SUPPORT_ALL_EPG_VALUE = 0
        const val DEFAULT_SUPPORT_ALL_EPG = -1
    }

    /**
     * Builds a one-line debug string from all five fields.
     */
    override fun toString() = "[EpgUpdateEntity] - serverId:$serverId, supportAllEpg:$supportAllEpg, " +
            "lastEpgUpdateStatus:$lastEpgUpdateStatus, lastRequestEpgUpdateTimeMs:$lastRequestEpgUpdateTimeMs, " +
            "lastSuccessEpgUpdateTimeMs:$lastSuccessEpgUpdateTimeMs, "
}

/*
 * Slim projection of a content row to server, type and id, with QUERY_COLUMNS naming those three
 * columns for a SELECT.
 */
package tv.solvinia.molprovider.module.db.vod.content

import androidx.room.ColumnInfo

/**
 * For example, server 3, type 1 and id "abc" give the key "3_1_abc".
 */
data class VodIdEntity(
    @ColumnInfo(name = "server_id") val serverId: Int,
    @ColumnInfo(name = "vod_type") val vodType : Int,
    @ColumnInfo(name = "vod_id") val vodId : String
) {
    // Unique key built from server, type and id
    val contentKey : String
        get() = "${serverId}_${vodType}_$vodId"
    companion object {
        const val QUERY_COLUMNS = "server_id, vod_type, vod_id"
    }
}

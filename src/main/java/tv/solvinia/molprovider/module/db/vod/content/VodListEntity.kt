/*
 * Listing projection of a content row: the key fields plus name, original name, group, poster,
 * adult flag, genres, year and update date. All of these are nullable except the key and the flag.
 */
package tv.solvinia.molprovider.module.db.vod.content

import androidx.room.ColumnInfo

/**
 * The adult column is read into the property named censored.
 */
data class VodListEntity(
    @ColumnInfo(name = "server_id") val serverId: Int,
    @ColumnInfo(name = "vod_type") val vodType : Int,
    @ColumnInfo(name = "vod_id") val vodId : String,
    @ColumnInfo(name = "vod_name") val vodName : String?,
    @ColumnInfo(name = "o_name") val vodOName : String?,
    @ColumnInfo(name = "group_id") val groupId : String?,
    @ColumnInfo(name = "poster") val poster : String?,
    @ColumnInfo(name = "adult") val censored : Int,
    @ColumnInfo(name = "genres") val genres : String?,
    @ColumnInfo(name = "year") val year : String?,
    @ColumnInfo(name = "update_date") val updateDate : String?
) {
    // Unique key built from server, type and id
    val contentKey : String
        get() = "${serverId}_${vodType}_$vodId"
    /**
     * Lists the same eleven columns as the constructor, so a SELECT built from it fills every
     * field; contentKey uses the same format as VodIdEntity's.
     */
    companion object {
        const val QUERY_COLUMNS = "server_id, vod_type, vod_id, vod_name, o_name, group_id, poster, adult, genres, year, update_date"
    }
}

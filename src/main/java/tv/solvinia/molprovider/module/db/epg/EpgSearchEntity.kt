/*
 * Holds just the epg_key column; QUERY_COLUMNS names that single column to select.
 */
package tv.solvinia.molprovider.module.db.epg

import androidx.room.ColumnInfo

data class EpgSearchEntity (
    @ColumnInfo(name = "epg_key") val epgKey: String,
) {

    companion object {
        const val QUERY_COLUMNS = "epg_key"
    }
}

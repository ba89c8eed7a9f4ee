/*
 * Reads and removes LiveFavEditHistoryEntity rows; both reads run the same SQL, sorted ascending
 * by the id column.
 */
package tv.solvinia.molprovider.module.db.live.history

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao
import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryEntity.Companion.TB_NAME

@Dao
abstract class LiveFavEditHistoryDao : BaseDao<LiveFavEditHistoryEntity> {
    @Query("SELECT * FROM $TB_NAME ORDER BY ${LiveFavEditHistoryEntity.COLUMN_NAME_ID}")
    abstract fun getAll(): List<LiveFavEditHistoryEntity>

    /**
     * Returns every row, oldest first, so a restore brings back the whole history.
     */
    @Query("SELECT * FROM $TB_NAME ORDER BY ${LiveFavEditHistoryEntity.COLUMN_NAME_ID}")
    abstract fun getAll4Backup(): List<LiveFavEditHistoryEntity>

    /**
     * Matches the text exactly, so every row sharing that text is removed, and nothing happens
     * when no row matches.
     */
    @Query("DELETE FROM $TB_NAME WHERE " + LiveFavEditHistoryEntity.COLUMN_NAME_HISTORY_TEXT + " = :historyText")
    abstract fun delete(historyText: String)

    @Query("DELETE FROM $TB_NAME")
    abstract fun deleteAll()
}

/*
 * Same shape as BaseDao, but conflicting inserts and updates are skipped, leaving the existing row
 * as it is.
 */
package tv.solvinia.molprovider.module.db

import android.database.Cursor
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

interface BaseIgnoreDao<T> {
    /**
     * A row skipped because of a conflict gets -1 in the returned ID list, so callers can tell
     * which entities were not inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(entities: List<T>): List<Long>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(vararg entities: T)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(entity: T) : Long

    /**
     * On a constraint conflict the update is dropped silently, with no exception.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    fun update(entity: T)

    @Delete
    fun delete(entity: T)

    @RawQuery
    fun query(query: SupportSQLiteQuery): Cursor
}

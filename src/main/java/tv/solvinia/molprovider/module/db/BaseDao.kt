/*
 * Generic Room DAO base where inserts and updates replace conflicting rows, plus delete and a raw
 * cursor query.
 */
package tv.solvinia.molprovider.module.db

import android.database.Cursor
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

interface BaseDao<T> {
    /**
     * Returns the row IDs in the same order as the input list; with REPLACE, a conflicting row is
     * deleted and reinserted rather than skipped.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entities: List<T>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg entities: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: T) : Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(entities: List<T>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(entity: T)

    /**
     * Room matches the row to delete by the entity's primary key.
     */
    @Delete
    fun delete(entity: T)

    /**
     * The caller owns the returned Cursor and must close it.
     */
    @RawQuery
    fun query(query: SupportSQLiteQuery): Cursor
}

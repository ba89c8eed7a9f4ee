/*
 * Room DAO for the sports_alarm table that reads every stored alarm and deletes rows all at once,
 * by one alarm id, or by a list of ids.
 */
package tv.solvinia.molprovider.sports.fav

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import java.util.ArrayList

import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class SportsAlarmDao : BaseDao<SportsAlarmEntity> {
    @Query("SELECT * FROM sports_alarm")
    abstract fun getAll(): List<SportsAlarmEntity>

    @Query("DELETE FROM sports_alarm")
    abstract fun deleteAll()

    @Query("DELETE FROM sports_alarm WHERE alarm_id = :alarmId")
    abstract fun delete(alarmId: Int)
    /**
     * An empty list produces an IN clause that matches no row, so nothing is deleted.
     */
    @Transaction
    @Query("DELETE FROM sports_alarm WHERE alarm_id IN (:alarmIds)")
    abstract fun delete(alarmIds: ArrayList<Int>)
}

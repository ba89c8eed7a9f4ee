/*
 * Declares the query and delete operations for stored alarm rows on top of BaseDao. Controller
 * works with AlarmItem values and converts them to and from AlarmDaoItem around each call to the
 * DAO it gets from AlarmDb.
 */
package tv.solvinia.mol3.alarm

import android.content.Context
import tv.solvinia.molprovider.module.db.BaseDao

abstract class AlarmDao : BaseDao<AlarmDaoItem> {
    abstract fun getAll(): List<AlarmDaoItem>

    abstract fun delete(alarmId: Int)

    abstract fun delete(alarmIds: ArrayList<Int>)

    abstract fun deleteByDbId(dbId: Int)

    abstract fun deleteAll()

    class Controller(context: Context) {
        private val dao: AlarmDao

        init {
            dao = AlarmDb.getInstance(context).alarmDao()
        }

        // Builds a new list by converting every stored row with toAlarmItem, so an empty table
        // gives an empty list.
        fun getAll(): ArrayList<AlarmItem> {
            val rst = arrayListOf<AlarmItem>()
            dao.getAll().forEach {
                rst.add(it.toAlarmItem())
            }
            return rst
        }

        fun insert(item: AlarmItem) {
            dao.insert(AlarmDaoItem(item))
        }

        fun update(item: AlarmItem) {
            dao.update(AlarmDaoItem(item))
        }

        fun delete(alarmId: Int) {
            dao.delete(alarmId)
        }

        fun delete(alarmIds: ArrayList<Int>) {
            dao.delete(alarmIds)
        }

        fun deleteByDbId(dbId: Int) {
            dao.deleteByDbId(dbId)
        }
    }

}

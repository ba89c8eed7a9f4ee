/*
 * Declares the watchlist table operations and wraps them in Controller. Controller gets the DAO
 * from the AlarmDb singleton and turns Watchlist objects into the row ids the DAO deletes by.
 */
package tv.solvinia.mol3.alarm.watchlist

import android.content.Context
import tv.solvinia.mol3.alarm.AlarmDb
import tv.solvinia.molprovider.module.db.BaseDao

abstract class WatchlistDao : BaseDao<WatchlistDaoItem?> {
	abstract fun getAll(): List<WatchlistDaoItem>

	abstract fun delete(id: Int)

	abstract fun delete(list: ArrayList<Int?>?)

	abstract fun delete(serverId: Int, groupId: Int)

	abstract fun deleteByServer(serverId: Int)

	abstract fun deleteAll()

	class Controller(context: Context) {
		val dao: WatchlistDao

		init {
			this.dao = AlarmDb.getInstance(context).getWatchlistDao()
		}

		fun insert(item: Watchlist) {
			dao.insert(WatchlistDaoItem(item))
		}

		// entries are keyed by the hash of their EPG
		fun delete(item: Watchlist) {
			dao.delete(item.epg_.hashCode())
		}

		// Collects every id first, so the DAO removes them all in one call.
		fun delete(items: ArrayList<Watchlist>) {
			val ids = ArrayList<Int?>()
			for (item in items) {
				ids.add(item.epg_.hashCode())
			}
			dao.delete(ids)
		}

		fun delete(serverId: Int) {
			dao.deleteByServer(serverId)
		}

		fun delete(serverId: Int, groupId: Int) {
			dao.delete(serverId, groupId)
		}
	}
}

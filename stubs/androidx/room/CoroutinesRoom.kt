// Stand-in for androidx.room:room-ktx (not served by the registry): the two entry points that
// Room-generated DAO code calls for suspend functions and Flow queries, over room-runtime 2.3.0.
package androidx.room

import java.util.concurrent.Callable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class CoroutinesRoom private constructor() {
    companion object {
        /** Runs [callable] on the database's transaction or query executor and returns its result. */
        @JvmStatic
        suspend fun <R> execute(db: RoomDatabase, inTransaction: Boolean, callable: Callable<R>): R {
            val executor = if (inTransaction) db.transactionExecutor else db.queryExecutor
            return withContext(executor.asCoroutineDispatcher()) { callable.call() }
        }

        /** Emits the query result now and again each time one of [tableNames] changes. */
        @JvmStatic
        fun <R> createFlow(
            db: RoomDatabase,
            inTransaction: Boolean,
            tableNames: Array<String>,
            callable: Callable<R>
        ): Flow<R> = flow {
            val signal = Channel<Unit>(Channel.CONFLATED)
            val observer = object : InvalidationTracker.Observer(tableNames) {
                override fun onInvalidated(tables: MutableSet<String>) {
                    signal.trySend(Unit)
                }
            }
            signal.trySend(Unit)
            db.invalidationTracker.addObserver(observer)
            try {
                for (ignored in signal) {
                    emit(execute(db, inTransaction, callable))
                }
            } finally {
                db.invalidationTracker.removeObserver(observer)
            }
        }
    }
}

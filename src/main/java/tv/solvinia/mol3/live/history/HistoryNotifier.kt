package tv.solvinia.mol3.live.history

import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.live.model.HistoryChannelInfo

/**
 * Hands the TV watch history (newest first, null when empty) on to whoever follows it, such as
 * the launcher's history row, each time HistoryManager changes it.
 */
object HistoryNotifier {
    val notifier = Notifier()

    class Notifier {
        private val listeners = CopyOnWriteArrayList<(List<HistoryChannelInfo>?) -> Unit>()

        fun register(listener: (List<HistoryChannelInfo>?) -> Unit) {
            listeners.addIfAbsent(listener)
        }

        fun unregister(listener: (List<HistoryChannelInfo>?) -> Unit) {
            listeners.remove(listener)
        }

        fun update(history: List<HistoryChannelInfo>?) {
            listeners.forEach { it(history) }
        }
    }
}

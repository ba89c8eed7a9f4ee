/*
 * Holds an EPG refresh interval in milliseconds, where any negative value means the normal
 * interval, and lets a list dialog pick from five fixed values.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.real.R

/**
 * Picks how often a server's EPG is fetched again: the default (-1) or every 3 to 24 hours.
 */
class ItemLayoutSelectorEpgUpdateInterval @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemLayoutSelectorListDialog(context, attrs, defStyleAttr) {

    private var interval: Long = -1

    val intervalMs: Long
        get() = interval

    init {
        initItem(R.drawable.selectable_ic_epg, R.string.epg_update_interval)
        setIntervalMs(-1)
    }

    fun setIntervalMs(intervalMs: Long) {
        interval = intervalMs
        setText(toText(intervalMs))
    }

    /**
     * Hours come from integer division, so 21600000 ms reads as every 6 hours and 5400000 ms as
     * every 1.
     */
    private fun toText(ms: Long) =
        if (ms < 0) resources.getString(R.string.normal) else resources.getString(R.string.every_n_hours, ms / HOUR_MS)

    override fun getListDialogData(): ListDialogData {
        // Five choices: -1, then 3, 6, 12 and 24 hours as 10800000, 21600000, 43200000 and
        // 86400000 ms.
        val intervals = listOf(-1L) + listOf(3L, 6L, 12L, 24L).map { it * HOUR_MS }
        val items = ArrayList(intervals.mapIndexed { i, ms -> ListDialogItem(i, toText(ms), ms) })
        // An interval outside the five, such as -2 or 2 hours, marks no item.
        return ListDialogData(resources.getString(R.string.epg_update_interval), items, intervals.indexOf(intervalMs)) {
            setIntervalMs((it as ListDialogItem).data as Long)
        }
    }

    companion object {
        private const val HOUR_MS = 3600000L
    }
}

/*
 * Holds an EPG shift in milliseconds, shows it as signed hours and minutes, and offers 49 fixed
 * choices in a list dialog; a pick is written back through setOffsetMs.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import java.util.Locale
import kotlin.math.abs
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.real.R

/**
 * Picks the time shift applied to a server's EPG, from -12 to +12 hours in half hours.
 */
class ItemLayoutSelectorEpgOffset @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemLayoutSelectorListDialog(context, attrs, defStyleAttr) {

    private var offset: Long = 0

    val offsetMs: Long
        get() = offset

    init {
        initItem(R.drawable.selectable_ic_epg, R.string.epg_offset)
        setOffsetMs(0)
    }

    fun setOffsetMs(offsetMs: Long) {
        offset = offsetMs
        setText(offsetToString(offsetMs, context))
    }

    override fun getListDialogData(): ListDialogData {
        // The range -24..24 half hours gives 49 values from -43200000 to +43200000 ms, with 0 in
        // the middle at index 24.
        val offsets = (-24..24).map { it * HALF_HOUR_MS }
        val items = ArrayList(offsets.mapIndexed { i, ms -> ListDialogItem(i, offsetToString(ms, context), ms) })
        // An offset not in the list, such as 15 minutes, gives index -1, so no item is marked.
        return ListDialogData(resources.getString(R.string.epg_offset), items, offsets.indexOf(offsetMs)) {
            setOffsetMs((it as ListDialogItem).data as Long)
        }
    }

    companion object {
        private const val HALF_HOUR_MS = 30 * 60 * 1000L

        /** "None" for no shift, else the signed shift as hours:minutes ("+1:30", "-2:00"). */
        @JvmStatic
        fun offsetToString(offsetMs: Long, context: Context): String {
            if (offsetMs == 0L) return context.getString(R.string.none)
            // Integer division drops any seconds; 5400000 ms gives 90 minutes, shown as +1:30, and
            // -7200000 gives -2:00.
            val minutes = abs(offsetMs) / 60000
            val sign = if (offsetMs < 0) "-" else "+"
            return String.format(Locale.US, "%s%d:%02d", sign, minutes / 60, minutes % 60)
        }
    }
}

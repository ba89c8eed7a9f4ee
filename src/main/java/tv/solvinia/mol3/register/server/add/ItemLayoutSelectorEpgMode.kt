/*
 * Keeps the chosen EPG mode in a field, shows its title as the row value, and builds a two-item
 * list dialog whose pick goes back through setEpgMode.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.live.server.EpgMode
import tv.solvinia.mol3.real.R

/**
 * Picks the EPG mode of a portal: normal (full EPG) or simple only.
 */
class ItemLayoutSelectorEpgMode @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemLayoutSelectorListDialog(context, attrs, defStyleAttr) {

    private var mode: EpgMode = EpgMode.NORMAL

    val epgMode: EpgMode
        get() = mode

    init {
        initItem(R.drawable.selectable_ic_epg, R.string.epg_mode)
        // Runs through setEpgMode so the shown text matches the field from the start.
        setEpgMode(EpgMode.NORMAL)
    }

    fun setEpgMode(mode: EpgMode) {
        this.mode = mode
        setText(resources.getString(titleOf(mode)))
    }

    /**
     * Any mode that is not simple-only is shown with the normal title.
     */
    private fun titleOf(mode: EpgMode) = if (mode.isSimpleOnly()) R.string.epg_mode_simple_only else R.string.normal

    override fun getListDialogData(): ListDialogData {
        val modes = listOf(EpgMode.NORMAL, EpgMode.SIMPLE_ONLY)
        val items = ArrayList(modes.map { ListDialogItem(it.value, resources.getString(titleOf(it)), it) })
        // The marked index is 0 for NORMAL and 1 for SIMPLE_ONLY, or -1 if the current mode is
        // neither.
        return ListDialogData(resources.getString(R.string.epg_mode), items, modes.indexOf(epgMode)) {
            setEpgMode((it as ListDialogItem).data as EpgMode)
        }
    }
}

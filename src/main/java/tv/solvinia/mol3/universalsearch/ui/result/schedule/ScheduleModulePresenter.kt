/*
 * Presents schedule search results in ScheduleItemView cards. onBindColumn passes the raw payload
 * to the view's onItemSet. It forwards long clicks and focus changes, with the holder and both
 * payloads, to the two listeners given at construction. The listeners are set again on every bind,
 * so a recycled view always reports the payloads it currently shows.
 */
package tv.solvinia.mol3.universalsearch.ui.result.schedule

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.alarm.schedule.ScheduleItemView
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModulePresenter

class ScheduleModulePresenter(
    private val longClickListener: OnColumnLongClickListener,
    private val focusChangeListener: OnColumnItemFocusChangeListener
) : UsModulePresenter() {

    override fun onCreateColumn(parent: ViewGroup): Presenter.ViewHolder {
        val view = ScheduleItemView(parent.context)
        return Presenter.ViewHolder(view)
    }

    override fun onBindColumn(holder: Presenter.ViewHolder, rowPayload: VerticalRowPayload, columnPayload: HorizontalColumnPayload) {
        val view = holder.view as ScheduleItemView
        view.onItemSet(columnPayload.payload)
        view.setOnLongClickListener {
            longClickListener.onColumnLongClick(holder, rowPayload, columnPayload)
            // Returning true consumes the long press, so Android does not also fire a normal
            // click.
            return@setOnLongClickListener true
        }
        view.setOnFocusChangeListener { v, hasFocus ->
            focusChangeListener.onColumnItemFocusChanged(holder, rowPayload, columnPayload, hasFocus)
        }
    }

    /**
     * There is nothing to release, because the next bind overwrites both listeners.
     */
    override fun onUnbindColumn(holder: Presenter.ViewHolder) {
    }

    /**
     * Implemented by the owner of this presenter to act on a long-pressed schedule item.
     */
    interface OnColumnLongClickListener {
        fun onColumnLongClick(holder: Presenter.ViewHolder, rowPayload: VerticalRowPayload, columnPayload: HorizontalColumnPayload)
    }

    /**
     * Called on both focus gain and focus loss; hasFocus tells the two apart.
     */
    interface OnColumnItemFocusChangeListener {
        fun onColumnItemFocusChanged(holder: Presenter.ViewHolder, rowPayload: VerticalRowPayload, columnPayload: HorizontalColumnPayload, hasFocus: Boolean)
    }
}

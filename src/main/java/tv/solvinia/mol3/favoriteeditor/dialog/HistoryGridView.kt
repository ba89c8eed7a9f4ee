/*
 * Shows the history strings in a vertical grid whose height is set to fit every row, so it does
 * not scroll. The view creates and owns its HistoryAdapter. It recomputes that height when the
 * adapter reports a full data change, when the view is attached and when item animations end, so
 * the grid grows and shrinks with its content.
 */
package tv.solvinia.mol3.favoriteeditor.dialog

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView
import tv.solvinia.mol3.real.R

class HistoryGridView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : BaseVerticalGridView(context, attrs, defStyle) {

    companion object {
        private const val TAG = "HistoryGridView"
    }

    val historyAdapter: HistoryAdapter = HistoryAdapter()

    // Only full-data changes (onChanged) trigger a resize here, because the other observer
    // callbacks are left at their empty defaults; range changes are covered by the animator hooks
    // below.
    val observer: RecyclerView.AdapterDataObserver =
        object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updateHeight()
            }
        }

    init {
        adapter = historyAdapter
        historyAdapter.registerAdapterDataObserver(observer)

        // Height is recomputed when each animation, or all of them, finishes, so inserted or
        // removed rows change the size once their movement completes.
        setItemAnimator(
            object : DefaultItemAnimator() {
                override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
                    updateHeight()
                }

                override fun endAnimation(item: RecyclerView.ViewHolder) {
                    super.endAnimation(item)
                    updateHeight()
                }

                override fun endAnimations() {
                    super.endAnimations()
                    updateHeight()
                }
            }
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateHeight()
    }

    fun updateHeight() {
        // Height is the row count times one row's fixed pixel height: 3 items at 60px give 180px,
        // and an empty adapter gives 0. layoutParams must be non-null whenever this runs.
        layoutParams.height =
            historyAdapter.itemCount *
                resources.getDimensionPixelSize(R.dimen.fav_edit_ch_item_height)

        invalidate()
    }

    // Returns the item at the grid's selectedPosition; a position outside the item list throws.
    fun getSelectedItem(): String {
        return historyAdapter.items[selectedPosition] as String
    }
}

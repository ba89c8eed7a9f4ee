/*
 * Wraps a channel grid and a separate scrollbar in one layout and keeps the scrollbar in step with
 * the grid. The grid gets an eleven-per-page channel adapter in init. The scrollbar's size is
 * recomputed from item count and height when the data changes or when the height is first set or
 * shrinks, and its position follows the selected row. Listeners are tied to window attachment, and
 * focus given to the container is passed on to the grid.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real.R

class CustomScrollbarVerticalGrid @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "CustomScrollbarVerticalGrid"
        private const val ITEM_COUNT_PER_PAGE = 11
    }

    /**
     * These lazy lookups resolve only after init has inflated the layout into this frame.
     */
    val gridView: LiveVerticalGridView by lazy { findViewById<LiveVerticalGridView>(R.id.vertical_grid) }
    private val scrollbarLayout by lazy { findViewById<ScrollbarLayout>(R.id.layout_scrollbar) }

    /**
     * Skips the refresh before first layout; onSizeChanged handles that case once a height exists.
     */
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            Clog.d(TAG, "onChanged")
            if (gridView.height > 0) {
                refreshScrollbarContainerHeight(gridView.height)
            }
        }
    }

    private val selectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView?,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int
        ) {
            // Position -1 means nothing is selected, so the scrollbar is left where it is.
            if (position != -1) {
                scrollbarLayout.setScrollBarPosition(position, true)
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_custom_scrollbar_vertical_grid, this)
        gridView.verticalSpacing = resources.getDimension(R.dimen.live_classic_vertical_space).toInt()
        gridView.itemCountPerPage = ITEM_COUNT_PER_PAGE
        gridView.adapter = object : ChannelListAdapter(context) {
            override fun newPresenter(parent: ViewGroup, type: Int): CustomPresenter {
                return object : ChannelListPresenter(parent) {
                    override fun createItemView(context: Context): ChannelListItemView {
                        return LiveClassicItemView(context)
                    }

                    override fun getChannel(item: Any): Channel {
                        return (item as ChannelListData).channel
                    }
                }
            }
        }

        setOnFocusChangeListener { _, _ ->
            gridView.requestFocus()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The adapter is assigned in init, so it is non-null here; the observer is removed again
        // on detach.
        gridView.adapter!!.registerAdapterDataObserver(adapterDataObserver)
        gridView.addOnChildViewHolderSelectedListener(selectedListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (gridView.adapter != null) {
            gridView.adapter!!.unregisterAdapterDataObserver(adapterDataObserver)
        }
        gridView.removeOnChildViewHolderSelectedListener(selectedListener)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        display!!.let { display ->
            val point = Point()
            display.getSize(point)
            Clog.d(TAG, "onSizeChanged - h: $h, y:${point.y}, old height: $oldh")
            // Growth from a non-zero height, such as 400 to 600, hides the scrollbar; 0 to 600 or
            // 600 to 400 shows it and recomputes it; an unchanged height does nothing.
            if (oldh in 1..<h) {
                scrollbarLayout.visibility = View.INVISIBLE
            } else {
                if (oldh == 0 && h > 0) {
                    scrollbarLayout.visibility = View.VISIBLE
                    refreshScrollbarContainerHeight(h)
                } else if (oldh > 0 && h < oldh) {
                    scrollbarLayout.visibility = View.VISIBLE
                    refreshScrollbarContainerHeight(h)
                }
            }
        }
    }

    /**
     * Reports the grid's focus, so callers see the container as focused whenever a row is.
     */
    override fun hasFocus(): Boolean {
        return gridView.hasFocus()
    }

    private fun refreshScrollbarContainerHeight(height: Int) {
        // Unlike the selection listener, this repositions with the flag false.
        val itemCount = gridView.adapter!!.itemCount
        scrollbarLayout.setScrollBarHeight(itemCount, height)
        scrollbarLayout.setScrollBarPosition(gridView.getSelectedPosition(), false)
    }
}

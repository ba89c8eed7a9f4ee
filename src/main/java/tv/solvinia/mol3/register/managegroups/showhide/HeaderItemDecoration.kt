/*
 * Draws a copy of the current section's header row over the top of a RecyclerView after its rows
 * are drawn. Each frame, onDrawOver takes the first visible row's adapter position and walks back
 * to the nearest header at or above it. It binds a detached view holder for that header, cached by
 * position. It then finds the row under the copy's bottom edge: if that row is a header, the copy
 * slides up with it; otherwise it is drawn at the top padding.
 */
package tv.solvinia.mol3.register.managegroups.showhide

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header row of the section at the top of the list drawn over it (a sticky header).
 * isHeader tells, by adapter position, which rows are headers. The next header pushes the
 * current one up as it reaches the top.
 */
class HeaderItemDecoration(
    private val parent: RecyclerView,
    private val isHeader: (itemPosition: Int) -> Boolean,
) : RecyclerView.ItemDecoration() {

    /**
     * The adapter position and holder of the last header built; reused while the same header stays
     * on top.
     */
    private var header: Pair<Int, RecyclerView.ViewHolder>? = null

    init {
        // Registered on the adapter set at construction. A full data change drops the cached
        // header so it is bound again on the next draw.
        parent.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                header = null
            }
        })
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // A list with no children draws nothing.
        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        // A child whose adapter position is gone, for example one being removed, skips this frame.
        if (topPosition == RecyclerView.NO_POSITION) return

        val headerView = getHeaderViewForItem(topPosition, parent) ?: return
        // The copy is drawn from the top padding, so its bottom edge in list coordinates is its
        // height plus that padding.
        val contactPoint = headerView.bottom + parent.paddingTop
        val childInContact = getChildInContact(parent, contactPoint)
        // Only a header row pushes the copy. For example, with header height 40, top padding 0 and
        // the next header's top at 25, moveHeader draws the copy at 25 - 40 = -15, hiding its top
        // 15 pixels.
        if (childInContact != null && isHeader(parent.getChildAdapterPosition(childInContact))) {
            moveHeader(c, headerView, childInContact, parent.paddingTop)
        } else {
            drawHeader(c, headerView, parent.paddingTop)
        }
    }

    private fun getHeaderViewForItem(itemPosition: Int, parent: RecyclerView): View? {
        val adapter = parent.adapter ?: return null
        // Checks positions from the top row back to 0. If none is a header, the result is null and
        // nothing is drawn.
        val headerPosition = (itemPosition downTo 0).firstOrNull { isHeader(it) } ?: return null
        val cached = header
        if (cached != null && cached.first == headerPosition) {
            return cached.second.itemView
        }
        // The holder is created and bound outside the RecyclerView's own layout; it is used only
        // for drawing and is never attached as a child.
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(headerPosition))
        @Suppress("UNCHECKED_CAST")
        (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, headerPosition)
        // A view that is not attached has no size until it is measured and laid out here, and
        // drawing it before that shows nothing.
        fixLayoutSize(parent, holder.itemView)
        header = headerPosition to holder
        return holder.itemView
    }

    private fun drawHeader(c: Canvas, header: View, paddingTop: Int) {
        c.save()
        c.translate(0f, paddingTop.toFloat())
        header.draw(c)
        c.restore()
    }

    private fun moveHeader(c: Canvas, currentHeader: View, nextHeader: View, paddingTop: Int) {
        c.save()
        // The clip is applied before the translate, so it bounds the band from the top padding
        // down one header height, and the part of the copy pushed above the padding is not
        // painted.
        c.clipRect(0, paddingTop, c.width, paddingTop + currentHeader.height)
        c.translate(0f, (nextHeader.top - currentHeader.height).toFloat())
        currentHeader.draw(c)
        c.restore()
    }

    private fun getChildInContact(parent: RecyclerView, contactPoint: Int): View? {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The row that spans the contact point: its top is at or above the point and its
            // bottom is below it.
            if (child.bottom > contactPoint && child.top <= contactPoint) {
                return child
            }
        }
        return null
    }

    private fun fixLayoutSize(parent: ViewGroup, view: View) {
        // Width is the list's exact width less its side padding. Height is unbounded, so a
        // wrap-content header takes its natural height.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidth = ViewGroup.getChildMeasureSpec(
            widthSpec, parent.paddingLeft + parent.paddingRight, view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
        )
        val childHeight = ViewGroup.getChildMeasureSpec(
            heightSpec, parent.paddingTop + parent.paddingBottom, view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view.measure(childWidth, childHeight)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
}

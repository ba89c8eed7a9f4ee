/*
 * One history row: inflates a text label and a delete area into itself, and shows the delete area
 * only while the row has focus.
 */
package tv.solvinia.mol3.favoriteeditor.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.real.R

class HistoryItemView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : BaseGridItemView(context, attrs, defStyle) {
    // These lazy lookups run on first access, after init has inflated the layout into this view.
    val textView: TextView by lazy { findViewById(R.id.text_view) }
    val deleteContainer: View by lazy { findViewById(R.id.container_delete) }

    init {
        // Lets children such as the delete area draw beyond this view's bounds.
        clipChildren = false

        LayoutInflater.from(context).inflate(R.layout.layout_history_item_view, this, true)
    }

    override fun onItemSet(item: Any) {
    }

    override fun onFocusChanged(v: View, hasFocus: Boolean) {
        v.isSelected = hasFocus
        // INVISIBLE rather than GONE keeps the delete area's space, so the row's layout does not
        // shift when focus moves.
        deleteContainer.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
    }
}

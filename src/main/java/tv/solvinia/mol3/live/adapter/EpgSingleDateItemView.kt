/*
 * Shows one date entry in a grid as two text lines: the full weekday name, and the full month name
 * with the day number. Both are formatted from the item's timestamp in the device's default
 * locale. The item's selected flag is copied onto the view's selected state.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import java.text.SimpleDateFormat
import java.util.Locale
import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.live.view.EpgSingleDateItem
import tv.solvinia.mol3.real.R

class EpgSingleDateItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseGridItemView(context, attrs, defStyle) {

    private val dayView: TextView
    private val dateView: TextView

    init {
        isFocusable = true
        isFocusableInTouchMode = true

        // Inflating with this view as root returns this view, so the background set here belongs
        // to the item itself. Its selector then reacts to the isSelected value set in onItemSet.
        LayoutInflater.from(context).inflate(R.layout.epg_single_date_item_view, this).apply {
            background = ResourcesCompat.getDrawable(resources,
                R.drawable.selector_list_item_bg_with_selected, context.theme)

            dayView = findViewById(R.id.text_view_epg_single_date_view_day)
            dateView = findViewById(R.id.text_view_epg_single_date_view_date)
        }
    }

    override fun onItemSet(item: Any) {
        val dateItem = item as EpgSingleDateItem

        dayView.text = SimpleDateFormat("EEEE", Locale.getDefault()).format(dateItem.timeMs)
        dateView.text = SimpleDateFormat("MMMM d", Locale.getDefault()).format(dateItem.timeMs)

        isSelected = dateItem.isSelected
    }
}

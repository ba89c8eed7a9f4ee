/*
 * A FrameLayout grid cell shows one SportsViewModel.PropertyType, either as a bare icon or as an
 * icon with a title. onItemSet chooses the layout for each value. changeImage can later swap the
 * icon without binding the item again.
 */
package tv.solvinia.mol3.sports.league

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.mol3.sports.SportsViewModel

class GridItemViewProperty @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemView {

    val container: View
    val titleView: TextView
    val imageView: ImageView

    init {
        // Passing this as the root attaches the inflated children to this view, so the lookups
        // below search those children.
        val view = LayoutInflater.from(context).inflate(R.layout.sports_horizontal_item_view_property, this)
        container = view.findViewById(R.id.sports_horizontal_item_property_container)
        titleView = view.findViewById(R.id.sports_horizontal_item_property_title)
        imageView = view.findViewById(R.id.sports_horizontal_item_property_image)
    }

    override fun onItemSet(item: Any) {
        // Any other item type throws IllegalArgumentException.
        require(item is SportsViewModel.PropertyType)
        // YOUTUBE hides the title and lets the image take its natural width. It replaces only the
        // top and bottom padding and keeps the horizontal padding.
        if (item == LeagueFragment.PropertyType.YOUTUBE) {
            val paddingFixed = resources.getDimensionPixelSize(R.dimen.competition_property_container_only_image_padding)
            titleView.visibility = GONE
            imageView.updateLayoutParams<ViewGroup.LayoutParams> {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            container.setPadding(container.paddingLeft, paddingFixed, container.paddingRight, paddingFixed )
        } else if (item == LeagueFragment.PropertyType.FAV) {
            val paddingFixed = resources.getDimensionPixelSize(R.dimen.competition_property_container_only_image_padding)
            titleView.visibility = GONE
            container.setPadding(paddingFixed, paddingFixed, paddingFixed, paddingFixed)
        } else {
            titleView.visibility = VISIBLE
            // A null titleRes leaves the title empty.
            titleView.text = item.titleRes?.let { resources.getString(it) }
        }
        imageView.setImageResource(item.imageRes)
    }

    fun changeImage(resId: Int) {
        imageView.setImageResource(resId)
    }

}

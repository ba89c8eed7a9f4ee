/*
 * Renders one VOD cell. The constructor inflates the row into this view, makes it focusable with
 * the selectable background and caches its child views. onItemSet loads the poster and title from
 * a Stream.
 */
package tv.solvinia.mol3.register.commongrid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.loadImage
import tv.solvinia.stream.model.Stream

class ContentGridItemViewVod @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseGridItemView(context, attrs, defStyleAttr), ContentGridItemView {
    private val logoView: ImageView
    private val titleView: TextView
    private val descView: TextView

    init {
        // With attachToRoot true, inflate returns this view, so the settings below style the cell
        // itself.
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_conent_manager_group_setup_vod_item, this, true)

        // Focusable in touch mode as well, so the cell can hold focus even when the device is in
        // touch mode.
        itemView.isFocusable = true
        itemView.isFocusableInTouchMode = true

        itemView.background = ResourcesCompat.getDrawable(
            itemView.resources,
            R.drawable.selector_list_item_bg_with_selected,
            context.theme
        )

        logoView = itemView.findViewById(R.id.image_logo_group_setup_vod_item)
        titleView = itemView.findViewById(R.id.title_group_setup_vod_item)
        descView = itemView.findViewById(R.id.desc_group_setup_vod_item)
    }

    override fun onItemSet(item: Any) {
        // Items that are not a Stream are ignored and leave the views as they were.
        if (item is Stream) {
            // cover_vod is the placeholder.
            logoView.loadImage(item.poster, placeHolderPocket = DrawablePocket(R.drawable.cover_vod))
            titleView.text = item.streamName
        }
    }
}

/*
 * A focusable grid cell that shows one broadcaster's title and reveals its search image only while
 * it holds focus; the layout is inflated into the cell itself, and the adapter fills it through
 * onItemSet.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.mol3.sports.SportsViewModel

class GridItemViewProvidedChannel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemView {

    private val channelTitle: TextView
    private val searchImage: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_provieded_channel, this)
            .apply {
                // With a root given, inflate attaches the layout to it and returns that root, so
                // this block runs on the cell: the cell itself takes focus and receives
                // onFocusChanged.
                isFocusable = true

                channelTitle = findViewById(R.id.provided_channel_title)
                searchImage = findViewById(R.id.provided_channel_search_image)
            }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if(gainFocus)
            // The image is set to GONE rather than INVISIBLE on focus loss, so it takes no space
            // in the row while unfocused.
            searchImage.visibility = VISIBLE
        else
            searchImage.visibility = GONE
    }

    override fun onItemSet(item: Any) {
        // Any item that is not a BroadCaster throws ClassCastException here.
        val channel = item as SportsViewModel.BroadCaster
        channelTitle.text = channel.title
    }
}

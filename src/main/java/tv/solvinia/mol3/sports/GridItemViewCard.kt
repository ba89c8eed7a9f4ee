/*
 * Card view that inflates its layout into itself and finds its title and image views once. On each
 * bind it shows the item's title and loads the item's image URL with loadSVG, passing
 * ic_league_error_img.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.glide.loadSVG

class GridItemViewCard(context: Context) : FrameLayout(context), ItemView {

    private val titleView: TextView
    private val imageView: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.sports_horizontal_item_view_card, this).also {
            titleView = it.findViewById(R.id.sports_horizontal_item_card_title)
            imageView = it.findViewById(R.id.sports_horizontal_item_card_image)
        }
    }

    override fun onItemSet(item: Any) {
        // Anything other than a BaseItem fails with IllegalArgumentException, and the check
        // smart-casts item for the lines below.
        require(item is SportsViewModel.BaseItem)

        titleView.text = item.title
        imageView.loadSVG(item.imgUrl, true, R.drawable.ic_league_error_img)
    }
}

/*
 * Renders one entry of an editable favourites grid, either a team or a league, with a star that
 * shows whether the entry is a favourite. onItemSet picks a branch by item type. Team entries hand
 * their logo to the inherited loadTeamImage. League entries load an SVG straight into the image
 * view. The overrides of getLogoLayoutParams and setTLANameTextLogo adjust logo scale, clipping
 * and text size for the parent's logo handling. clipToOutline changes child clipping on both logo
 * containers, so whichever path ran last decides it. setFav changes the star without rebinding the
 * whole item.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.glide.loadSVG
import tv.solvinia.molprovider.sports.SportsCustomMgr

class GridItemViewEditFavItem(context: Context) : TeamWithView(context), ItemView {
    companion object {
        /**
         * A team abbreviation of this many characters or more gets the smaller text size. For
         * example, "ABC" (3) uses the normal size, while "ABCD" (4) or a five-letter name uses the
         * four-letter size.
         */
        private const val TEAM_LOGO_FONT_SIZE_MAX_LENGTH = 4
    }

    /**
     * This block must stay above the findViewById properties. Kotlin runs init blocks and property
     * initializers in textual order, so the layout has to be inflated before those lookups run.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.sports_fav_item_view, this)
    }

    private val containerBorder = findViewById<RelativeLayout>(R.id.sports_fav_item_border)
    private val logoContainer = findViewById<RelativeLayout>(R.id.sports_logo_container)
    private val favImage = findViewById<ImageView>(R.id.sports_fav_item_fav_image)
    private val logoImage = findViewById<ImageView>(R.id.sports_fav_item_image)
    private val logoTextView = findViewById<TextView>(R.id.sports_fav_item_logo_text_view)
    private val title = findViewById<TextView>(R.id.sports_fav_item_title)

    override fun onItemSet(item: Any) {
        // Any item that is not a FavItem throws IllegalArgumentException here, as the ItemView
        // contract expects.
        require(item is SportsViewModel.FavItem)
        favImage.setImageResource(if (item.isFav) R.drawable.ic_star_fill_focused else R.drawable.selectable_ic_star_stroke)

        when (item) {
            is SportsViewModel.TeamItem -> {
                // The parent decides between the image logo and the abbreviation text, and uses
                // the overrides below for sizing.
                loadTeamImage(item.tlaName, item.logo, logoImage, logoTextView)
                title.text = item.originName
            }

            is SportsViewModel.LeagueItem -> {
                // Leagues always show the image and hide the text logo, which resets a view that
                // was last bound to a team's text logo.
                logoImage.isVisible = true
                logoTextView.isVisible = false
                // An empty URL skips the load, so the image view keeps whatever drawable it
                // already held.
                if (item.imgUrl.isNotEmpty()) {
                    logoImage.loadSVG(item.imgUrl, isLeagueLogo = false, error = R.drawable.ic_league_error_img)
                }
                title.text = item.title
                // Clipping is turned back on here because the team image path in
                // getLogoLayoutParams turns it off.
                clipToOutline(true)
                // Only the league branch sets the selected state, and it mirrors the item's flag.
                isSelected = item.isSelected
            }

            else -> {
                // This is reached only for a FavItem that is neither a TeamItem nor a LeagueItem.
                // The message matches what require produces.
                throw IllegalArgumentException("Failed requirement.")
            }
        }
    }

    /**
     * With clipping off, the scaled-up logo can draw beyond both the border and the logo
     * container.
     */
    private fun clipToOutline(clip: Boolean) {
        containerBorder.clipChildren = clip
        logoContainer.clipChildren = clip
    }

    fun setFav(fav: Boolean) {
        favImage.setImageResource(if (fav) R.drawable.ic_star_fill_focused else R.drawable.selectable_ic_star_stroke)
    }

    override fun getLogoLayoutParams(
        logoView: ImageView,
        logoType: SportsCustomMgr.LogoType,
        isVsType: Boolean,
        ): ViewGroup.LayoutParams {
        // Image logos are enlarged 1.7 times and allowed to spill past their containers. Other
        // logos stay at 1.0 with FIT_CENTER inside clipped bounds. Image logos keep whatever scale
        // type was set before.
        if (logoType.isImage) {
            clipToOutline(false)
            logoImage.scaleX = 1.7F
            logoImage.scaleY = 1.7F
        } else {
            clipToOutline(true)
            logoImage.scaleX = 1.0F
            logoImage.scaleY = 1.0F
            logoImage.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // This works on logoImage rather than the logoView argument, and returns the same params
        // object it changed, sized to the fixed team-logo dimensions.
        val layoutParams = logoImage.layoutParams
        layoutParams.width = resources.getDimensionPixelSize(R.dimen.sports_fav_item_image_team_logo_width)
        layoutParams.height = resources.getDimensionPixelSize(R.dimen.sports_fav_item_image_team_logo_height)
        return layoutParams
    }

    override fun setTLANameTextLogo(logoView: ImageView, textLogoView: TextView, tlaName: String) {
        if (tlaName.isNotNullEmptyBlank()) {
            // The size is given in pixels because getDimension already returns pixels, so the text
            // is not scaled a second time.
            logoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                if (tlaName.length >= TEAM_LOGO_FONT_SIZE_MAX_LENGTH) R.dimen.sports_fav_item_logo_text_four_letter_size else R.dimen.sports_fav_item_logo_text_size
            ))
        }
        // The size is set before the parent handles the name. A blank name skips sizing and keeps
        // the previous text size.
        super.setTLANameTextLogo(logoView, textLogoView, tlaName)
    }
}

/*
 * Circle view, built on TeamWithView, that shows a title and an image inside a round background.
 * onItemSet decides by item type how the image is filled, and team items go through loadTeamImage.
 * Two TeamWithView hooks are overridden. One sets the logo height from the logo type. The other
 * picks a text size for the short team name before handing the name on to the parent
 * implementation.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.glide.loadSportsNationalImage
import tv.solvinia.molprovider.sports.SportsCustomMgr

class GridItemViewCircle(context: Context) : TeamWithView(context), ItemView {

    private val imageContainer: View
    private val titleView: TextView
    private val imageView: ImageView
    private val teamLogoTextView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.sports_horizontal_item_view_circle, this).also {
            imageContainer = it.findViewById(R.id.sports_horizontal_item_image_container)
            titleView = it.findViewById(R.id.sports_horizontal_item_title)
            imageView = it.findViewById(R.id.sports_horizontal_item_image)
            teamLogoTextView = it.findViewById(R.id.sports_team_logo_text_view)
        }
    }

    override fun onItemSet(item: Any) {
        require(item is SportsViewModel.BaseItem)

        titleView.text = item.title
        // Order matters here: TeamItem is tested first, then SportsItem, and every other BaseItem
        // has its imgUrl loaded with loadSportsNationalImage.
        when (item) {
            is SportsViewModel.TeamItem -> {
                imageContainer.setBackgroundResource(R.drawable.shape_oval_white_alpha_12)
                loadTeamImage(item.tlaName, item.logo, imageView, teamLogoTextView)
            }
            else -> {
                imageContainer.setBackgroundResource(R.drawable.shape_oval_sports)
                if (item is SportsViewModel.SportsItem) {
                    // A null resId leaves the image view as it is.
                    item.resId?.let { imageView.setImageResource(it) }
                } else {
                    imageView.loadSportsNationalImage(item.imgUrl)
                }
            }
        }
    }

    override fun getLogoLayoutParams(
        logoView: ImageView,
        logoType: SportsCustomMgr.LogoType,
        isVsType: Boolean
    ): ViewGroup.LayoutParams {
        // The logo view's existing params object is changed in place and returned. Image logos get
        // sports_circle_item_image_height, and all other logos get the small height.
        return logoView.layoutParams.also {
            it.height = resources.getDimensionPixelSize(
                if (logoType.isImage) R.dimen.sports_circle_item_image_height
                else R.dimen.sports_circle_item_image_height_small
            )
        }
    }

    override fun setTLANameTextLogo(logoView: ImageView, textLogoView: TextView, tlaName: String) {
        // The size is applied to teamLogoTextView before the parent call. Names of four or more
        // characters take the small size, so a 3-letter name keeps the regular size and a 4-letter
        // name shrinks.
        tlaName.takeIf { it.isNotNullEmptyBlank() }?.let {
            // getDimension already returns pixels, so the unit is PX, which keeps the value from
            // being scaled a second time.
            teamLogoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                if (it.length >= 4) {
                    R.dimen.sports_circle_item_logo_text_size_small
                } else {
                    R.dimen.sports_circle_item_logo_text_size
                }
            ))
        }

        super.setTLANameTextLogo(logoView, textLogoView, tlaName)
    }

}

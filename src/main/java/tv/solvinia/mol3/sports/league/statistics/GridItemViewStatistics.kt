/*
 * Shows one ranked entry of a statistics grid. The init block inflates the row layout into this
 * view and keeps its child views, and onItemSet fills them from a StatisticsMgr.StatisticsItem.
 * Logo sizing is given through getLogoLayoutParams, which the TeamWithView base receives.
 */
package tv.solvinia.mol3.sports.league.statistics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.mol3.sports.TeamWithView
import tv.solvinia.molprovider.sports.SportsCustomMgr

class GridItemViewStatistics(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TeamWithView(context, attrs, defStyle), ItemView {
    private val textImage: TextView
    private val rankingNum: TextView
    private val image: ImageView
    private val name: TextView
    private val desc: TextView
    private val value: TextView

    init {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.sports_horizontal_item_view_statistics, this)
        textImage = view.findViewById(R.id.statistics_image_text_view)
        rankingNum = view.findViewById(R.id.statistics_ranking_num)
        image = view.findViewById(R.id.statistics_image)
        name = view.findViewById(R.id.statistics_title)
        desc = view.findViewById(R.id.statistics_desc)
        value = view.findViewById(R.id.statistics_value)
    }

    override fun onItemSet(item: Any) {
        // Any other item type throws IllegalArgumentException, so callers must only bind
        // StatisticsItem values.
        require(item is StatisticsMgr.StatisticsItem)
        // The placeholder is chosen only when teamLogo and imgPath are both non-null and the
        // extension reports the path blank; a null logo or null path goes to loadTeamImage. Player
        // rows from StatisticsMgr carry an empty imgPath.
        if (item.teamLogo?.imgPath?.isNullOrEmptyOrBlank() == true) {
            image.setImageResource(R.drawable.ic_sports_player_unknown)
            // Params are set on every bind through this branch, so a reused view does not keep
            // sizing from an earlier logo.
            image.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            loadTeamImage(item.tlaName, item.teamLogo, image, textImage)
        }
        rankingNum.text = item.ranking
        name.text = item.title
        // Both branches set visibility because views can be rebound: a team row (desc null) hides
        // the line, while a player row shows the team name.
        item.desc?.apply {
            desc.text = this
            desc.visibility = View.VISIBLE
        } ?: { desc.visibility = View.GONE }.invoke()
        value.text = item.value
    }

    override fun getLogoLayoutParams(
        logoView: ImageView,
        logoType: SportsCustomMgr.LogoType,
        isVsType: Boolean
    ): ViewGroup.LayoutParams {
        // Image logos fill the width and keep their own height; text logos get a fixed height from
        // statistics_tla_image_size and are centred in the parent.
        return if (logoType.isImage) {
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.statistics_tla_image_size)
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }
}

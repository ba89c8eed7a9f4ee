/*
 * Renders one team's line of a per-period score table from
 * MatchDetailFragment.PeriodMatchDetailData. The team logo or text logo is loaded through
 * TeamWithView.loadTeamImage. Then the team name is either shown or hidden for the small layout,
 * and one weighted score cell is inflated and appended to quarterScoreBoard for each period value.
 * The two overrides adjust the base class's logo handling. One keeps the image view's own layout
 * params. The other widens logoContainer to a fixed dimension before the base text-logo setup
 * runs.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.mol3.sports.TeamWithView
import tv.solvinia.molprovider.sports.SportsCustomMgr

class GridItemViewMatchDetailPeriod @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TeamWithView(context, attrs, defStyleAttr), ItemView {
    private val teamInfoContainer: View
    private val logoContainer: View
    private val teamLogoView: ImageView
    private val teamTextLogo: TextView
    private val teamName: TextView
    private val quarterScoreBoard: LinearLayout

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.sports_vertical_item_match_detail_period, this)
            .apply {
                teamInfoContainer = findViewById(R.id.match_detail_period_item_team_info)
                logoContainer = findViewById(R.id.match_detail_period_item_logo_container)
                teamLogoView = findViewById(R.id.match_detail_period_item_team_logo)
                teamTextLogo = findViewById(R.id.match_detail_period_item_team_text_logo)
                teamName = findViewById(R.id.match_detail_period_item_team_title)
                quarterScoreBoard = findViewById(R.id.match_detail_period_item_quarter_scores)
                isFocusable = false
            }
    }

    override fun onItemSet(item: Any) {
        require(item is MatchDetailFragment.PeriodMatchDetailData)

        // Hands both the image view and the text view to the base, together with the TLA name and
        // logo.
        loadTeamImage(item.teamTlaName, item.teamLogo, teamLogoView, teamTextLogo)

        // In the small layout the name is hidden and width is split by weight. Since 0.23 + 0.77 =
        // 1.0, the info column takes 23% of the weighted space and the score board 77%.
        if (item.isSmallUI) {
            teamName.visibility = GONE
            teamInfoContainer.apply {
                // The cast requires the parent to be a LinearLayout, and assigning layoutParams
                // back makes the view lay out again with the new weight.
                layoutParams =
                    (layoutParams as LinearLayout.LayoutParams).apply { weight = 0.23f }
            }
            quarterScoreBoard.apply {
                layoutParams =
                    (layoutParams as LinearLayout.LayoutParams).apply { weight = 0.77f }
            }
        } else {
            teamName.text = item.teamName
        }

        val inflater = LayoutInflater.from(context)
        // Each value becomes its own cell, so for example four quarter values produce four cells.
        item.quarterValues.forEach { quarterValue ->
            inflater.inflate(
                R.layout.sports_quarter_score_item,
                this.quarterScoreBoard,
                false
            ).apply {
                // Width 0 with weight 1.0 gives every cell an equal share of the board's width,
                // centred vertically and horizontally.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1.0f
                ).apply {
                    gravity = Gravity.CENTER
                }
                // The returned view is the cell root, so its value TextView is found inside it
                // before it is added to the board.
                findViewById<TextView>(R.id.quarter_score_value).text = quarterValue
                quarterScoreBoard.addView(this)
            }
        }
    }

    /**
     * Ignores the logo type and the vs flag and returns the image view's current params unchanged.
     */
    override fun getLogoLayoutParams(
        logoView: ImageView,
        logoType: SportsCustomMgr.LogoType,
        isVsType: Boolean
    ): ViewGroup.LayoutParams = logoView.layoutParams

    override fun setTLANameTextLogo(logoView: ImageView, textLogoView: TextView, tlaName: String) {
        // The container must be widened to the text-logo width before the base places the text
        // logo, so the text has room.
        logoContainer.apply {
            layoutParams = layoutParams.apply {
                width = resources.getDimensionPixelSize(R.dimen.sports_match_detail_period_item_text_logo_container_width)
            }
        }
        super.setTLANameTextLogo(logoView, textLogoView, tlaName)
    }
}

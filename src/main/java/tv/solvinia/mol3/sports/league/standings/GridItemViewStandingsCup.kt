/*
 * Shows one cup tie as a card with two teams side by side (logo, name, score and optional penalty
 * score), a winner marker, the match date, a status or time label and an optional aggregate line.
 * onItemSet fills both sides through setTeamInfo, which uses isLT to choose between the left and
 * right view sets. Logo loading goes through loadTeamImage from TeamWithView. The
 * getLogoLayoutParams override sets the logo height.
 */
package tv.solvinia.mol3.sports.league.standings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.mol3.sports.TeamWithView
import tv.solvinia.molprovider.sports.SportsCustomMgr

class GridItemViewStandingsCup @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TeamWithView(context, attrs, defStyleAttr), ItemView {
    // Inflated before the views below are looked up
    init {
        LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_standings_cup, this)
    }

    private val winnerViewLT: View = findViewById(R.id.standings_cup_left_winner_view)
    private val winnerViewRT: View = findViewById(R.id.standings_cup_right_winner_view)
    private val textLogoLT: TextView = findViewById(R.id.standings_cup_left_text_logo)
    private val textLogoRT: TextView = findViewById(R.id.standings_cup_right_text_logo)
    private val logoLT: ImageView = findViewById(R.id.standings_cup_left_logo)
    private val logoRT: ImageView = findViewById(R.id.standings_cup_right_logo)
    private val titleLT: TextView = findViewById(R.id.standings_cup_left_name)
    private val titleRT: TextView = findViewById(R.id.standings_cup_right_name)
    private val scoreLT: TextView = findViewById(R.id.standings_cup_left_score)
    private val scoreRT: TextView = findViewById(R.id.standings_cup_right_score)
    private val penaltyScoreLT: TextView = findViewById(R.id.standings_cup_left_penalty_score)
    private val penaltyScoreRT: TextView = findViewById(R.id.standings_cup_right_penalty_score)
    private val matchDate: TextView = findViewById(R.id.standings_cup_match_date)
    private val matchTime: TextView = findViewById(R.id.standings_cup_match_time)
    private val matchAggregation: TextView = findViewById(R.id.standings_cup_match_aggregation)

    override fun onItemSet(item: Any) {
        // Any other item type throws IllegalArgumentException; afterwards item is smart-cast to
        // StandingsMatchItem.
        require(item is StandingsMgr.StandingsMatchItem)
        setTeamInfo(item.leftTeam, true)
        setTeamInfo(item.rightTeam, false)
        // winnerId is matched against each team id in turn. If it equals neither, including null
        // or a tie with no winner yet, both markers are hidden. INVISIBLE keeps the markers'
        // space, so the card layout does not shift between items.
        when (item.winnerId) {
            item.leftTeam.teamId -> {
                winnerViewRT.visibility = View.INVISIBLE
                winnerViewLT.visibility = View.VISIBLE
            }

            item.rightTeam.teamId -> {
                winnerViewRT.visibility = View.VISIBLE
                winnerViewLT.visibility = View.INVISIBLE
            }

            else -> {
                winnerViewRT.visibility = View.INVISIBLE
                winnerViewLT.visibility = View.INVISIBLE
            }
        }
        // The first true status wins in this order, so a status flagged both break and playing
        // shows the half-time text. Only when no flag is set is the kickoff time formatted from
        // matchTimeMs.
        matchTime.text = when {
            item.matchStatus.isBreak -> resources.getString(tv.solvinia.stream.R.string.half_time)
            // fullTimeRes is a string resource id carried by the item, so the played label can
            // vary per match.
            item.matchStatus.isPlayed -> resources.getString(item.fullTimeRes)
            item.matchStatus.isPlaying -> item.gameTime
            item.matchStatus.isSuspend -> resources.getString(tv.solvinia.stream.R.string.suspended_short)
            item.matchStatus.isPostponed -> resources.getString(tv.solvinia.stream.R.string.postponed_short)
            else -> SportsViewModel.getEventTimeFormat(context).format(item.matchTimeMs)
        }
        // The date is always taken from matchTimeMs, whatever the match status.
        matchDate.text = SportsViewModel.getMatchDateFormat(context).format(item.matchTimeMs)
        // A non-null aggregate shows the row; null takes the row out of the layout with GONE.
        item.matchAggregation?.let { aggregation ->
            matchAggregation.visibility = View.VISIBLE
            // The == true treats a null TLA as absent. With a lead team, the resource is formatted
            // with its TLA and the aggregate; otherwise it uses the aggregate alone.
            val text = if (item.leadTeamTla?.isNotNullEmptyBlank() == true) {
                item.aggregationRes?.let {
                    resources.getString(it, item.leadTeamTla, aggregation)
                }
            } else {
                item.aggregationRes?.let {
                    resources.getString(it, aggregation)
                }
            }
            matchAggregation.text = text
        } ?: run {
            matchAggregation.visibility = View.GONE
        }
    }

    /**
     * Every field is written for each call, so a reused card keeps nothing from its previous match
     * on either side.
     */
    private fun setTeamInfo(team: TeamSportsMgr.TeamInfo, isLT: Boolean) {
        val logo = if (isLT) logoLT else logoRT
        val textLogo = if (isLT) textLogoLT else textLogoRT
        val title = if (isLT) titleLT else titleRT
        val score = if (isLT) scoreLT else scoreRT
        val penaltyScore = if (isLT) penaltyScoreLT else penaltyScoreRT

        // Passes both the image view and the text logo view, so the base class gets either view
        // for the team's logo.
        loadTeamImage(team.tlaName, team.logo, logo, textLogo)
        title.text = team.shortName
        score.text = team.score
        // A non-null penalty score is wrapped through string_with_parenthesis. With no penalties
        // the view is GONE and takes no space.
        team.penaltyScore?.let {
            penaltyScore.visibility = View.VISIBLE
            penaltyScore.text = resources.getString(tv.solvinia.stream.R.string.string_with_parenthesis, it)
        } ?: run {
            penaltyScore.visibility = View.GONE
        }
    }

    /**
     * Reuses and mutates the view's existing layout params, changing only the height. Image logos
     * get the large height, and isVsType is ignored.
     */
    override fun getLogoLayoutParams(logoView: ImageView, logoType: SportsCustomMgr.LogoType, isVsType: Boolean): ViewGroup.LayoutParams {
        return logoView.layoutParams.also {
            it.height = resources.getDimensionPixelSize(
                    if (logoType.isImage) R.dimen.sports_standings_cup_item_logo_height_large
                    else R.dimen.sports_standings_cup_item_logo_height
            )
        }
    }
}

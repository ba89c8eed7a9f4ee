/*
 * Binds one golf contestant to a leaderboard row: a position or status code, the name, four round
 * stroke counts, the par score and the total strokes. The layout is inflated in init before the
 * fields look up their views, since property initializers run in the order they are written.
 * onItemSet does all the binding and can be called again to rebind the row, with convertStroke
 * turning each stroke count into text.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel.GolfContestantStatus
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel.GolfSportsContestant

class GridItemViewGolfRoundRanking @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemView {
    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_golf_round_ranking, this)
        rootView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private val pos: TextView = findViewById(R.id.golf_ranking_pos)
    private val playerName: TextView = findViewById(R.id.golf_player_name)
    private val round1: TextView = findViewById(R.id.golf_round_1)
    private val round2: TextView = findViewById(R.id.golf_round_2)
    private val round3: TextView = findViewById(R.id.golf_round_3)
    private val round4: TextView = findViewById(R.id.golf_round_4)
    private val score: TextView = findViewById(R.id.golf_score)
    private val totalScore: TextView = findViewById(R.id.golf_total_score)

    override fun onItemSet(item: Any) {
        val contestant = item as GolfSportsContestant
        // A CUT or WITH_DRAWN status replaces the position with a short code, and any other status
        // shows contestant.position as given.
        pos.text = when (contestant.status) {
            GolfContestantStatus.CUT -> "CUT"
            GolfContestantStatus.WITH_DRAWN -> "WD"
            else -> contestant.position
        }
        playerName.text = contestant.commonName
        round1.text = convertStroke(contestant.strokesRound1)
        round2.text = convertStroke(contestant.strokesRound2)
        round3.text = convertStroke(contestant.strokesRound3)
        round4.text = convertStroke(contestant.strokesRound4)
        score.text = Golf.convertPar(contestant.totalPar)
        totalScore.text = convertStroke(contestant.totalStrokes)
    }

    /**
     * Example: 71 becomes "71", while 1000 becomes an empty string and leaves that round or total
     * cell blank.
     */
    private fun convertStroke(stroke: Int): String {
        // Stroke가 1000 인 경우 타수를 표시하지 않아야함
        return if (stroke == 1000) "" else stroke.toString()
    }
}

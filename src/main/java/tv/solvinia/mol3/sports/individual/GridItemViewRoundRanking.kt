/*
 * Binds one motor sports round result to a row: position, racer number, name, team color marker,
 * team name, laps, points and a record cell. The team color marker depends only on teamColor being
 * non-null, not on the team name. The points cell is hidden whenever isNullOrEmptyOrBlank reports
 * true for the points text. The record cell shows the time or, when that is null, the status.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView

class GridItemViewRoundRanking @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemView {
    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_round_ranking, this)
        rootView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private val ranking: TextView = findViewById(R.id.round_ranking)
    private val playerNum: TextView = findViewById(R.id.player_num)
    private val playerName: TextView = findViewById(R.id.player_name)
    private val teamColor: ImageView = findViewById(R.id.team_color)
    private val teamName: TextView = findViewById(R.id.team_name)
    private val laps: TextView = findViewById(R.id.round_laps)
    private val record: TextView = findViewById(R.id.round_record)
    private val points: TextView = findViewById(R.id.round_points)

    override fun onItemSet(item: Any) {
        val roundItem = item as MotorSports.MotorSportsRoundRanking
        ranking.text = roundItem.position
        playerNum.text = roundItem.racerNum
        playerName.text = roundItem.name
        // set team color
        if (roundItem.teamColor != null) {
            teamColor.visibility = VISIBLE
            // The drawable is mutated before tinting so other users of the same resource keep
            // their own color, and an unparseable color string makes Color.parseColor throw.
            ContextCompat.getDrawable(context, R.drawable.ic_test_round_ranking_team_color)?.apply {
                mutate()?.let { drawable ->
                    drawable.setTint(Color.parseColor(roundItem.teamColor))
                    teamColor.setImageDrawable(drawable)
                }
            }
        } else {
            teamColor.visibility = GONE
        }
        teamName.text = roundItem.teamName
        laps.text = roundItem.laps
        // Visibility is set in both branches, so a rebound row shows or hides points to match the
        // new item.
        if (roundItem.points.isNullOrEmptyOrBlank()) {
            points.visibility = GONE
        } else {
            points.text = roundItem.points
            points.visibility = VISIBLE
        }
        record.text = roundItem.time ?: roundItem.status
    }
}

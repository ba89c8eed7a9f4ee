/*
 * Fills one row of a round-ranking grid from a MotorSports.MotorSportsRoundRanking, the only item
 * type onItemSet accepts. It sets the position, driver, team and lap text, tints a team-colour
 * swatch, and puts the time or status into the record column. It also rebalances the LinearLayout
 * weights of the driver-info, laps and record columns according to whether a points value exists.
 * Kotlin runs the init block and the property initializers in declaration order, so each child
 * view is found only after the layout has been inflated into this FrameLayout.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView

class GridItemViewRoundRankingSmall @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(
    context, attrs, defStyleAttr
), ItemView {

    // The layout must be inflated before the child views below are looked up
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.sports_vertical_item_round_ranking_small, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private val ranking = findViewById<TextView>(R.id.round_ranking)
    private val driverInfo = findViewById<View>(R.id.driver_info)
    private val teamColor = findViewById<ImageView>(R.id.team_color)
    private val driverName = findViewById<TextView>(R.id.driver_name)
    private val teamName = findViewById<TextView>(R.id.team_name)
    private val laps = findViewById<TextView>(R.id.round_laps)
    private val record = findViewById<TextView>(R.id.round_record)
    private val points: TextView = findViewById<TextView>(R.id.round_points)

    override fun onItemSet(item: Any) {
        // Any other item type makes this cast throw ClassCastException.
        val roundRankingItem = item as MotorSports.MotorSportsRoundRanking
        ranking.text = roundRankingItem.position

        // A null colour makes the swatch INVISIBLE rather than GONE, so its space stays and the
        // columns stay aligned with rows that have a colour.
        roundRankingItem.teamColor?.let { teamColorString ->
            teamColor.setVisibility(VISIBLE)
            // mutate() gives this row its own drawable state, so the tint does not spread to other
            // users of the same resource; Color.parseColor throws IllegalArgumentException on a
            // string it cannot parse.
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_test_round_ranking_team_color)?.mutate()
            if (drawable != null) {
                drawable.setTint(Color.parseColor(teamColorString))
                teamColor.setImageDrawable(drawable)
            }
        } ?: run {
            teamColor.setVisibility(INVISIBLE)
        }

        driverName.text = roundRankingItem.name
        teamName.text = roundRankingItem.teamName
        laps.text = roundRankingItem.laps

        // With no points the column is hidden and the three weights sum to 404+160+260=824, so
        // driver info gets 404 of every 824 units among them. With points they shrink to
        // 380+120+204=704, which leaves room for the points column.
        if (roundRankingItem.points.isNullOrEmptyOrBlank()) {
            val driverInfoScale = 404f
            val lapsScale = 160f
            val recordScale = 260f

            setWeight(driverInfo, driverInfoScale)
            setWeight(laps, lapsScale)
            setWeight(record, recordScale)

            points.visibility = GONE

        } else {
            points.text = roundRankingItem.points
            points.visibility = VISIBLE

            val driverInfoScale = 380f
            val lapsScale = 120f
            val recordScale = 204f

            setWeight(driverInfo, driverInfoScale)
            setWeight(laps, lapsScale)
            setWeight(record, recordScale)
        }

        // Only a null time falls back to status, so an empty time string is still shown as the
        // record.
        record.text = if (roundRankingItem.time != null) roundRankingItem.time else roundRankingItem.status
    }

    private fun setWeight(view: View, value: Float) {
        // The cast throws ClassCastException unless the view's parent is a LinearLayout; assigning
        // the params back asks for a new layout pass so the new weight takes effect.
        val param = view.layoutParams as LinearLayout.LayoutParams
        param.weight = value
        view.layoutParams = param
    }
}

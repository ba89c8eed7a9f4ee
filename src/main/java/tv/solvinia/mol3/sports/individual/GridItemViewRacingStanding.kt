/*
 * Binds a driver standing to a horizontal row: ranking, driver number, two forms of the driver
 * name, team name and points. The driver number's background is a drawable tinted with the team
 * color, or no background at all when the team color is null. Unlike the other rows in this
 * package, init only inflates the layout and does not set this view's own layout params.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView

class GridItemViewRacingStanding @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemView {
    init {
        LayoutInflater.from(context).inflate(R.layout.sports_horizontal_item_view_racing_standing, this)
    }

    private val rankingNum: OutlineTextView = findViewById(R.id.racing_standing_ranking_num)
    private val driverNum: TextView = findViewById(R.id.racing_driver_num)
    private val name: TextView = findViewById(R.id.racing_standing_name)
    private val title: TextView = findViewById(R.id.racing_standing_title)
    private val desc: TextView = findViewById(R.id.racing_standing_desc)
    private val points: TextView = findViewById(R.id.racing_standing_value)

    override fun onItemSet(item: Any) {
        // The cast accepts only RacingStandingsFragment.MotorSportsStandings and throws
        // ClassCastException for anything else.
        val motorSportsStandings = item as RacingStandingsFragment.MotorSportsStandings
        rankingNum.text = motorSportsStandings.position
        driverNum.text = motorSportsStandings.driverNum
        val teamColor = motorSportsStandings.teamColor
        if (teamColor != null) {
            ContextCompat.getDrawable(context, R.drawable.bg_racing_driver_num_test)?.apply {
                // mutate keeps the tint on this copy only, and clearing the background in the else
                // branch stops a rebound row from keeping the previous driver's color.
                mutate()?.let { drawable ->
                    drawable.setTint(Color.parseColor(teamColor))
                    driverNum.background = drawable
                }
            }
        } else {
            driverNum.background = null
        }
        name.text = motorSportsStandings.driverTlaName
        title.text = motorSportsStandings.driverShortName
        desc.text = motorSportsStandings.driverTeamName
        points.text = motorSportsStandings.driverPoints
    }
}

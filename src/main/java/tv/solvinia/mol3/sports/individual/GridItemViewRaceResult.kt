/*
 * Binds a motor race result to a row showing the venue name and flag, a start to end date range,
 * the winner, and the team's name with a tinted color marker. A missing winner or team name shows
 * "-" instead of blank text. The color marker appears only when both a team name and a team color
 * are present, and is hidden in every other case.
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
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.glide.loadSportsNationalImage

class GridItemViewRaceResult @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemView {
    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_race_result, this)
        rootView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private val venueCountryImage: ImageView = findViewById(R.id.race_venue_country_image)
    private val venueCountryName: TextView = findViewById(R.id.race_venue_country)
    private val raceDate: TextView = findViewById(R.id.race_date)
    private val winnerName: TextView = findViewById(R.id.race_winner)
    private val teamColor: ImageView = findViewById(R.id.team_color)
    private val teamName: TextView = findViewById(R.id.team_name)

    override fun onItemSet(item: Any) {
        val resultItem = item as MotorSports.RaceResultItem
        venueCountryName.text = resultItem.tourTitle
        resultItem.countryImage?.let {
            venueCountryImage.loadSportsNationalImage(it)
        }
        // Both ends are formatted with the year and time flags off and joined into one "start -
        // end" string.
        val startDate = SportsViewModel.getTourRoundDateFormat(context, hasYear = false, hasTime = false).format(resultItem.startDateTimeMs)
        val endDate = SportsViewModel.getTourRoundDateFormat(context, hasYear = false, hasTime = false).format(resultItem.endDateTimeMs)
        raceDate.text = "$startDate - $endDate"
        winnerName.text = if (resultItem.winnerName.isEmpty()) "-" else resultItem.winnerName
        // set team color
        if (resultItem.teamName.isNullOrEmpty()) {
            teamColor.visibility = GONE
        } else {
            if (resultItem.teamColor != null) {
                teamColor.visibility = VISIBLE
                // mutate gives this drawable its own state, so tinting it does not recolor other
                // drawables loaded from the same resource, and Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse.
                ContextCompat.getDrawable(context, R.drawable.ic_test_round_ranking_team_color)?.apply {
                    mutate()?.let { drawable ->
                        drawable.setTint(Color.parseColor(resultItem.teamColor))
                        teamColor.setImageDrawable(drawable)
                    }
                }
            } else {
                teamColor.visibility = GONE
            }
        }
        teamName.text = resultItem.teamName.takeIf { !it.isNullOrEmpty() } ?: "-"
    }
}

/*
 * Fills a non-focusable fixture row from a TeamSportsMgr.RelativeRecord: the two team short names,
 * a long-form date, the league text and a "left - right" score. The layout is inflated into this
 * frame once in init and its views are looked up there. After that, onItemSet only overwrites
 * their text, so calling it again with another record redraws the row.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.mol3.sports.TeamSportsMgr

class GridItemViewMatchDetailFixture @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemView {

    private val nameLT: TextView
    private val nameRT: TextView
    private val date: TextView
    private val teamNames: TextView
    private val score: TextView

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.sports_vertical_item_match_detail_fixture, this)
            .apply {
                nameLT = findViewById(R.id.match_detail_future_left_team_name)
                nameRT = findViewById(R.id.match_detail_future_right_team_name)
                date = findViewById(R.id.match_detail_future_item_date)
                teamNames = findViewById(R.id.match_detail_future_item_league_name)
                score = findViewById(R.id.match_detail_future_item_score)
                // inflate with a root returns that root, so this apply block runs on the frame
                // itself, and the whole row becomes non-focusable.
                isFocusable = false
            }
    }

    override fun onItemSet(item: Any) {
        // Throws IllegalArgumentException for any other type; after it passes, item is smart-cast
        // so its fields can be read directly.
        require(item is TeamSportsMgr.RelativeRecord)

        nameLT.text = item.leftTeam.shortName
        nameRT.text = item.rightTeam.shortName
        // Day, month and year are appended in that order, each in its LONG form, and the built
        // pattern formats the record's timeMs.
        date.text = DatePattern.Builder(context).apply {
            appendDay(DatePattern.Builder.Day.LONG)
            appendMonth(DatePattern.Builder.Month.LONG)
            appendYear(DatePattern.Builder.Year.LONG)
        }.build().format(item.timeMs)
        teamNames.text = item.leagueInfo
        // The template is filled in before String.format sees it; for example, scores 2 and 1 give
        // "2 - 1".
        score.text = String.format("${item.leftTeam.score} - ${item.rightTeam.score}")
    }
}

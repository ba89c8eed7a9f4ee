/*
 * Binds a StandingsMgr.RankingItem into one league table row with a rank, a zone colour strip, the
 * team title, a row of stat cells and a row of recent-result icons. The init block inflates the
 * layout into this frame and caches the child views once. onItemSet then rewrites every one of
 * them for each item it receives. Both dynamic rows are emptied before they are refilled, so a
 * reused view never keeps cells from the previous team.
 */
package tv.solvinia.mol3.sports.league.standings

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.molprovider.sports.team.TeamSportsConfig

class GridItemViewStandings @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemView {
    private val contentContainer: View
    private val colorView: View
    private val ranking: TextView
    private val title: TextView
    private val statsContainer: LinearLayout
    private val previousGamesContainer: LinearLayout

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_standings, this)
        contentContainer = root.findViewById(R.id.standings_content_container)
        colorView = root.findViewById(R.id.standings_ranking_color_view)
        ranking = root.findViewById(R.id.standings_ranking_value)
        title = root.findViewById(R.id.match_detail_item_team_title)
        statsContainer = root.findViewById(R.id.standings_stats)
        previousGamesContainer = root.findViewById(R.id.standings_previous_games)
    }

    override fun onItemSet(item: Any) {
        // Any other item type throws IllegalArgumentException here; after this check the compiler
        // smart-casts item to RankingItem.
        require(item is StandingsMgr.RankingItem)
        ranking.text = item.ranking
        // Children are clipped to the container's outline, so the colour strip and cells follow
        // the background's shape.
        contentContainer.clipToOutline = true
        // Finds the first colour type whose zoneId equals the item's; with no match, color is null
        // and the strip gets 0, which is fully transparent.
        val color = TeamSportsConfig.FootballStandingsColorType.values()
                .firstOrNull { it.zoneId == item.zoneId }
        colorView.setBackgroundColor(color?.color?.toInt() ?: 0)
        colorView.visibility = View.VISIBLE
        title.text = item.teamTitle
        statsContainer.removeAllViews()
        item.standingStats.forEach {
            // Each stat string gets its own inflated cell; attachToRoot is false so the cell can
            // take new layout params before addView.
            LayoutInflater.from(context).inflate(R.layout.sports_quarter_score_item, statsContainer, false).also { view ->
                val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                lp.gravity = Gravity.CENTER
                // Zero width with weight 1 splits the row evenly, so five stats each take one
                // fifth of the width.
                view.layoutParams = lp
                view.findViewById<TextView>(R.id.quarter_score_value).text = it
                statsContainer.addView(view)
            }
        }
        previousGamesContainer.removeAllViews()
        item.previousGames.forEach {
            // Result icons use a fixed dimen width and full height, so unlike the stat cells they
            // do not stretch to fill the row.
            ImageView(context).also { view ->
                val lp = LinearLayout.LayoutParams(view.resources.getDimensionPixelSize(R.dimen.sports_standings_previous_games_item_width), ViewGroup.LayoutParams.MATCH_PARENT)
                lp.gravity = Gravity.CENTER
                view.layoutParams = lp
                // As an expression, this when must cover every PreviousGamesResult value, so
                // adding a result type requires a drawable here.
                view.setImageResource(
                        when (it) {
                            StandingsMgr.PreviousGamesResult.WIN -> R.drawable.ic_standings_win
                            StandingsMgr.PreviousGamesResult.DRAW -> R.drawable.ic_standings_draw
                            StandingsMgr.PreviousGamesResult.TIED -> R.drawable.ic_standings_tied
                            StandingsMgr.PreviousGamesResult.LOSE -> R.drawable.ic_standings_lose
                            StandingsMgr.PreviousGamesResult.EMPTY -> R.drawable.ic_standings_empty
                        }
                )
                previousGamesContainer.addView(view)
            }
        }
    }
}

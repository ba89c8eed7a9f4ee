/*
 * Base for player cards. Each subclass supplies the four views from its own layout, and setItem
 * copies a player's name, detail and stats text into them.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.sports.TeamSportsMgr

abstract class BaseBallCustomPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    abstract val playerLogo: ImageView
    abstract val playerName: TextView
    abstract val playerDetail: TextView
    abstract val playerStats: TextView

    /**
     * playerLogo is not touched here. Overrides must call super to keep the three text fields
     * filled.
     */
    open fun setItem(item: TeamSportsMgr.SportsPlayer) {
        playerName.text = item.name
        playerDetail.text = item.playerDetail
        playerStats.text = item.playerStats
    }
}

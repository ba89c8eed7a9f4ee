/*
 * Player card with an extra type label. It inflates its own layout and gives the base class the
 * four shared views. Its two-argument setItem sets the label and then passes the player to the
 * base setItem.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.TeamSportsMgr

class BaseBallPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBallCustomPlayerView(context, attrs, defStyleAttr) {

    private val view =
        LayoutInflater.from(context).inflate(R.layout.sports_baseball_player_view, this)

    private val type: TextView = view.findViewById(R.id.player_type)

    override val playerLogo: ImageView = view.findViewById(R.id.player_image)
    override val playerName: TextView = view.findViewById(R.id.player_name)
    override val playerDetail: TextView = view.findViewById(R.id.player_detail)
    override val playerStats: TextView = view.findViewById(R.id.player_stats)

    fun setItem(playerType: String?, item: TeamSportsMgr.SportsPlayer) {
        // When the type is null, the label is left untouched, so its visibility stays as the
        // layout or an earlier call set it.
        playerType?.let {
            type.text = it
            type.visibility = VISIBLE
        }
        super.setItem(item)
    }
}

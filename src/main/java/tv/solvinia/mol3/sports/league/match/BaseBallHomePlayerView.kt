/*
 * Home-side player card. It inflates the home layout into itself and gives the base class the four
 * views by their home ids, so the inherited setItem fills them.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.real.R

class BaseBallHomePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBallCustomPlayerView(context, attrs, defStyleAttr) {
    /**
     * This must stay above the overrides: property initializers run in order, and the lookups
     * below read this inflated view.
     */
    private val view =
        LayoutInflater.from(context).inflate(R.layout.sports_baseball_home_player_view, this)

    override val playerLogo: ImageView = view.findViewById(R.id.home_player_image)
    override val playerName: TextView = view.findViewById(R.id.home_player_name)
    override val playerDetail: TextView = view.findViewById(R.id.home_player_detail)
    override val playerStats: TextView = view.findViewById(R.id.home_player_stats)
}

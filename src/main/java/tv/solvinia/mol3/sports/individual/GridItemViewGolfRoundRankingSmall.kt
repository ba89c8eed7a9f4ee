/*
 * Fills a compact golf round ranking row from a Golf.GolfRoundRanking: position, name, round par,
 * an optional thru value and total par. When thru is null its column is hidden and the name's
 * LinearLayout weight grows to take the freed width. Otherwise the column is shown and the name
 * weight goes back to the smaller value. Both branches set visibility and weight, so rebinding the
 * view to another item does not keep the previous item's layout.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView

class GridItemViewGolfRoundRankingSmall @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemView {

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_golf_round_ranking_small, this)
        rootView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private val pos: TextView = findViewById(R.id.golf_ranking_pos)
    private val playerName: TextView = findViewById(R.id.golf_player_name)
    private val round: TextView = findViewById(R.id.golf_round)
    private val thru: TextView = findViewById(R.id.golf_thru)
    private val total: TextView = findViewById(R.id.golf_total)

    override fun onItemSet(item: Any) {
        val itemRound = item as Golf.GolfRoundRanking
        pos.text = itemRound.position
        playerName.text = itemRound.name
        round.text = itemRound.roundPar
        itemRound.thru?.let {
            thru.text = it
            thru.visibility = VISIBLE
            // set playerName weight: 342
            var params = playerName.layoutParams as LinearLayout.LayoutParams
            params.weight = 342f
            playerName.layoutParams = params
        } ?: run {
            thru.visibility = GONE
            // set playerName weight: 502: 342 + 160
            var params = playerName.layoutParams as LinearLayout.LayoutParams
            params.weight = 502f
            playerName.layoutParams = params
        }
        total.text = itemRound.totalPar
    }
}

/*
 * Row view for one golf ranking entry. The constructor inflates sports_vertical_item_golf_ranking
 * into this FrameLayout and looks up its six text fields once. onItemSet copies the matching
 * GolfRankingItem fields into them on every bind. It casts its argument, so an item of any other
 * type throws ClassCastException.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.IndividualSportsMgr
import tv.solvinia.mol3.sports.ItemView

class GridItemViewGolfRanking : FrameLayout, ItemView {
    private val rank: TextView
    private val playerName: TextView
    private val avgPts: TextView
    private val totalPts: TextView
    private val ptsLost: TextView
    private val ptsGained: TextView

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        val inflater = LayoutInflater.from(context)
        // With this view passed as the parent, the layout is attached and inflate returns this
        // view, so the lookups below search this row.
        val root = inflater.inflate(
            R.layout.sports_vertical_item_golf_ranking,
            this
        )

        rank = root.findViewById(R.id.golf_ranking)
        playerName = root.findViewById(R.id.golf_player_name)
        avgPts = root.findViewById(R.id.golf_avg_pts)
        totalPts = root.findViewById(R.id.golf_total_pts)
        ptsLost = root.findViewById(R.id.golf_pts_lost)
        ptsGained = root.findViewById(R.id.golf_pts_gained)

        // Since root is this view, the row's own layout params are set to fill its parent both
        // ways.
        root.setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onItemSet(item: Any) {
        val rankingItem = item as IndividualSportsMgr.GolfRankingItem

        // Each text is shown exactly as the item holds it, with no formatting.
        rank.text = rankingItem.rank
        playerName.text = rankingItem.playerName
        avgPts.text = rankingItem.avgPts
        totalPts.text = rankingItem.totalPts
        ptsLost.text = rankingItem.ptsLost
        ptsGained.text = rankingItem.ptsGained
    }
}

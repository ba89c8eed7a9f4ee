/*
 * Inflates a golf tournament result row into this FrameLayout and fills its five text fields from
 * a Golf.GolfResultItem each time onItemSet is called. The init block must stay above the field
 * initializers, because Kotlin runs them in the order written and findViewById finds nothing
 * before the layout is inflated.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.mol3.sports.SportsViewModel

class GridItemViewGolfResult @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemView {
    init {
        // Inflating with this as root and attaching returns the root itself, so the next line sets
        // this FrameLayout's own layout params to fill its parent.
        val rootView = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_golf_result, this)
        rootView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private val tourTitle: TextView = findViewById(R.id.tour_title)
    private val tourDate: TextView = findViewById(R.id.tour_date)
    private val tourPurse: TextView = findViewById(R.id.tour_purse)
    private val tourFedexPts: TextView = findViewById(R.id.tour_fedex_pts)
    private val tourWinner: TextView = findViewById(R.id.tour_winner)

    override fun onItemSet(item: Any) {
        // The cast throws ClassCastException for any other item type.
        val resultItem = item as Golf.GolfResultItem
        tourTitle.text = resultItem.tourTitle
        tourDate.text = SportsViewModel.getTourRoundDateFormat(context, hasYear = false, hasTime = false).format(resultItem.startDateTimeMs)
        tourPurse.text = resultItem.purse
        tourFedexPts.text = resultItem.fedexPts
        tourWinner.text = resultItem.winnerName
    }
}

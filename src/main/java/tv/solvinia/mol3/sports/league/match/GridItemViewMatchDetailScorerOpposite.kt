/*
 * Shows one goal-scorer entry from GridAdapterVerticalScorer.Scorer using the opposite-side layout
 * and ids. It fills the name and time, and fills the extra field from the goal type. Unlike the
 * standard scorer view it has no setGravity, so alignment comes only from its layout.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView

class GridItemViewMatchDetailScorerOpposite @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemView {

    private val container: RelativeLayout
    private val time: TextView
    private val name: TextView
    private val extra: TextView

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.sports_vertical_match_detail_scorer_opposite, this)
            .apply {
                container = findViewById(R.id.opposite_scorer_container)
                time = findViewById(R.id.opposite_score_time)
                name = findViewById(R.id.opposite_scorer_name)
                extra = findViewById(R.id.opposite_score_extra)
                isFocusable = false
            }
    }

    override fun onItemSet(item: Any) {
        // Throws IllegalArgumentException for any other type; after it passes, item is smart-cast
        // to Scorer.
        require(item is GridAdapterVerticalScorer.Scorer)

        name.text = item.name
        time.text = item.time

        // UNKNOWN hides the extra field, and every other type shows its enum constant name. Both
        // branches set visibility, so a reused view does not carry the previous entry's state
        // over.
        when (item.type) {
            GridAdapterVerticalScorer.GoalType.UNKNOWN -> {
                extra.visibility = GONE
            }
            else -> {
                extra.text = item.type.name
                extra.visibility = VISIBLE
            }
        }
    }
}

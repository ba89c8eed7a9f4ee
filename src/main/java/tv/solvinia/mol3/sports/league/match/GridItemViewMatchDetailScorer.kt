/*
 * Shows one goal-scorer entry from GridAdapterVerticalScorer.Scorer: the scorer's name, the time,
 * and the goal type's enum name in an extra field. The extra field is hidden when the type is
 * UNKNOWN. setGravity lets the caller align the content of the container, which makes the same
 * view usable on either side.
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

class GridItemViewMatchDetailScorer @JvmOverloads constructor(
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
            .inflate(R.layout.sports_vertical_match_detail_scorer, this)
            .apply {
                container = findViewById(R.id.scorer_container)
                time = findViewById(R.id.score_time)
                name = findViewById(R.id.scorer_name)
                extra = findViewById(R.id.score_extra)
                isFocusable = false
            }
    }

    /**
     * Sets the RelativeLayout gravity, which positions the container's children as a group.
     */
    fun setGravity(containerGravity: Int) {
        container.gravity = containerGravity
    }

    override fun onItemSet(item: Any) {
        // Throws IllegalArgumentException for any other type; after it passes, item is smart-cast
        // to Scorer.
        require(item is GridAdapterVerticalScorer.Scorer)

        name.text = item.name
        time.text = item.time

        // Visibility is set in both branches, so a reused view never keeps the previous entry's
        // state. Any type other than UNKNOWN shows its constant name as is; a constant named
        // PENALTY, for example, shows "PENALTY".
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

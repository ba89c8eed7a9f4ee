/*
 * Shows one match statistics line from SportsViewModel.MatchStatsData, with the left team's value,
 * a title and the right team's value. setHeight switches the container between a normal and a
 * large height dimension. onItemSet fills the three texts, taking the title from a string, a
 * string resource or an empty fallback.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.mol3.sports.SportsViewModel

class GridItemViewMatchDetailTeamStats @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemView {
    private val container: LinearLayout
    private val valueLT: TextView
    private val detailTitle: TextView
    private val valueRT: TextView

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.sports_vertical_item_match_detail_football, this)
            .apply {
                // Because inflate with a root returns that root, this makes the whole row
                // non-focusable.
                isFocusable = false
                container = findViewById(R.id.match_detail_item_container)
                valueLT = findViewById(R.id.left_team_value)
                detailTitle = findViewById(R.id.match_detail_title)
                valueRT = findViewById(R.id.right_team_value)
            }
    }

    /**
     * true picks the normal height dimension and false the large one. Assigning the params back
     * makes the container lay out again at the new height.
     */
    fun setHeight(isNormal: Boolean) {
        container.apply {
            layoutParams = layoutParams.apply {
                height = resources.getDimensionPixelSize(
                    if (isNormal) {
                        R.dimen.sports_match_detail_football_item_container_height
                    } else {
                        R.dimen.sports_match_detail_football_item_container_height_large
                    }
                )
            }
        }
    }

    override fun onItemSet(item: Any) {
        // A plain cast, so any other type throws ClassCastException.
        val matchStatsData = (item as SportsViewModel.MatchStatsData)

        valueLT.text = matchStatsData.valueLT
        // A non-null title is used as is; when it is null, titleRes is resolved through resources;
        // when both are null, the title is empty. For example, a null title with titleRes set
        // shows that resource's text.
        detailTitle.text = matchStatsData.title
            ?: matchStatsData.titleRes?.let { resources.getString(it) }
            ?: ""
        valueRT.text = matchStatsData.valueRT
    }
}

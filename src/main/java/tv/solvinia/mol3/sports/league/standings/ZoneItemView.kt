/*
 * A frame view that inflates a colored swatch and a label for one football standings zone, filled
 * in by setItem.
 */
package tv.solvinia.mol3.sports.league.standings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.real.R
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.FootballStandingsColorType

/**
 * Football standings table zone item
 *
 */
class ZoneItemView @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val colorView: ImageView
    private val titleView: TextView

    /**
     * Both child views are looked up right after inflation, so the vals are set before any setItem
     * call.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.sports_zone_item_view, this).also {
            colorView = it.findViewById(R.id.zone_color)
            titleView = it.findViewById(R.id.zone_text)
        }
    }

    fun setItem(zoneId: String) {
        var colorType: FootballStandingsColorType? = null
        // The first entry with a matching zone id is used.
        for (type in FootballStandingsColorType.entries) {
            if (type.zoneId == zoneId) {
                colorType = type
                break
            }
        }

        // When no color type has this zone id, the swatch and label keep whatever they showed
        // before.
        colorType?.let {
            colorView.setBackgroundColor(it.color.toInt())
            titleView.setText(it.title)
        }
    }
}

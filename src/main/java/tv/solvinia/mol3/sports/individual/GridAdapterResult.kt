/*
 * Grid adapter for result lists that picks the row view by sport: MOTOR_SPORTS gets
 * GridItemViewRaceResult, and every other SportsType, not only golf, gets GridItemViewGolfResult.
 * Spacing is 8.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.molprovider.sports.SportsType

class GridAdapterResult(items: ArrayList<*>, private val sportsType: SportsType) :
    GridAdapter(items) {
    override fun getItemView(context: Context): View {
        return if (sportsType == SportsType.MOTOR_SPORTS) {
            GridItemViewRaceResult(context)
        } else {
            GridItemViewGolfResult(context)
        }
    }

    override fun getSpacing(): Int {
        return 8
    }
}

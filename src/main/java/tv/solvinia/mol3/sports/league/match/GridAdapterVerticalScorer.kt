/*
 * Lists one team's goal scorers in a full-width grid and aligns each row by team side and UI size
 * after the base binding. The nested GoalType maps type-name strings to goal kinds for football,
 * NFL and NHL. Scorer carries one scoring entry: team, name, time and goal kind.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.view.Gravity
import android.view.View
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.league.GridAdapterVerticalFullWidth

class GridAdapterVerticalScorer(
    items: ArrayList<*>,
    private val isLeftTeam: Boolean,
    private val isSmallUI: Boolean)
    : GridAdapterVerticalFullWidth(items) {

    override fun getItemView(context: Context): View {
        return GridItemViewMatchDetailScorer(context)
    }

    override fun onBindViewHolder(holder: GridAdapter.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as GridItemViewMatchDetailScorer).let {
            // Alignment flips with isSmallUI: the left team aligns END in the normal UI and START
            // in the small UI, and the right team does the opposite.
            if(isLeftTeam){
                it.setGravity(if(isSmallUI) Gravity.START else Gravity.END)
            }else{
                it.setGravity(if(!isSmallUI) Gravity.START else Gravity.END)
            }
        }
    }

    enum class GoalType(val typeName: String) {
        UNKNOWN(""),
        G("goal"),
        OG("own_goal"),
        PEN("penalty_goal"),
        //NFL goal type
        TD("touchdown"),
        FG("field_goal"),
        PAT("extra_point"),
        CNV("conversion"),
        S("safety"),
        TS("team_safety"),
        //NHL goal type
        PPG("power_play_goal"),
        SHG("short_handed_goal"),
        EN("empty_net_goal"),
        ;
        companion object {
            /**
             * Matching on typeName is exact and case-sensitive, so a string such as "Goal" with a
             * capital G falls through to UNKNOWN, as does any unlisted name.
             */
            fun getType(typeName: String): GoalType {
                return when(typeName){
                    G.typeName -> G
                    OG.typeName -> OG
                    PEN.typeName -> PEN
                    TD.typeName -> TD
                    FG.typeName -> FG
                    PAT.typeName -> PAT
                    CNV.typeName -> CNV
                    S.typeName -> S
                    TS.typeName -> TS
                    PPG.typeName -> PPG
                    SHG.typeName -> SHG
                    EN.typeName -> EN
                    else -> UNKNOWN
                }
            }
        }
    }

    data class Scorer(val teamId: String,val name : String, val time : String, val type : GoalType){
        /**
         * Prints the same fields as the default data-class format; type prints as the enum
         * constant name, for example PEN, not its typeName.
         */
        override fun toString(): String {
            return "Scorer(teamId=$teamId, name=$name, time=$time, type=$type)"
        }
    }
}

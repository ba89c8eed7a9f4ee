/*
 * Draws one scheduled sports alarm as a grid cell. The constructor inflates the layout into this
 * view and caches its children. onItemSet then picks a team or individual layout from the sports
 * type and sets a background for each sport, the alarm icon, the times and the titles. It shows
 * the checkbox only in delete mode. Team logos go through TeamWithView.loadTeamImage, which calls
 * back into getLogoLayoutParams here to size each logo.
 */
package tv.solvinia.mol3.sports.gamecenter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamWithView
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

internal class GridItemViewAlarm @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TeamWithView(context, attrs, defStyleAttr), ItemView {

    private val uiContainer: View
    private val teamSportsContainer: View
    private val individualSportsContainer: View
    private val individualSportsTitle: TextView
    private val individualSportsDesc: TextView
    private val checkBox: ImageView
    private val matchDate: TextView
    private val teamInfoLT: View
    private val textLogoLT: TextView
    private val logoLT: ImageView
    private val teamInfoRT: View
    private val textLogoRT: TextView
    private val logoRT: ImageView
    private val alarmImage: ImageView
    private val alarmTime: TextView
    private val matchInfoTitle: TextView
    private val matchInfoDesc: TextView

    /**
     * With this as the root, inflate attaches the layout and returns this view, so the lookups
     * below search the inflated children.
     */
    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.sports_horizontal_item_view_alarm, this
        )
        uiContainer = view.findViewById(R.id.sports_match_item_container)
        teamSportsContainer = view.findViewById(R.id.alarm_team_sports_container)
        individualSportsContainer = view.findViewById(R.id.alarm_individual_sports_container)
        individualSportsTitle = view.findViewById(R.id.individual_sports_title)
        individualSportsDesc = view.findViewById(R.id.individual_sports_desc)
        checkBox = view.findViewById(R.id.alarm_check_box)
        matchDate = view.findViewById(R.id.match_date)
        teamInfoLT = view.findViewById(R.id.left_team_info)
        textLogoLT = view.findViewById(R.id.left_team_logo_text_view)
        logoLT = view.findViewById(R.id.left_team_logo_view)
        teamInfoRT = view.findViewById(R.id.right_team_info)
        textLogoRT = view.findViewById(R.id.right_team_logo_text_view)
        logoRT = view.findViewById(R.id.right_team_logo_view)
        alarmImage = view.findViewById(R.id.alarm_image)
        alarmTime = view.findViewById(R.id.alarm_time)
        matchInfoTitle = view.findViewById(R.id.match_info_title)
        matchInfoDesc = view.findViewById(R.id.match_info_desc)
    }

    /**
     * Any item other than SportsAlarmItem makes the cast throw.
     */
    override fun onItemSet(item: Any) {
        item as SportsAlarmService.SportsAlarmItem
        val alarm = item.alarm
        val type = SportsType.getType(alarm.sportsName)
        val isTeam = type.isTeam
        // Team sports get two team logos; every other type shows the event description as the
        // title and the round name below it.
        if (isTeam) {
            teamSportsContainer.isVisible = true
            individualSportsContainer.isVisible = false
            setTeamInfo(alarm)
        } else {
            teamSportsContainer.isVisible = false
            individualSportsContainer.isVisible = true
            individualSportsTitle.text = alarm.eventDesc
            individualSportsDesc.text = alarm.roundName
        }
        // American and Australian football share one background; any type not listed gets the
        // plain rectangle shape.
        uiContainer.setBackgroundResource(
            when (type) {
                SportsType.FOOTBALL -> R.drawable.bg_alarm_football
                SportsType.BASEBALL -> R.drawable.bg_alarm_baseball
                SportsType.BASKETBALL -> R.drawable.bg_alarm_basketball
                SportsType.CRICKET -> R.drawable.bg_alarm_cricket
                SportsType.MOTOR_SPORTS -> R.drawable.bg_alarm_motor_sports
                SportsType.TENNIS -> R.drawable.bg_alarm_tennis
                SportsType.GOLF -> R.drawable.bg_alarm_golf
                SportsType.ICE_HOCKEY -> R.drawable.bg_alarm_ice_hockey
                SportsType.AMERICAN_FOOTBALL, SportsType.AUSTRALIAN_FOOTBALL -> R.drawable.bg_alarm_american_football
                else -> R.drawable.shape_rectangle_alpha_8
            }
        )
        // The alarm counts as set only while it is more than one minute away. For an alarm at
        // 10:00:00, the "set" icon shows at 9:58:59, and the "unset" icon shows at 9:59:30.
        alarmImage.setImageResource(
            if (System.currentTimeMillis() < alarm.timeMs - 60 * 1000) {
                R.drawable.ic_sports_alarm_set
            } else {
                R.drawable.ic_sports_alarm_unset
            }
        )
        alarmTime.text =
            SportsViewModel.getEventTimeFormat(context).format(alarm.timeMs)
        matchDate.text =
            SportsViewModel.getMatchDateFormat(context).format(alarm.timeMs)
        matchInfoTitle.text = alarm.eventTitle
        matchInfoDesc.text = alarm.eventDesc
        // The checked drawable is updated even when the checkbox is hidden, so switching to delete
        // mode shows the right state.
        checkBox.isGone = !item.isDeleteMode
        toggleCheckBox(item.isChecked)
    }

    /**
     * Looks up logo info by sports type and team id for each side; when the lookup returns null,
     * loadTeamImage shows the team's short name as text.
     */
    private fun setTeamInfo(entity: SportsAlarmEntity) {
        val type = SportsType.getType(entity.sportsName)
        loadTeamImage(
            entity.leftTeamTlaName,
            SportsCustomMgr.getTeamLogo(type, entity.leftTeamId), logoLT, textLogoLT
        )
        loadTeamImage(
            entity.rightTeamTlaName,
            SportsCustomMgr.getTeamLogo(type, entity.rightTeamId), logoRT, textLogoRT
        )
    }

    /**
     * Changes and returns logoView's existing params, altering only the height, so it depends on
     * the inflated layout having given logoView params.
     */
    override fun getLogoLayoutParams(
        logoView: ImageView, logoType: SportsCustomMgr.LogoType, isVsType: Boolean
    ): ViewGroup.LayoutParams {
        val params = logoView.layoutParams
        params.height = resources.getDimensionPixelSize(
            if (logoType.isImage) {
                R.dimen.sports_match_item_team_logo_only_image_height
            } else {
                R.dimen.sports_alarm_item_team_logo_height
            }
        )
        return params
    }

    /**
     * Only swaps the drawable; the checked state itself lives on the item passed to onItemSet.
     */
    fun toggleCheckBox(isChecked: Boolean) {
        checkBox.setImageResource(
            if (isChecked) {
                R.drawable.ic_check_box_rectangle_checked
            } else {
                R.drawable.ic_check_box_rectangle_unchecked
            }
        )
    }

}

/*
 * Renders one match card: two teams with logos and short names, a centre block showing the start
 * time, a postponed label, or the scores with a status line, plus the date, an alarm icon and
 * event info. Every child view is looked up once in init, and onItemSet rewrites them from a
 * TeamSportsMgr.MatchData each time the cell is bound. Before it fills in data, onItemSet may
 * widen the container, scoreboard and team blocks for some sports. Team logos go through
 * TeamWithView.loadTeamImage, and getLogoLayoutParams overrides that base class's logo sizing
 * hook.
 */
package tv.solvinia.mol3.sports.league

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.NonNull
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.mol3.sports.TeamWithView
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmMgr
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.MatchStatusType

class GridItemViewMatch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyle: Int = 0
) : TeamWithView(context, attrs, defStyle), ItemView {

    /**
     * Outer container, whose width applyLargeScoreBoard replaces with a larger dimension.
     */
    private val uiContainer : View
    private val alarmIcon : ImageView
    private val matchDate : TextView
    private val teamInfoLT : View
    private val textLogoLT : TextView
    private val logoLT : ImageView
    private val nameLT : TextView
    private val matchTime : TextView
    private val matchScoreBoard : View
    private val matchScore : View
    /**
     * Shows " - " between the scores once a match has started; for fixtures it shows the start
     * time, and for postponed matches a short postponed label.
     */
    private val matchScoreDivider : TextView
    private val matchLeftScore : TextView
    private val matchRightScore : TextView
    private val teamInfoRT : View
    private val textLogoRT : TextView
    private val logoRT : ImageView
    private val nameRT : TextView
    private val matchInfoTitle : TextView
    private val matchInfoDesc : TextView
    /**
     * Only its visibility is changed in this class, and that depends only on the left team's
     * penalty score.
     */
    private val penalty: TextView

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.sports_horizontal_item_view_match, this)
        uiContainer = view.findViewById(R.id.sports_match_item_container)
        alarmIcon = view.findViewById(R.id.sports_match_alarm)
        matchDate = view.findViewById(R.id.match_date)
        teamInfoLT = view.findViewById(R.id.left_team_info)
        textLogoLT = view.findViewById(R.id.left_team_logo_text_view)
        logoLT = view.findViewById(R.id.left_team_logo_view)
        nameLT = view.findViewById(R.id.left_team_name)
        matchTime = view.findViewById(R.id.match_time)
        matchScoreBoard = view.findViewById(R.id.match_scoreboard)
        matchScore = view.findViewById(R.id.match_score)
        matchScoreDivider = view.findViewById(R.id.match_score_divider)
        matchLeftScore = view.findViewById(R.id.match_left_score)
        matchRightScore = view.findViewById(R.id.match_right_score)
        teamInfoRT = view.findViewById(R.id.right_team_info)
        textLogoRT = view.findViewById(R.id.right_team_logo_text_view)
        logoRT = view.findViewById(R.id.right_team_logo_view)
        nameRT = view.findViewById(R.id.right_team_name)
        matchInfoTitle = view.findViewById(R.id.match_info_title)
        matchInfoDesc = view.findViewById(R.id.match_info_desc)
        penalty = view.findViewById(R.id.match_penalty)
    }

    /**
     * The cast throws ClassCastException for anything other than a TeamSportsMgr.MatchData.
     */
    override fun onItemSet(@NonNull item: Any) {
        (item as TeamSportsMgr.MatchData).apply {
            // The alarm lookup uses matchId converted with toInt; without an alarm the icon is set
            // to GONE, so it takes no space.
            alarmIcon.visibility = if (SportsAlarmMgr.get().hasAlarm(matchId.toInt())) View.VISIBLE else View.GONE

            // Cricket and Australian football always get the large container; basketball and
            // American football get the college layout for NCAA competitions and the large one
            // otherwise; other sports change no widths here.
            when (sportsType) {
                SportsType.CRICKET, SportsType.AUSTRALIAN_FOOTBALL -> {
                    applyLargeScoreBoard(R.dimen.sports_match_item_container_width_large)
                }
                SportsType.BASKETBALL, SportsType.AMERICAN_FOOTBALL -> {
                    if (TeamSportsMgr.isNCAA(competitionId)) {
                        applyNCAAUI()
                    }
                    else {
                        applyLargeScoreBoard(R.dimen.sports_match_item_container_width_large)
                    }
                }
                else -> {
                    // nothing
                }
            }

            setTeamInfo(leftTeam, true)
            // The penalty row shows only when the left team's penaltyScore is neither null nor
            // empty; the right team's penalty score is never checked.
            leftTeam.penaltyScore.let {
                penalty.visibility =
                    if (it == null || it.isEmpty()) View.GONE
                    else View.VISIBLE
            }
            setTeamInfo(rightTeam, false)

            matchDate.text = SportsViewModel.getMatchDateFormat(context).format(timeMs)
            // Fixtures and postponed matches hide both scores and make the status line INVISIBLE,
            // so it keeps its space; the divider then carries the start time or the postponed
            // label.
            when (type) {
                MatchStatusType.FIXTURE -> {
                    matchLeftScore.visibility = View.GONE
                    matchRightScore.visibility = View.GONE
                    matchTime.visibility = View.INVISIBLE

                    matchScoreDivider.text = SportsViewModel.getEventTimeFormat(context).format(timeMs)
                }
                MatchStatusType.POSTPONED -> {
                    matchLeftScore.visibility = View.GONE
                    matchRightScore.visibility = View.GONE
                    matchTime.visibility = View.INVISIBLE

                    matchScoreDivider.text = resources.getString(tv.solvinia.stream.R.string.postponed_short)
                }
                else -> {
                    // These checks run in order and the first true one wins, so a status that is
                    // both suspended and playing shows the suspended label; if none holds,
                    // matchTime's text is left unchanged.
                    when {
                        type.isSuspend -> {
                            matchTime.text = resources.getString(tv.solvinia.stream.R.string.suspended_short)
                        }
                        type.isBreak -> {
                            // Cricket uses the break label during a break, and every other sport
                            // shows half time.
                            matchTime.text = resources.getString(
                                if (sportsType == SportsType.CRICKET) tv.solvinia.stream.R.string.break_
                                else tv.solvinia.stream.R.string.half_time
                            )
                        }
                        type.isPlayed -> {
                            // Only football shows full time; every other sport shows the final
                            // label.
                            matchTime.text = resources.getString(
                                if (sportsType == SportsType.FOOTBALL) tv.solvinia.stream.R.string.full_time
                                else tv.solvinia.stream.R.string.final_
                            )
                        }
                        type.isPlaying -> {
                            // With a quarter, the text is the quarter, then the dot_group_name
                            // string, then gameTime; for example, quarter "Q2" and gameTime
                            // "05:12" give Q2, the separator, then 05:12. Without a quarter, only
                            // gameTime is shown.
                            matchTime.text = quarter?.let {
                                String.format("$it${resources.getString(tv.solvinia.stream.R.string.dot_group_name)}$gameTime")
                            }
                                ?: gameTime
                        }
                    }

                    matchLeftScore.visibility = View.VISIBLE
                    matchRightScore.visibility = View.VISIBLE

                    matchScoreDivider.text = " - "
                    matchLeftScore.text = leftTeam.score
                    matchRightScore.text = rightTeam.score

                    // The status line is made visible only after its text is set, covering every
                    // branch above.
                    matchTime.visibility = View.VISIBLE
                }
            }

            matchInfoTitle.text = eventInfoTitle
            matchInfoDesc.text = eventInfoDesc
        }
    }

    /**
     * Picks the left or right set of logo image, logo text and name views by isLeft. It then
     * passes the team's tlaName and logo to loadTeamImage with both logo views, and shows the
     * team's shortName.
     */
    private fun setTeamInfo(@NonNull info: TeamSportsMgr.TeamInfo, isLeft: Boolean) {
        val logoView : ImageView
        val textView : TextView
        val nameView : TextView

        if (isLeft) {
            logoView = logoLT
            textView = textLogoLT
            nameView = nameLT
        }
        else {
            logoView = logoRT
            textView = textLogoRT
            nameView = nameRT
        }

        loadTeamImage(info.tlaName, info.logo, logoView, textView)
        nameView.text = info.shortName
    }

    /**
     * Changes only the height of the logo view's existing params and returns that same object:
     * image-only logo types get the only_image height, and all others get the standard logo
     * height. isVsType and the width are not used.
     */
    override fun getLogoLayoutParams(
        @NonNull logoView: ImageView,
        @NonNull logoType: SportsCustomMgr.LogoType,
        isVsType: Boolean,
    ): ViewGroup.LayoutParams {
        val params = logoView.layoutParams

        params.height = resources.getDimensionPixelSize(if (logoType.isImage)
            R.dimen.sports_match_item_team_logo_only_image_height
        else
            R.dimen.sports_match_item_team_logo_height
        )

        return params
    }

    /**
     * Widens both team info blocks to the large team info width, then has applyLargeScoreBoard set
     * the container to the college width and the scoreboard to the large width.
     */
    private fun applyNCAAUI() {
        val width = resources.getDimensionPixelSize(R.dimen.sports_match_item_team_info_width_large)

        teamInfoLT.apply {
            // The params are read, edited and assigned back through setLayoutParams, which
            // requests a new layout so the new width takes effect.
            val layoutParams = layoutParams
            layoutParams.width = width
            setLayoutParams(layoutParams)
        }
        teamInfoRT.apply {
            val layoutParams = layoutParams
            layoutParams.width = width
            setLayoutParams(layoutParams)
        }

        applyLargeScoreBoard(R.dimen.sports_match_item_container_width_college)
    }

    private fun applyLargeScoreBoard(dimenId: Int) {
        uiContainer.apply {
            val layoutParams = layoutParams

            // The receiver inside apply is uiContainer, so the resources are taken from the card
            // itself. The container width comes from the caller's dimension, while the scoreboard
            // below always gets the large scoreboard width.
            layoutParams.width = this@GridItemViewMatch.resources.getDimensionPixelSize(dimenId)
            setLayoutParams(layoutParams)
        }
        matchScoreBoard.apply {
            val layoutParams = layoutParams

            layoutParams.width = this@GridItemViewMatch.resources.getDimensionPixelSize(R.dimen.sports_match_item_scoreboard_width_large)
            setLayoutParams(layoutParams)
        }
    }
}

/*
 * Shows one match's detail header: date, start time, venue, both teams' logos, names and scores,
 * and a status line that depends on the match state. The constructor inflates the layout and
 * caches the child views; after that, setMatchData fills everything. It writes the common fields,
 * passes each team to setTeamInfo, shrinks the layout for matches that are neither played nor
 * postponed, and then branches on the status. For a fixture it wires the alarm button, whose state
 * lives in isSetAlarm and drives the icon through changeSetAlarmImage. getLogoLayoutParams
 * overrides the parent's hook to size logos for small or normal mode.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import tv.solvinia.core.formatByInAppLocale
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.OnFocusSearch
import tv.solvinia.mol3.sports.SportsAlarmBtn
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamSportsMgr.MatchData
import tv.solvinia.mol3.sports.TeamSportsMgr.TeamInfo
import tv.solvinia.mol3.sports.TeamWithView
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmMgr
import tv.solvinia.molprovider.sports.SportsCustomMgr.LogoType
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.MatchStatusType
import tv.solvinia.stream.R as StreamR

class MatchDetailInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TeamWithView(context, attrs, defStyleAttr) {

    private val matchDetailDate: TextView
    private val matchDetailTime: TextView
    private val matchDetailVenue: TextView
    private val matchDetailResultText: TextView

    private val scoreBoard: LinearLayout
    private val logoContainerLT: View
    private val textLogoLT: TextView
    private val logoLT: ImageView
    private val nameLT: TextView
    private val logoContainerRT: View
    private val textLogoRT: TextView
    private val logoRT: ImageView
    private val nameRT: TextView
    private val scoreLT: TextView
    private val scoreRT: TextView
    private val penScoreLT: TextView
    private val penScoreRT: TextView
    private val scoreDividerView: TextView
    private val alarmBtn: SportsAlarmBtn
    private val timeView: TextView

    /**
     * Mirrors whether SportsAlarmMgr holds an alarm for the shown fixture. It is read once in
     * setMatchData and then flipped locally on each accepted click, so the icon follows without
     * asking the manager again.
     */
    private var isSetAlarm: Boolean = false

    /**
     * These views are public and stay as the layout defines them unless applySmallUI hides them.
     */
    val scorerContainer: View
    val scorersGridViewLT: CustomVerticalGridView
    val scorersGridViewRT: CustomVerticalGridView

    init {
        val root =
            LayoutInflater.from(context).inflate(R.layout.sports_match_detail_info_view, this)
        matchDetailDate = root.findViewById(R.id.match_detail_info_date)
        matchDetailTime = root.findViewById(R.id.match_detail_info_start_time)
        matchDetailVenue = root.findViewById(R.id.match_detail_info_venue)
        matchDetailResultText = root.findViewById(R.id.match_detail_cricket_substring)

        scoreBoard = root.findViewById(R.id.match_detail_info_score_board)
        logoContainerLT = root.findViewById(R.id.match_detail_info_left_team_logo_container)
        textLogoLT = root.findViewById(R.id.match_detail_info_left_team_text_logo)
        logoLT = root.findViewById(R.id.match_detail_info_left_team_logo_view)
        nameLT = root.findViewById(R.id.match_detail_info_left_team_name)
        logoContainerRT = root.findViewById(R.id.match_detail_info_right_team_logo_container)
        textLogoRT = root.findViewById(R.id.match_detail_info_right_team_text_logo)
        logoRT = root.findViewById(R.id.match_detail_info_right_team_logo_view)
        nameRT = root.findViewById(R.id.match_detail_info_right_team_name)
        scoreLT = root.findViewById(R.id.match_detail_info_left_team_score)
        scoreRT = root.findViewById(R.id.match_detail_info_right_team_score)
        penScoreLT = root.findViewById(R.id.match_detail_info_left_team_penalty_score)
        penScoreRT = root.findViewById(R.id.match_detail_info_right_team_penalty_score)
        scoreDividerView = root.findViewById(R.id.match_detail_info_divider_score)
        alarmBtn = root.findViewById(R.id.match_detail_sports_alarm_btn)
        timeView = root.findViewById(R.id.match_detail_info_time)

        scorerContainer = root.findViewById(R.id.match_detail_info_scorers_container)
        // Both scorer grids are made non-focusable, so D-pad focus does not move into the lists.
        scorersGridViewLT = root.findViewById<CustomVerticalGridView>(
            R.id.match_detail_info_left_team_scorers
        ).apply { isFocusable = false }
        scorersGridViewRT = root.findViewById<CustomVerticalGridView>(
            R.id.match_detail_info_right_team_scorers
        ).apply { isFocusable = false }
    }

    fun setMatchData(matchData: MatchData) {
        // Date and start time both come from the same timestamp, each formatted with a
        // SportsViewModel format for this context.
        matchDetailDate.text =
            SportsViewModel.getMatchDateFormat(context).format(matchData.timeMs)
        matchDetailTime.text =
            SportsViewModel.getEventTimeFormat(context).format(matchData.timeMs)
        matchDetailVenue.text = matchData.venue

        val status = matchData.type
        setTeamInfo(matchData.leftTeam, true, status)
        setTeamInfo(matchData.rightTeam, false, status)

        // Same condition as isSmallSize in setTeamInfo, so fixtures and in-play matches get the
        // compact layout; the two checks must change together or logos and layout will disagree.
        if (status.isPlayed.not() && status.isPostponed.not()) {
            applySmallUI()
        }

        // A pixel size, used below with COMPLEX_UNIT_PX for the postponed and suspended labels in
        // the divider.
        val textSmSize = resources.getDimensionPixelSize(
            R.dimen.sports_match_detail_info_state_text_size
        ).toFloat()

        when (status) {
            MatchStatusType.FIXTURE -> {
                // The alarm manager looks up and deletes alarms by this Int id, but setAlarm
                // receives the whole MatchData.
                val matchId = matchData.matchId.toInt()

                isSetAlarm = SportsAlarmMgr.get().hasAlarm(matchId)
                alarmBtn.visibility = View.VISIBLE
                changeSetAlarmImage()

                // Moving focus down stays on the alarm button
                alarmBtn.setListener(object : OnFocusSearch.Listener {
                    // Every direction except down keeps the candidate the focus search already
                    // chose.
                    override fun focusSearch(focused: View?, direction: Int, candidate: View?): View? {
                        return when (direction) {
                            View.FOCUS_DOWN -> focused
                            else -> candidate
                        }
                    }
                })
                alarmBtn.setOnClickListener {
                    // Toggles only while the start is more than 60000 ms away. A start 90 s ahead
                    // gives 90000 and toggles; a start 30 s ahead, or one already past, shows the
                    // not-available toast and leaves the state unchanged.
                    if (matchData.timeMs.minus(System.currentTimeMillis()) > 60000L) {
                        if (isSetAlarm) {
                            SportsAlarmMgr.get().deleteAlarm(matchData.matchId.toInt())
                        } else {
                            SportsAlarmMgr.get().setAlarm(matchData)
                        }
                        // Flipped after the manager call so the icon drawn next matches the stored
                        // alarm.
                        isSetAlarm = !isSetAlarm
                        changeSetAlarmImage()
                    } else {
                        Toast.makeText(
                            alarmBtn.context,
                            alarmBtn.resources.getString(StreamR.string.not_available),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // INVISIBLE keeps the view's space, so the header does not shift; a fixture shows
                // its start time where the score divider would be.
                timeView.visibility = View.INVISIBLE
                scoreDividerView.text = SportsViewModel.getEventTimeFormat(context).format(matchData.timeMs)
            }
            // setTeamInfo shows no scores for a postponed match, so the divider label is the only
            // status shown.
            MatchStatusType.POSTPONED -> {
                scoreDividerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSmSize)
                scoreDividerView.text = resources.getString(StreamR.string.postponed)
            }
            else -> {
                // The checks run in this order, so a status with several flags set takes the first
                // match. Only the suspended case rewrites the divider; the others set timeView
                // alone.
                if (matchData.type.isSuspend) {
                    timeView.text = matchData.gameTime
                    scoreDividerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSmSize)
                    scoreDividerView.text = resources.getString(StreamR.string.suspended)
                } else if (matchData.type.isBreak) {
                    // Cricket gets the break label; every other sport gets half time.
                    timeView.text = resources.getString(
                        if (matchData.sportsType == SportsType.CRICKET) StreamR.string.break_ else StreamR.string.half_time
                    )
                } else if (matchData.type.isPlayed) {
                    // Football gets full time; every other sport gets final.
                    timeView.text = resources.getString(
                        if (matchData.sportsType == SportsType.FOOTBALL) StreamR.string.full_time else StreamR.string.final_
                    )

                    // The result line becomes visible only when subString has content; otherwise
                    // it keeps the visibility it already had.
                    if (matchData.subString?.isNotNullEmptyBlank() == true) {
                        matchDetailResultText.text = matchData.subString
                        matchDetailResultText.visibility = View.VISIBLE
                    }
                } else if (matchData.type.isPlaying) {
                    // With quarter "2" the text is "2", the quarter indicator string and then
                    // gameTime; without a quarter, gameTime is shown as is.
                    val gameTime = matchData.quarter?.let {
                        String.formatByInAppLocale("$it${resources.getString(StreamR.string.sports_quarter_indicator)}${matchData.gameTime}")
                    } ?: matchData.gameTime
                    timeView.text = gameTime
                }
            }
        }
    }

    /**
     * Fills one side of the score board; left picks the left-team views, otherwise the right-team
     * views.
     */
    private fun setTeamInfo(info: TeamInfo, left: Boolean, statusType: MatchStatusType) {
        var logo: ImageView
        val textLogo: TextView
        val name: TextView
        val score: TextView
        val pk: TextView
        if (left) {
            logo = logoLT
            textLogo = textLogoLT
            name = nameLT
            score = scoreLT
            pk = penScoreLT
        } else {
            logo = logoRT
            textLogo = textLogoRT
            name = nameRT
            score = scoreRT
            pk = penScoreRT
        }
        // Small mode covers every status that is neither postponed nor played.
        val isSmallSize = statusType.isPostponed.not() && statusType.isPlayed.not()
        // Handled by the parent class, which receives the TLA name, logo, both logo views and the
        // small flag.
        loadTeamImage(info.tlaName, info.logo, logo, textLogo, isSmallSize)
        name.text = info.shortName

        // Scores appear only for matches that are neither fixtures nor postponed. A null
        // penaltyScore leaves the penalty view's text untouched.
        if (statusType.isFixture.not() && statusType.isPostponed.not()) {
            score.text = info.score
            score.visibility = View.VISIBLE
            info.penaltyScore?.let {
                pk.text = resources.getString(StreamR.string.string_with_parenthesis, it)
            }
        }

        // Shrinks text logo, score and name together, so one side never mixes sizes.
        if (isSmallSize) {
            textLogo.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                R.dimen.sports_match_detail_info_team_text_logo_size_small
            ))
            score.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                R.dimen.sports_match_detail_info_team_score_text_size_small
            ))
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                R.dimen.sports_match_detail_info_team_name_size_small
            ))
        }
    }

    /**
     * Hides the scorer area and both grids, shrinks only the score board's bottom padding and
     * reduces the divider text to the small score size.
     */
    private fun applySmallUI() {
        scorerContainer.visibility = View.GONE
        scoreBoard.setPadding(
            scoreBoard.paddingLeft,
            scoreBoard.paddingTop,
            scoreBoard.paddingRight,
            scoreBoard.resources.getDimensionPixelSize(
                R.dimen.sports_match_detail_info_score_board_padding_bottom_small
            )
        )

        scorersGridViewLT.visibility = View.GONE
        scorersGridViewRT.visibility = View.GONE

        scoreDividerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
            R.dimen.sports_match_detail_info_team_score_text_size_small
        ))
    }

    /**
     * Mutates and returns the logo view's existing layout params, changing height only. There are
     * four cases, from small mode and whether the logo type is an image.
     */
    override fun getLogoLayoutParams(
        logoView: ImageView, logoType: LogoType, small: Boolean
    ): ViewGroup.LayoutParams {
        return logoView.layoutParams.apply {
            height = resources.getDimensionPixelSize(
                when (small) {
                    true -> when (logoType.isImage) {
                        true -> R.dimen.sports_match_detail_info_country_team_logo_size_small
                        else -> R.dimen.sports_match_detail_info_team_logo_height_small
                    }
                    else -> when (logoType.isImage) {
                        true -> R.dimen.sports_match_detail_info_country_team_logo_size
                        else -> R.dimen.sports_match_detail_info_team_logo_height
                    }
                }
            )
        }
    }

    /**
     * Chooses the set or unset drawable from isSetAlarm; call it after every change to that field.
     */
    private fun changeSetAlarmImage() {
        alarmBtn.changeAlarmImage(
            when (isSetAlarm) {
                true -> R.drawable.ic_sports_alarm_set
                else -> R.drawable.ic_sports_alarm_unset
            }
        )
    }
}

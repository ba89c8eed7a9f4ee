/*
 * Header for a league page, showing the league title, logo and season name, plus a season button.
 * Clicks on the button go to a listener that can be set after construction. setLeague fills every
 * field from a LeagueItem. setSeasonTitle later replaces only the season text. setBtnDisable
 * switches the button between focusable with a background and unfocusable without one. focusSearch
 * lets an outside listener replace the default focus result.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.glide.loadSVG
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.individual.IndividualSportsDefaultCache
import tv.solvinia.molprovider.sports.team.TeamSportsModel

class LeagueInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val leagueTitle: TextView
    private val leagueLogo: ImageView
    private val seasonTitle: TextView
    private val leagueSeasonBtn: View
    private var onItemClickListener: OnClickListener? = null
    private var focusSearchListeners: CommonTitleView.OnFocusSearchListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.sports_league_info_view, this)
        leagueTitle = findViewById<TextView>(R.id.league_title)
        leagueLogo = findViewById<ImageView>(R.id.league_logo)
        seasonTitle = findViewById<TextView>(R.id.season_title)
        leagueSeasonBtn = findViewById<View>(R.id.league_season_container)
        // The field is read at click time, so the listener can be set after init. Clicks before
        // then are ignored.
        leagueSeasonBtn.setOnClickListener { onItemClickListener?.onClick(it) }
    }

    /**
     * Disabling removes focus and the background but keeps the click listener.
     */
    fun setBtnDisable(disable: Boolean) {
        if (disable) {
            leagueSeasonBtn.isFocusable = false
            leagueSeasonBtn.background = null
        } else {
            leagueSeasonBtn.isFocusable = true
            leagueSeasonBtn.setBackgroundResource(R.drawable.bg_league_season_btn)
        }
    }

    fun setLeague(leagueItem: SportsViewModel.LeagueItem) {
        leagueTitle.text = leagueItem.title
        // The cast depends on sportsType: team leagues must carry a Competition and all others a
        // Tour, or a ClassCastException is thrown. An empty season list makes first() throw.
        seasonTitle.text = if (leagueItem.sportsType.isTeam) {
            (leagueItem.league as TeamSportsModel.Competition).season.first().title
        } else {
            (leagueItem.league as IndividualSportsDefaultCache.Tour).tourSeason.first().title
        }
        // The logo URL comes from the sports type and id, not from the item's imgUrl.
        leagueLogo.loadSVG(
            SportsCustomMgr.getLeagueImg(leagueItem.sportsType, leagueItem.id),
            isLeagueLogo = true,
            error = R.drawable.ic_league_error_img
        )
    }

    fun setSeasonTitle(title: String) {
        seasonTitle.text = title
    }

    fun setOnBtnClickListener(l: OnClickListener) {
        onItemClickListener = l
    }

    fun setOnFocusSearchListener(l: CommonTitleView.OnFocusSearchListener) {
        this.focusSearchListeners = l
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val ret = super.focusSearch(focused, direction)
        // A missing listener, or one that returns null, keeps the default search result.
        return focusSearchListeners?.onFocusSearch(ret, focused, direction)?: ret
    }
}

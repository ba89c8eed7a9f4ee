/*
 * Header for a match's fixtures that shows three totals: left-side wins, draws and right-side
 * wins. The layout is inflated into the view and its three text views are looked up once;
 * setTotalData then fills them from MatchesMgr.TotalValues.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R

class MatchDetailFixtureHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val totalWinLT: TextView
    private val totalDraw: TextView
    private val totalWinRT: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.sports_match_detail_future_header_view, this)
            .apply {
                totalWinLT = findViewById(R.id.match_detail_left_total_win)
                totalDraw = findViewById(R.id.match_detail_total_draw)
                totalWinRT = findViewById(R.id.match_detail_right_total_win)
            }
    }

    /**
     * Each value is copied straight into its text view with no formatting, and each call replaces
     * the text from the previous one.
     */
    fun setTotalData(totalValues: MatchesMgr.TotalValues) {
        totalWinLT.text = totalValues.leftWin
        totalDraw.text = totalValues.draw
        totalWinRT.text = totalValues.rightWin
    }
}

/*
 * Shows a team either as a logo image or as a short text badge, and leaves the logo's sizing to a
 * subclass through getLogoLayoutParams. loadTeamImage first applies those layout params, then
 * loads an image when logo info exists or falls back to setTLANameTextLogo when it doesn't. For
 * logo types that are not images, setTLANameTextLogo is also passed as the callback to
 * loadSportsImage. setTLANameTextLogo shows the text badge or, for a blank name, a placeholder
 * drawable in the image view.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import tv.solvinia.mol3.isNotNullEmptyBlank
import tv.solvinia.mol3.sports.glide.loadSportsImage
import tv.solvinia.mol3.sports.glide.loadSportsNationalImage
import tv.solvinia.molprovider.sports.SportsCustomMgr.LogoType
import tv.solvinia.molprovider.sports.SportsCustomMgr.TeamLogoInfo
import tv.solvinia.stream.R

@Suppress("LeakingThis")
abstract class TeamWithView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Must return the params to put on logoView for this logo type; loadTeamImage assigns the
     * result before any image loads, so the size matches the chosen path.
     */
    abstract fun getLogoLayoutParams(
        logoView: ImageView, logoType: LogoType, isVsType: Boolean
    ): ViewGroup.LayoutParams

    fun loadTeamImage(
        tlaName: String,
        teamLogoInfo: TeamLogoInfo?,
        logoView: ImageView,
        textLogoView: TextView,
        isVsType: Boolean = false,
        fallbackRes: Int? = null
    ) {
        // With logo info the image view is shown and the text badge set INVISIBLE, so the badge
        // keeps its space; without logo info, sizing uses LogoType.TLA and the text path decides
        // what is visible.
        if (teamLogoInfo != null) {
            logoView.layoutParams =
                getLogoLayoutParams(logoView, teamLogoInfo.type, isVsType)
            if (teamLogoInfo.type.isImage) {
                logoView.loadSportsNationalImage(teamLogoInfo.imgPath, fallbackRes)
            } else {
                logoView.loadSportsImage(teamLogoInfo.imgPath) {
                    setTLANameTextLogo(logoView, textLogoView, tlaName)
                }
            }
            // These run right after the load starts, so a later callback from loadSportsImage can
            // still switch the view to the text badge.
            logoView.isVisible = true
            textLogoView.visibility = View.INVISIBLE
        } else {
            logoView.layoutParams =
                getLogoLayoutParams(logoView, LogoType.TLA, isVsType)
            setTLANameTextLogo(logoView, textLogoView, tlaName)
        }
    }

    open fun setTLANameTextLogo(
        logoView: ImageView, textLogoView: TextView, tlaName: String
    ) {
        // An empty or blank name puts the placeholder drawable in logoView instead of showing
        // text.
        if (tlaName.isNotNullEmptyBlank()) {
            textLogoView.text = tlaName
            logoView.isVisible = false
            textLogoView.isVisible = true
        } else {
            logoView.setImageResource(R.drawable.ic_team_name_empty)
            logoView.isVisible = true
            textLogoView.visibility = View.INVISIBLE
        }
    }
}

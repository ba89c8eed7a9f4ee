/*
 * Pairs a Subtitle with an Attribute as one Serializable value, and both field types must be
 * serializable too.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.model

import java.io.Serializable
import tv.solvinia.mol3.onlineSubtitle.language.Attribute
import tv.solvinia.onlinesubtitles.Subtitle

data class DownloadSource(val target: Subtitle, val attribute: Attribute) : Serializable

/*
 * Wraps one Attribute in a Serializable data class with value equality.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.model

import java.io.Serializable
import tv.solvinia.mol3.onlineSubtitle.language.Attribute

data class ChooseTypeSource(val attribute: Attribute) : Serializable

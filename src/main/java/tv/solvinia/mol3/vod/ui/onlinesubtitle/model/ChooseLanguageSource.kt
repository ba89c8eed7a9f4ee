/*
 * A stateless Serializable type whose instances carry no data at all.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.model

import java.io.Serializable

class ChooseLanguageSource : Serializable

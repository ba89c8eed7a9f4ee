/*
 * Callback contract that is Serializable, so implementations can be serialized.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.core

import java.io.Serializable

interface Listener : Serializable {
    fun onSucceed(dirPath: String, fileName: String, language: String)
}

/*
 * Gives subclasses the source info and listener read from the saved state under fixed keys.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo

abstract class OnlineSubtitleChildViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * If either value is missing from the saved state, construction of the view model throws
     * NullPointerException.
     */
    val sourceInfo = savedStateHandle.get<SourceInfo>("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")
        ?: throw NullPointerException("sourceInfo must not be null")

    val listener = savedStateHandle.get<Listener>("tv.solvinia.intent.extra.EXTRA_LISTENER")
        ?: throw NullPointerException("listener must not be null")

}

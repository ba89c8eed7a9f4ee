/*
 * Exposes the ChooseTypeSource that the choose-type screen receives as a navigation argument.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype

import androidx.lifecycle.SavedStateHandle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleChildViewModel
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.ChooseTypeSource

@HiltViewModel
class ChooseTypeViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : OnlineSubtitleChildViewModel(savedStateHandle) {
    companion object {
        /**
         * Public so that callers can store the argument under exactly this saved-state key.
         */
        const val EXTRA_CHOOSE_TYPE_SOURCE =
            "tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE"
    }

    /**
     * The !! throws NullPointerException when the argument is absent, unlike
     * ChooseLanguageViewModel, which falls back to a default.
     */
    val source: ChooseTypeSource =
        savedStateHandle.get<ChooseTypeSource>(EXTRA_CHOOSE_TYPE_SOURCE)!!
}

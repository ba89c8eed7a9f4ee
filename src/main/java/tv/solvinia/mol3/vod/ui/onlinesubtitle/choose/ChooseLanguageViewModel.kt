/*
 * Holds the language-choice state for the online subtitle flow and supplies the subtitle language
 * attributes to start with. It reads its ChooseLanguageSource from saved state, and loadPreferred
 * passes either the preferred attributes or the default entries of a freshly loaded list to the
 * caller's callback.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose

import androidx.lifecycle.SavedStateHandle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import tv.solvinia.mol3.onlineSubtitle.language.Attribute
import tv.solvinia.mol3.onlineSubtitle.language.AttributeFactory
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleChildViewModel
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.ChooseLanguageSource

@HiltViewModel
class ChooseLanguageViewModel @Inject constructor(
    val factory: AttributeFactory,
    savedStateHandle: SavedStateHandle
) : OnlineSubtitleChildViewModel(savedStateHandle) {
    companion object {
        private const val EXTRA_CHOOSE_SOURCE =
            "tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE"
    }

    /**
     * Falls back to a default-constructed source when the extra is missing, so it is never null.
     */
    val source: ChooseLanguageSource =
        savedStateHandle.get<ChooseLanguageSource>(EXTRA_CHOOSE_SOURCE) ?: ChooseLanguageSource()

    /**
     * The callback runs at once when preferred attributes exist; otherwise it runs from the
     * listener's onLoaded, so callers must not assume it has run when this returns.
     */
    fun loadPreferred(loaded: (List<Attribute>) -> Unit) {
        factory.getPreferredAttributes().also { attributes ->
            if (attributes.isNotEmpty()) {
                loaded.invoke(attributes)
            } else {
                // Nothing preferred yet: load the list and keep only the default entries
                factory.load(102,
                    object : AttributeFactory.Listener {
                        override fun onLoaded(attribute: List<Attribute>) {
                            // The callback still runs if no entry is marked default, receiving an
                            // empty list.
                            attribute.filter { it.isDefault }.also(loaded)
                        }
                    })
            }
        }
    }
}

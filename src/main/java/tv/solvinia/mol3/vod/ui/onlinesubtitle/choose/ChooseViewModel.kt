/*
 * Gives the language choose screen two things: its source, read from saved state, and the
 * languages to offer. The languages come from the factory's cache when it holds any, and otherwise
 * from a load whose result is filtered to default entries.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose

import androidx.lifecycle.SavedStateHandle

import tv.solvinia.mol3.onlineSubtitle.language.Attribute
import tv.solvinia.mol3.onlineSubtitle.language.AttributeFactory
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleChildViewModel
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.ChooseLanguageSource

class ChooseViewModel(
    val factory: AttributeFactory,
    savedStateHandle: SavedStateHandle
) : OnlineSubtitleChildViewModel(savedStateHandle) {

    companion object {
        private const val EXTRA_CHOOSE_SOURCE =
            "tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE"
    }

    /**
     * Falls back to a default ChooseLanguageSource when the extra is absent, so source is never
     * null.
     */
    val source: ChooseLanguageSource =
        savedStateHandle.get<ChooseLanguageSource>(EXTRA_CHOOSE_SOURCE) ?: ChooseLanguageSource()

    /**
     * With a non-empty cache, loaded receives the whole cached list unfiltered. After a load it
     * receives only the isDefault entries, which is an empty list if none are default.
     */
    fun loadPreferred(loaded: (List<Attribute>) -> Unit) {
        val attrList = factory.cachedAttributes()
        if (attrList.isNotEmpty()) {
            loaded(attrList)
            return
        }

        // Nothing cached yet: load the attributes and hand over only the default ones
        factory.loadAttributes(102,
            object: AttributeFactory.LoadCallback {
                override fun onLoaded(attribute: List<Attribute>) {
                    val defaults = mutableListOf<Attribute>()
                    attribute.forEach() {
                        if (it.isDefault) defaults.add(it)
                    }
                    loaded(defaults)
                }
            }
        )
    }

}

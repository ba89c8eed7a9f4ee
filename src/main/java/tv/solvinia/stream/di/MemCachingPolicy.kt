package tv.solvinia.stream.di

import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.model.source.OptionSource
import tv.solvinia.stream.model.wrapper.CategoryWrapper

/**
 * Process-wide holder for the last chosen option source; it stays null until an Xtream, non-"all"
 * category reports a change.
 */
object MemCachingPolicy {
    private var _optionSource: OptionSource? = null

    val optionSource: OptionSource?
        get() = _optionSource

    fun onOptionChanged(categoryWrapper: CategoryWrapper, optionSource: OptionSource) {
        // Only remember options chosen for a specific Xtream category, not the "all" category
        if (Protocol.Xtream == categoryWrapper.category.identifier.protocol && !categoryWrapper.category.isAll) {
            _optionSource = optionSource
        }
    }
}

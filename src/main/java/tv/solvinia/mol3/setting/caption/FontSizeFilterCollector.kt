package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector

// Passes on only font size actions to the downstream collector.
class FontSizeFilterCollector(
    private val collector: FlowCollector<Any>,
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // as? yields null for any other value type, which is then dropped without error.
        val action = value as? CaptionSettingViewModel.Action.SetCaptionFontSize
        action?.also {
            collector.emit(it)
        }
    }
}

package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector

// Passes on only caption style actions to the downstream collector.
class StyleFilterCollector(
    private val collector: FlowCollector<Any>,
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // as? yields null for any other value type, which is then dropped without error.
        val action = value as? CaptionSettingViewModel.Action.SetCaptionStyle
        action?.also {
            collector.emit(it)
        }
    }
}

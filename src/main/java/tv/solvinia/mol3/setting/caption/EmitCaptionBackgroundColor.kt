package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.Action.SetCaptionBackgroundColor

/** Emits the stored caption background color as the initial action. */
internal suspend fun emitCaptionBackgroundColor(
    collector: FlowCollector<SetCaptionBackgroundColor>
) {
    // Reads the preference when it emits, so each new collection sees the currently stored color.
    collector.emit(SetCaptionBackgroundColor(PrefMgr.Settings.playerCaptionBackgroundColor))
}

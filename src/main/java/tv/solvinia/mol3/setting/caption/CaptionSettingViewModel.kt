/*
 * Holds the caption settings screen's state as one StateFlow and routes every user change through
 * a single stream of actions. Each public setter wraps its value in an Action and emits it into a
 * shared flow. Ten filtered branches each pick out one Action type, seed themselves in onStart,
 * and run a save or apply step plus a debug log for every value that reaches them. Two of those
 * branches, plus an eight-way combine of the custom-caption branches, feed the final combine that
 * builds CaptionState. The getters only list the values the UI can offer and never touch the
 * state.
 */
package tv.solvinia.mol3.setting.caption

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tv.solvinia.mol3.setting.caption.data.CaptionColorPalette
import tv.solvinia.mol3.setting.caption.data.CaptionEdgeType
import tv.solvinia.mol3.setting.caption.data.CaptionFontFamily
import tv.solvinia.mol3.setting.caption.data.CaptionFontSize
import tv.solvinia.mol3.setting.caption.data.CaptionOpacity
import tv.solvinia.mol3.setting.caption.data.CaptionStyle
import tv.solvinia.mol3.vod.core.combine

/**
 * Log tag shared by every per-setting debug line in the branches.
 */
private const val TAG = "CaptionSettingViewModel"

class CaptionSettingViewModel() : ViewModel() {

    /**
     * Snapshot the UI reads. The defaults here are what state holds until every combined branch
     * has produced a value, because stateIn is given CaptionState() as its initial value.
     */
    data class CaptionState(
        val fontSize: CaptionFontSize = CaptionFontSize.DEFAULT,
        val captionStyle: CaptionStyle = CaptionStyle.DEFAULT,
        val customSetting: CustomSetting = CustomSetting(),
    )

    /**
     * The defaults mirror CaptionStyle.CustomCaption; the flows start from the stored values.
     */
    data class CustomSetting(
        val fontFamily: CaptionFontFamily = CaptionStyle.CustomCaption.fontFamily,
        val foregroundColor: CaptionColorPalette = CaptionStyle.CustomCaption.foregroundColor,
        val foregroundOpacity: CaptionOpacity = CaptionStyle.CustomCaption.foregroundOpacity,
        val edgeType: CaptionEdgeType = CaptionStyle.CustomCaption.edgeType,
        val edgeColor: CaptionColorPalette = CaptionStyle.CustomCaption.edgeColor,
        val showBackground: Boolean = false,
        val backgroundColor: CaptionColorPalette = CaptionStyle.CustomCaption.backgroundColor,
        val backgroundOpacity: CaptionOpacity = CaptionStyle.CustomCaption.backgroundOpacity,
    )

    /**
     * Each subclass is a data class carrying one value, so distinctUntilChanged in the branches
     * compares by that value and drops an identical repeat before it is saved or logged.
     */
    internal sealed class Action {
        data class SetCaptionStyle(val captionStyle: CaptionStyle) : Action()
        data class SetCaptionFontSize(val fontSize: CaptionFontSize) : Action()

        data class SetCaptionFontFamily(val fontFamily: CaptionFontFamily) : Action()
        data class SetCaptionTextColor(val color: CaptionColorPalette) : Action()
        data class SetCaptionTextOpacity(val opacity: CaptionOpacity) : Action()
        data class SetCaptionEdgeType(val edgeType: CaptionEdgeType) : Action()
        data class SetCaptionEdgeColor(val color: CaptionColorPalette) : Action()
        data class SetCaptionShowBackground(val shown: Boolean) : Action()
        data class SetCaptionBackgroundColor(val color: CaptionColorPalette) : Action()
        data class SetCaptionBackgroundOpacity(val opacity: CaptionOpacity) : Action()
    }

    /**
     * stateIn keeps the branches running for 5000 ms after the last collector leaves, so a quick
     * resubscribe reuses them. After that the branches stop, and the next collector restarts every
     * onStart seed.
     */
    val state: StateFlow<CaptionState>

    /**
     * Assigned in init after state, because it closes over the local baseFlow that only init can
     * see.
     */
    private val action: (Action) -> Unit

    init {
        // The flow has no replay and no buffer, so emit suspends until each collecting branch
        // takes the action. An action emitted while nothing collects state reaches no branch and
        // is dropped.
        val baseFlow = MutableSharedFlow<Action>()

        // Operator order matters here. onStart sits after distinctUntilChanged, so the seeded
        // value is not compared with later actions: a first action equal to it still passes. The
        // seed also goes through onEach, so the save step runs for it as well.
        val fontSizeFlow = baseFlow.filterIsInstance<Action.SetCaptionFontSize>()
            .distinctUntilChanged()
            .onStart { emitFontSize() }
            .onEach { saveFontSize(it) }
            .onEach { Log.d(TAG, "updated at fontSize=$it") }
        // Same shape as the font size branch; this one supplies the captionStyle field of
        // CaptionState.
        val captionStyleFlow = baseFlow.filterIsInstance<Action.SetCaptionStyle>()
            .distinctUntilChanged()
            .onStart { emitCaptionStyle() }
            .onEach { saveCaptionStyle(it) }
            .onEach { Log.d(TAG, "updated at captionStyle=$it") }

        // Produces nothing until every input has emitted once; each flow starts with the stored
        // preference (onStart) and stores every new value (onEach), so the first CaptionState
        // arrives without any user action and a change outlives the view model.
        state = combine(
            fontSizeFlow,
            captionStyleFlow,
            buildCustomCaptionFlow(baseFlow),
        ) { fontSize, captionStyle, customSetting ->
            CaptionState(fontSize.fontSize, captionStyle.captionStyle, customSetting)
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000L),
            CaptionState(),
        )

        // Each call launches its own coroutine, so the public setters stay non-suspending while
        // emit waits for the branches to take the action.
        action = { action -> viewModelScope.launch { baseFlow.emit(action) } }
    }

    // merges the custom caption settings into one CustomSetting
    private fun buildCustomCaptionFlow(baseFlow: MutableSharedFlow<Action>): Flow<CustomSetting> {
        // Every custom branch keeps the same filter, dedupe, seed, store and log order as the two
        // branches in init. Some branches call an apply step and others a save step.
        val captionFontFamilyFlow = baseFlow.filterIsInstance<Action.SetCaptionFontFamily>()
            .distinctUntilChanged()
            .onStart { emitCaptionFontFamily() }
            .onEach { applyCaptionFontFamily(it) }
            .onEach { Log.d(TAG, "updated at customFontFamily=$it") }
        val captionTextColorFlow = baseFlow.filterIsInstance<Action.SetCaptionTextColor>()
            .distinctUntilChanged()
            .onStart { emitCaptionTextColor() }
            .onEach { saveCaptionTextColor(it) }
            .onEach { Log.d(TAG, "updated at customTextColor=$it") }
        val captionTextOpacityFlow = baseFlow.filterIsInstance<Action.SetCaptionTextOpacity>()
            .distinctUntilChanged()
            .onStart { emitCaptionTextOpacity() }
            .onEach { saveCaptionTextOpacity(it) }
            .onEach { Log.d(TAG, "updated at customTextOpacity=$it") }
        val captionEdgeTypeFlow = baseFlow.filterIsInstance<Action.SetCaptionEdgeType>()
            .distinctUntilChanged()
            .onStart { emitCaptionEdgeType() }
            .onEach { applyCaptionEdgeType(it) }
            .onEach { Log.d(TAG, "updated at customEdgeType=$it") }
        val captionEdgeColorFlow = baseFlow.filterIsInstance<Action.SetCaptionEdgeColor>()
            .distinctUntilChanged()
            .onStart { emitCaptionEdgeColor() }
            .onEach { applyCaptionEdgeColor(it) }
            .onEach { Log.d(TAG, "updated at customEdgeColor=$it") }
        val captionShowBackgroundFlow = baseFlow.filterIsInstance<Action.SetCaptionShowBackground>()
            .distinctUntilChanged()
            .onStart { emitCaptionShowBackground() }
            .onEach { saveCaptionShowBackground(it) }
            .onEach { Log.d(TAG, "updated at customShowBackground=$it") }
        val captionBackgroundColorFlow = baseFlow.filterIsInstance<Action.SetCaptionBackgroundColor>()
            .distinctUntilChanged()
            .onStart { emitCaptionBackgroundColor(this) }
            .onEach { saveCaptionBackgroundColor(it) }
            .onEach { Log.d(TAG, "updated at customBackgroundColor=$it") }
        val captionBackgroundOpacity = baseFlow.filterIsInstance<Action.SetCaptionBackgroundOpacity>()
            .distinctUntilChanged()
            .onStart { emitCaptionBackgroundOpacity() }
            .onEach { applyCaptionBackgroundOpacity(it) }
            .onEach { Log.d(TAG, "updated at customShowBackground=$it") }

        // Eight typed flows go into one combine, and the lambda unwraps each Action in
        // CustomSetting's constructor order. Adding a setting therefore means adding a branch, a
        // parameter here and a constructor field, all in the same position. Example: after a
        // SetCaptionEdgeType action, only edgeType changes and the other seven fields keep their
        // latest values.
        return combine(
            captionFontFamilyFlow,
            captionTextColorFlow,
            captionTextOpacityFlow,
            captionEdgeTypeFlow,
            captionEdgeColorFlow,
            captionShowBackgroundFlow,
            captionBackgroundColorFlow,
            captionBackgroundOpacity,
        ) { fontFamily, foregroundColor, foregroundOpacity, edgeType,
            edgeColor, showBackground, backgroundColor, backgroundOpacity ->
            CustomSetting(
                fontFamily.fontFamily,
                foregroundColor.color,
                foregroundOpacity.opacity,
                edgeType.edgeType,
                edgeColor.color,
                showBackground.shown,
                backgroundColor.color,
                backgroundOpacity.opacity,
            )
        }
    }

    // user actions
    fun setCaptionStyle(captionStyle: CaptionStyle) {
        // Returns at once. The new style appears in state only after the launched emit reaches its
        // branch and both combines rebuild the snapshot.
        action(Action.SetCaptionStyle(captionStyle))
    }

    fun setCaptionFontSize(fontSize: CaptionFontSize) {
        // Goes to the font size branch built in init, not to the custom-caption combine.
        action(Action.SetCaptionFontSize(fontSize))
    }

    fun setCaptionFontFamily(fontFamily: CaptionFontFamily) {
        // Feeds the fontFamily field of CustomSetting, which the UI receives through
        // state.customSetting.
        action(Action.SetCaptionFontFamily(fontFamily))
    }

    fun setCaptionTextColor(color: CaptionColorPalette) {
        action(Action.SetCaptionTextColor(color))
    }

    fun setCaptionTextOpacity(opacity: CaptionOpacity) {
        action(Action.SetCaptionTextOpacity(opacity))
    }

    fun setCaptionEdgeType(edgeType: CaptionEdgeType) {
        action(Action.SetCaptionEdgeType(edgeType))
    }

    fun setCaptionEdgeColor(color: CaptionColorPalette) {
        action(Action.SetCaptionEdgeColor(color))
    }

    fun setCaptionShowBackground(shown: Boolean) {
        // Only toggles the showBackground flag; the background colour and opacity keep their own
        // stored values either way.
        action(Action.SetCaptionShowBackground(shown))
    }

    fun setCaptionBackgroundColor(color: CaptionColorPalette) {
        action(Action.SetCaptionBackgroundColor(color))
    }

    fun setCaptionBackgroundOpacity(opacity: CaptionOpacity) {
        action(Action.SetCaptionBackgroundOpacity(opacity))
    }

    // getters
    fun getSupportedCaptionFontSizes(): List<CaptionFontSize> {
        // Every font size is offered. Unlike the colour, opacity and edge-type lists, no
        // unspecified entries are filtered out.
        return CaptionFontSize.values()
    }

    fun getSupportedColors(): List<CaptionColorPalette> {
        // Entries flagged isUnspecified are left out, so the UI can only offer concrete colours.
        // The same list serves text, edge and background colours.
        return CaptionColorPalette.values().filterNot { it.isUnspecified }
    }

    fun getSupportedOpacity(): List<CaptionOpacity> {
        // Same filtering as the colours; this list serves both text and background opacity.
        return CaptionOpacity.values().filterNot { it.isUnspecified }
    }

    fun getSupportedEdgeTypes(): List<CaptionEdgeType> {
        // Unspecified edge types are excluded in the same way as colours and opacity.
        return CaptionEdgeType.values().filterNot { it.isUnspecified }
    }

    fun getSupportedFontFamilies(): List<CaptionFontFamily> {
        // Returns every font family unfiltered, like the font size list.
        return CaptionFontFamily.values()
    }
}

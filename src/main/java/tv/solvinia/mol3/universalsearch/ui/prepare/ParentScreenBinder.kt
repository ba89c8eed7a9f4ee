/*
 * Runs screen state updates from the parent view model through a Result-only flow and hands each
 * surviving screen to a new ScreenResultHandler for the fragment.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.universalsearch.UsHostViewModel

// 부모 스크린 상태 바인딩
class ParentScreenBinder(
    private val screenState: Flow<UsHostViewModel.Screen>,
    private val fragment: UsPrepareFragment
) {
    suspend fun run() {
        ScreenResultFlow(screenState).collectLatest {
            // collectLatest cancels an unfinished handler call when a newer result arrives.
            ScreenResultHandler(fragment).invoke(it)
        }
    }
}

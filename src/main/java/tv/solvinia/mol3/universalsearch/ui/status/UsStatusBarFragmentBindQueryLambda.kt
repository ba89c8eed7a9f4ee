package tv.solvinia.mol3.universalsearch.ui.status

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

import tv.solvinia.mol3.universalsearch.UsHostViewModel

/**
 * Collects distinct query-allowed changes of [state] and hands the latest one to the fragment.
 */
internal class UsStatusBarFragmentBindQueryLambda(
	private val state: Flow<UsHostViewModel.UiState>,
	private val fragment: UsStatusBarFragment,
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		// distinctUntilChanged drops repeated flags, so the fragment sees only changes;
		// collectLatest cancels an unfinished handler when a newer flag arrives.
		UsStatusBarFragmentBindQueryMapFlow(state).distinctUntilChanged().collectLatest(UsStatusBarFragmentBindQueryStatusCollector(fragment))
	}
}

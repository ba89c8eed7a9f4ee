/*
 * Turns a flow of UiState values into a Boolean flow carrying each state's query-allowed flag.
 */
package tv.solvinia.mol3.universalsearch.ui.status

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.universalsearch.UsHostViewModel

class UsStatusBarFragmentBindQueryMapFlow(
	private val upstream: Flow<UsHostViewModel.UiState>,
) : Flow<Boolean> {
	override suspend fun collect(collector: FlowCollector<Boolean>) {
		// Each collect call starts its own upstream collection through a new mapping collector.
		upstream.collect(UsStatusBarFragmentBindQueryMapCollector<UsHostViewModel.UiState>(collector))
	}
}

package tv.solvinia.mol3.universalsearch.ui.status

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.universalsearch.UsHostViewModel

/**
 * Maps each [UsHostViewModel.UiState] to its query-allowed flag and passes it downstream.
 */
class UsStatusBarFragmentBindQueryMapCollector<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Unchecked generic cast: any value that is not a UiState throws ClassCastException here.
        downstream.emit((value as UsHostViewModel.UiState).isQueryAllowed)
    }
}

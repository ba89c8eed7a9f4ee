/*
 * Maps each dashboard UI state in the flow to its loadedStream field, emitting one value per
 * upstream state, duplicates included.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal val Flow<DashboardHostViewModel.UiState>.loadedStream: Flow<DashboardHostViewModel.LoadedStream>
    get() = map { state -> state.loadedStream }

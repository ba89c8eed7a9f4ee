/*
 * Turns a flow of dashboard UI states into a flow of Booleans, one per state, each from
 * DashboardHostViewModel.isAllMatched.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal val Flow<DashboardHostViewModel.UiState>.isAllMatched: Flow<Boolean>
    get() = map { DashboardHostViewModel.isAllMatched(it) }

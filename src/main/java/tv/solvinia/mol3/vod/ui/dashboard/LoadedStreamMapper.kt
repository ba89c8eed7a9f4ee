/*
 * Pairs each upstream value, cast to Detail, with the stored stream selection and emits both as
 * one LoadedStream.Payload.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedStream
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction
import tv.solvinia.stream.model.Detail

internal class LoadedStreamMapper(
    private val collector: FlowCollector<LoadedStream.Payload>,
    private val selection: UiAction.StreamSelection,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any upstream value that is not a Detail throws here.
        val detail = value as Detail
        collector.emit(
            LoadedStream.Payload(
                selection as UiAction.StreamSelection.Payload,
                detail,
            ),
        )
    }
}

package tv.solvinia.mol3.vod.ui.dashboard

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.source.OptionSource
import tv.solvinia.stream.model.wrapper.CategoryWrapper

internal suspend fun DashboardHostViewModel.collectStreamFlow(
    collector: FlowCollector<PagingData<Stream>>,
    selection: UiAction.OptionSelection,
    categoryWrapper: CategoryWrapper,
) {
    val optionSource = OptionSource(
        sort = selection.sort,
        genre = selection.genre,
        year = selection.year,
        letter = selection.letter,
        hd = selection.hd,
    )
    val paginationSource = repo.getStreamFlowBy(categoryWrapper, optionSource)
    val grouping = StreamPagingFlow(paginationSource, this)
    // Cached in viewModelScope so a later collector, such as one after a configuration change,
    // reuses the loaded pages instead of restarting paging; the cache ends when this collection
    // ends or the ViewModel is cleared.
    collector.emitAll(grouping.cachedInOwnScope())
}

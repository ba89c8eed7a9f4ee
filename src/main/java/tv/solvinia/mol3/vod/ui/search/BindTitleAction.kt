package tv.solvinia.mol3.vod.ui.search

import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.LoadedStream
import tv.solvinia.stream.model.Stream

/**
 * Loads the title logo for each selected stream whose detail has been loaded.
 */
internal class BindTitleAction(
    private val binding: LayoutDashboardOverviewTitleBinding,
) : suspend (Pair<Stream, LoadedStream>) -> Unit {
    override suspend fun invoke(value: Pair<Stream, LoadedStream>) {
        binding.loadTitleLogo(value)
    }
}

/*
 * Dispatches each loaded-stream state to its fragment handler: EMPTY goes to handleLoading, Error
 * to handleLoadFailure, and Payload is passed on to handleLoadSucceed.
 */
package tv.solvinia.mol3.vod.ui.search

private suspend fun StreamSearchDetailFragment.handleLoadedStream(
    stream: StreamSearchHostViewModel.LoadedStream
) {
    when (stream) {
        is StreamSearchHostViewModel.LoadedStream.EMPTY -> {
            handleLoading()
        }

        is StreamSearchHostViewModel.LoadedStream.Error -> {
            handleLoadFailure()
        }

        is StreamSearchHostViewModel.LoadedStream.Payload -> {
            handleLoadSucceed(stream)
        }
    }
}

package tv.solvinia.mol3.vod.ui.playback

import android.util.Pair
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import tv.solvinia.mol3.vod.player.controller.PlaybackController
import tv.solvinia.mol3.vod.player.model.Track

/*
 * The handlers PlaybackFragment's subscriptions collect with, joined to the pieces of this package
 * that do the work.
 */

internal fun PlaybackFragment.controllerStateCollector(): suspend (PlaybackController) -> Unit =
    { attachPlayerView(it) }

internal fun PlaybackFragment.trackRestoredCollector(): suspend (Pair<Int, Track>) -> Unit =
    TrackRestoredNotifier(this)::invoke

internal fun PlaybackFragment.uiStateCollector(): suspend (PlaybackViewModel.UiState) -> Unit =
    UiStateRenderer(this)::invoke

internal fun PlaybackFragment.audioCodecRestrictedCollector(): suspend (Boolean) -> Unit =
    { onAudioCodecRestricted(it) }

/** Each one-time pages update moves the queue to the item being played. */
internal fun PlaybackFragment.onetimePagesUpdatedCollector(): suspend (Unit) -> Unit =
    { refreshMediaQueuePosition() }

internal fun PlaybackFragment.onetimePagesUpdatedListener(scope: ProducerScope<Unit>): () -> Unit =
    TrySendUnit(scope)

internal fun PlaybackFragment.mediaQueueCollector(): suspend (PagingData<PlaybackViewModel.PlaybackWrapper>) -> Unit =
    MediaQueueSubmitter(this)::invoke

internal fun Flow<CombinedLoadStates>.mapLoadStateFlow(): Flow<Boolean> = RefreshNotLoadingFlow(this)

internal fun PlaybackFragment.loadStateCollector(): suspend (Boolean) -> Unit =
    MediaQueueVisibilityUpdater(this)::invoke

/** Only frame rates pass on to the AFR handling. */
internal fun Flow<PlaybackViewModel.AfrState>.afrStateFilter(): Flow<Any?> = FrameRateFlow(this)

internal fun PlaybackFragment.afrStateCollector(): suspend (Any?) -> Unit =
    { applyAfrFrameRate(it as PlaybackViewModel.AfrState.FrameRate) }

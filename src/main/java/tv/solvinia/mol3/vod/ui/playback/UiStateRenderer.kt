/*
 * Applies a new playback UI state to the fragment by comparing each part with fragment.prevState
 * and updating only what changed. Playback-state changes toggle the loading view and route errors
 * and endings, payload changes refresh titles, queue position and the resume prompt, and position
 * and sleep changes update the seek bar and sleep icon. The new state is stored last, so every
 * comparison runs against the previously rendered state.
 */
package tv.solvinia.mol3.vod.ui.playback

import android.text.TextUtils

import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController

import tv.solvinia.mol3.vod.core.navigateUpOrFinish
import tv.solvinia.stream.core.StreamType

internal class UiStateRenderer(private val fragment: PlaybackFragment) {
    suspend operator fun invoke(state: PlaybackViewModel.UiState) {
        // An Error or Ended state is handled only when it first arrives; an equal state on the
        // next call skips this block.
        if (fragment.prevState.playbackState != state.playbackState) {
            fragment.loadingView.isVisible = state.playbackState is PlaybackViewModel.UiPlaybackState.Loading

            when (val playbackState = state.playbackState) {
                is PlaybackViewModel.UiPlaybackState.Idle -> {
                }

                is PlaybackViewModel.UiPlaybackState.Loading -> {
                }

                is PlaybackViewModel.UiPlaybackState.Prepared -> {
                }

                is PlaybackViewModel.UiPlaybackState.Error -> {
                    val payload = state.payload

                    // With no payload there is no playback to pass on, so the error dialog is
                    // shown instead.
                    if (payload != null) {
                        fragment.handleError(payload.playback)
                    } else {
                        fragment.showErrorDialog()
                    }
                }

                is PlaybackViewModel.UiPlaybackState.Ended -> {
                    val payload = state.payload

                    // With no payload, the fragment navigates up or finishes its activity.
                    if (payload != null) {
                        fragment.handleEnded(payload.playback)
                    } else {
                        fragment.findNavController().navigateUpOrFinish(fragment.requireActivity())
                    }
                }
            }
        }

        if (fragment.prevState.payload != state.payload) {
            val payload = state.payload

            if (payload != null) {
                val season = payload.playback.seasonNum
                val episode = payload.playback.episodeNum
                // Queued playbacks take titles that the fragment builds from the whole payload;
                // otherwise the stream name is the title and the description stays empty.
                val title = if (payload.playback.hasMediaQueue()) {
                    fragment.buildPrimaryTitle(payload)
                } else {
                    payload.playback.streamName
                }
                val desc = if (payload.playback.hasMediaQueue()) {
                    fragment.buildSecondaryTitle(payload)
                } else {
                    ""
                }

                // Catchup streams set the breadcrumb, description and logo from the playback and
                // ignore desc; other streams call setDesc only for non-empty text, so a non-queued
                // playback keeps any earlier description.
                if (payload.playback.identifier.streamType == StreamType.Catchup) {
                    fragment.playbackInfoLayout.setTitle(title)
                    fragment.playbackInfoLayout.setBreadcrumb(payload.playback.channelName)
                    fragment.playbackInfoLayout.setDesc(payload.playback.secondarySummary)
                    fragment.playbackInfoLayout.setTvChannelLogo(payload.playback.poster.uri)
                } else {
                    fragment.playbackInfoLayout.setTitle(title)
                    if (!TextUtils.isEmpty(desc)) {
                        fragment.playbackInfoLayout.setDesc(desc)
                    }
                }

                fragment.updateMediaQueuePosition(payload.playback)

                // The resume dialog can open only when the payload changes, so a repeated equal
                // payload does not reopen it.
                if (payload.needToAsk) {
                    fragment.showResumePlaybackDialog(payload)
                }
            }
        }

        if (fragment.prevState.positionState != state.positionState) {
            val positionState = state.positionState

            // Millisecond times become whole seconds by truncating division, e.g. 90500 becomes
            // 90; the duration fills both the first and last arguments.
            fragment.controllerBar.updateSeekBar(
                (positionState.duration / 1000L).toInt(),
                (positionState.currentPosition / 1000L).toInt(),
                (positionState.bufferedPosition / 1000L).toInt(),
                (positionState.duration / 1000L).toInt()
            )
        }

        if (fragment.prevState.sleepState != state.sleepState) {
            fragment.titleLayout.sleepIcon.isVisible = state.sleepState
        }

        // The equality check skips the write when the state is unchanged.
        if (fragment.prevState != state) {
            fragment.prevState = state
        }
    }
}

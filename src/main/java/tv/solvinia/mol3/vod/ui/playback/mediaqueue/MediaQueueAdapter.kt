/*
 * Shows a paged queue of Playback items in a RecyclerView and marks the one now playing.
 * onPlaybackChanged stores the new current playback and asks for every row whose identifier
 * matches the old or new playback to be rebound. It returns the first matching position so the
 * caller can scroll there. Binding reads the shared currentPlayback field to toggle the
 * now-playing badge, fills title, poster and summaries according to stream type, and routes clicks
 * to onClick. Rows are matched by identifier throughout, including in the diff callback.
 */
package tv.solvinia.mol3.vod.ui.playback.mediaqueue

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tv.solvinia.mol3.databinding.PresenterPlaybackMediaQueueBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.loadImage
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Playback

/**
 * onClick receives the Playback bound to the row that was clicked.
 */
class MediaQueueAdapter(
    val onClick: (Playback) -> Unit,
) : PagingDataAdapter<Playback, MediaQueueAdapter.MediaQueueHolder>(MediaQueueDiffCallback()) {

    /**
     * Null until the first onPlaybackChanged call; while it is null, binding leaves the badge
     * visibility untouched.
     */
    private var currentPlayback: Playback? = null

    /**
     * Returns -1 when the playback is not among the loaded items. Example: loaded identifiers [A,
     * B, A], old playback B, new A notifies row 1, then rows 0 and 2, and returns 0.
     */
    fun onPlaybackChanged(playback: Playback): Int {
        // set the visibility of 'now playing'
        val previousIndices = currentPlayback?.let(::indicesOf) ?: intArrayOf()
        if (previousIndices.isNotEmpty()) {
            for (index in previousIndices) {
                notifyItemChanged(index)
            }
        }
        // Duplicates of the same identifier each get refreshed, not only the first one.
        val currentIndices = indicesOf(playback)
        if (currentIndices.isNotEmpty()) {
            for (index in currentIndices.indices) {
                notifyItemChanged(currentIndices[index])
            }
        }
        // update current playback
        currentPlayback = playback
        // return item index to scroll to.
        return indexOf(playback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaQueueHolder {
        val binding =
            PresenterPlaybackMediaQueueBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        return MediaQueueHolder(binding)
    }

    override fun onBindViewHolder(holder: MediaQueueHolder, position: Int) {
        // Placeholder positions yield null from getItem and are not bound.
        getItem(position)?.let(holder::binding)
    }

    inner class MediaQueueHolder(
        private val binding: PresenterPlaybackMediaQueueBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Focus drives the title's selected state, so any selection-dependent styling on the
            // title follows focus.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                binding.playbackTitle.isSelected = hasFocus
            }
        }

        fun binding(playback: Playback) {
            val hasCurrentPlaying = currentPlayback != null
            if (hasCurrentPlaying) {
                binding.playbackNowPlayingContainer.visibility =
                    if (currentPlayback!!.identifier == playback.identifier) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }

            populate(binding, playback)

            // The listener is set on every bind so that it captures the playback for this position
            // rather than a recycled one.
            binding.root.setOnClickListener { onClick(playback) }
        }

        private fun populate(
            binding: PresenterPlaybackMediaQueueBinding,
            playback: Playback,
        ) {
            // && binds tighter than ||, so every Tv item qualifies, and a Movie qualifies only
            // when episodeNum is not -1.
            val isTvStream =
                playback.identifier.streamType == StreamType.Tv ||
                    playback.identifier.streamType == StreamType.Movie && playback.episodeNum != -1

            binding.playbackTitle.text =
                if (isTvStream) {
                    "${itemView.resources.getString(tv.solvinia.stream.R.string.short_episode)}${playback.episodeNum}. ${playback.episodeName}"
                } else {
                    playback.streamName
                }

            // catch-up items show no poster
            val isCacheTvStream = playback.identifier.streamType == StreamType.Catchup
            // Catch-up items pass no poster URL, so the poster comes only from the placeholder and
            // error drawables.
            val image = if (isCacheTvStream) "" else playback.poster.uri
            binding.playbackPoster.loadImage(
                imageUrl = image,
                placeHolderPocket = DrawablePocket(R.drawable.playback_content_list_item_round_corner_bg),
                errorPocket = DrawablePocket(R.drawable.playback_content_list_item_round_corner_bg),
            ) {
                // Lays the black_alpha_50 colour over the image view as a foreground.
                it.foreground =
                    ColorDrawable(
                        it.resources.getColor(
                            R.color.black_alpha_50,
                            null,
                        ),
                    )
            }

            // Both summary lines appear only for Catchup items. Their text is cleared otherwise so
            // that a recycled row does not keep the previous item's summary.
            val isDescVisible = playback.identifier.streamType == StreamType.Catchup
            binding.playbackDesc.visibility = if (isDescVisible) View.VISIBLE else View.GONE
            binding.playbackDesc.text =
                if (isDescVisible) {
                    playback.primarySummary
                } else {
                    ""
                }

            binding.playbackDescSub.visibility =
                if (playback.identifier.streamType == StreamType.Catchup) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            binding.playbackDescSub.text =
                if (isDescVisible) {
                    playback.secondarySummary
                } else {
                    ""
                }
        }
    }

    /**
     * Linear scan of the loaded snapshot items that stops at the first identifier match, giving -1
     * when none match.
     */
    private fun indexOf(playback: Playback): Int {
        var index = -1
        for ((i, item) in snapshot().items.withIndex()) {
            if (item.identifier == playback.identifier) {
                index = i
                break
            }
        }
        return index
    }

    /**
     * Collects every loaded position with a matching identifier, in ascending order.
     */
    private fun indicesOf(playback: Playback): IntArray {
        return snapshot().items
            .withIndex()
            .filter { (_, item) -> item.identifier == playback.identifier }
            .map { (i, _) -> i }
            .toIntArray()
    }

    /**
     * Rows are matched by identifier, and a matched row is redrawn only when the Playback objects
     * differ by equals.
     */
    private class MediaQueueDiffCallback : DiffUtil.ItemCallback<Playback>() {
        override fun areItemsTheSame(oldItem: Playback, newItem: Playback): Boolean =
            oldItem.identifier == newItem.identifier

        override fun areContentsTheSame(oldItem: Playback, newItem: Playback): Boolean =
            oldItem == newItem
    }
}

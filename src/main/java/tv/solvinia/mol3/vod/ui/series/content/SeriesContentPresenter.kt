/*
 * Presents episode cards for the series grid. onBindViewHolder sends each Episode, with its
 * holder, to the onBound callback. Any other item shows a shimmer placeholder through loading. The
 * holder's binding method fills a card from an Episode and a History, and onUnbindViewHolder calls
 * clear to reset every view. Because of that reset, a recycled holder starts empty instead of
 * showing the previous episode's poster, text or progress.
 */
package tv.solvinia.mol3.vod.ui.series.content

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import java.text.DecimalFormat
import tv.solvinia.mol3.databinding.PresenterSeriesEpisodeBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.fadeIn
import tv.solvinia.mol3.vod.core.loadImage
import tv.solvinia.mol3.vod.core.presenter.FlexibleBrowseContentPresenter
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.History

/**
 * This presenter never calls binding itself; onBound gets each holder with its Episode and decides
 * how to fill the card.
 */
class SeriesContentPresenter(
    private val onBound: (EpisodeViewHolder, Episode) -> Unit
) : FlexibleBrowseContentPresenter() {

    companion object

    class EpisodeViewHolder internal constructor(
        private val binding: PresenterSeriesEpisodeBinding
    ) : Presenter.ViewHolder(binding.root) {

        init {
            // The title's selected state follows card focus, so only the focused card's title is
            // selected.
            view.setOnFocusChangeListener { _, hasFocus ->
                binding.seriesEpisodeOverviewTitle.isSelected = hasFocus
            }
        }

        /**
         * Hides the payload and fades in the shimmer. clear later cancels that animation and
         * restores full alpha.
         */
        fun loading() {
            binding.seriesEpisodePayloadContainer.isVisible = false
            binding.seriesEpisodeShimmerContainer.fadeIn()
        }

        /**
         * Replaces the shimmer with the payload, fills every field from the episode and the
         * history, and returns the history progress bar after setting it.
         */
        fun binding(
            episode: Episode,
            history: History
        ): ProgressBar {
            binding.seriesEpisodeShimmerContainer.isVisible = false
            binding.seriesEpisodePayloadContainer.isVisible = true

            binding.seriesEpisodePoster.loadImage(
                episode.episodePoster,
                scaleType = android.widget.ImageView.ScaleType.CENTER_CROP,
                placeHolderPocket = DrawablePocket(R.drawable.cover_tv_series)
            )

            binding.seriesEpisodeBreadcrumb.let {
                val sNumber = episode.seasonNum
                val eNumber = episode.episodeNum

                // -1 marks an unknown season or episode number
                val breadcrumb = StringBuilder().apply {
                    if (sNumber != -1) {
                        append(it.resources.getString(tv.solvinia.stream.R.string.short_season))
                        append(sNumber)
                    }
                    if (sNumber != -1 && eNumber != -1) {
                        append(":")
                    }
                    if (eNumber != -1) {
                        append(it.resources.getString(tv.solvinia.stream.R.string.short_episode))
                        append(eNumber)
                    }
                }.toString()

                it.text = breadcrumb
                it.isVisible =
                    sNumber != -1 && eNumber != -1
            }

            binding.seriesEpisodeRating.let {
                val rating = episode.episodeRating
                // A new format with exactly one fraction digit and the locale's separator. With
                // the default half-even rounding, 8 becomes "8.0" and 7.46 becomes "7.5".
                val ratingText = DecimalFormat()
                    .apply {
                        minimumFractionDigits = 1
                        maximumFractionDigits = 1
                    }.format(rating)

                it.text = ratingText
                // Both 0 and -1 hide the rating, but the formatted text is still set.
                it.isVisible = !(rating == 0f || rating == -1f)
            }

            binding.seriesEpisodeOverviewTitle.text = episode.episodeName
            binding.seriesEpisodeOverviewDescription.text = episode.description

            // Visibility comes from hasHistory, not from the numbers. Duration and position are
            // converted with toInt before they are set as max and progress.
            return binding.seriesEpisodeHistoryProgress.also {
                it.max = history.duration.toInt()
                it.progress = history.position.toInt()
                it.isVisible = history.hasHistory()
            }
        }

        /**
         * Cancels any animate() run on both containers before resetting alpha. Otherwise a fade
         * started by loading could keep changing a recycled card. Returns the progress bar zeroed
         * and hidden.
         */
        fun clear(): ProgressBar {
            binding.seriesEpisodeShimmerContainer.let {
                it.animate().cancel()
                // After these two blocks the shimmer is hidden and the payload is shown, both at
                // full alpha, which matches the state binding sets.
                if (it.isVisible || it.alpha != 1f) {
                    it.alpha = 1f
                    it.isVisible = false
                }
            }
            binding.seriesEpisodePayloadContainer.let {
                it.animate().cancel()
                if (!it.isVisible || it.alpha != 1f) {
                    it.alpha = 1f
                    it.isVisible = true
                }
            }

            binding.seriesEpisodeBreadcrumb.let {
                it.text = null
                it.isVisible = false
            }

            // Clears the poster, so a recycled card shows no image until loadImage runs again.
            binding.seriesEpisodePoster.setImageDrawable(null)

            binding.seriesEpisodeRating.let {
                it.text = null
                it.isVisible = false
            }

            binding.seriesEpisodeOverviewTitle.text = null
            binding.seriesEpisodeOverviewDescription.text = null

            return binding.seriesEpisodeHistoryProgress.also {
                it.max = 0
                it.progress = 0
                it.isVisible = false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val binding = PresenterSeriesEpisodeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return EpisodeViewHolder(binding)
    }

    override fun onBindViewHolder(
        viewHolder: Presenter.ViewHolder?,
        item: Any?
    ) {
        // Holders of any other type are ignored. Any item that is not an Episode, null included,
        // shows the loading shimmer.
        if (viewHolder is EpisodeViewHolder) {
            if (item is Episode) {
                onBound(viewHolder, item)
            } else {
                viewHolder.loading()
            }
        }
    }

    /**
     * Holders that are not EpisodeViewHolder are left unchanged.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        (viewHolder as? EpisodeViewHolder)?.clear()
    }
}

/*
 * A Leanback presenter for season header rows. It inflates the header binding, and on bind or
 * unbind it only checks types and hands the typed ViewHolder and Season to the constructor
 * callbacks, so any text and visibility changes happen in the caller through the ViewHolder
 * methods. The ViewHolder sets the season name, an "N episodes" label and a newly-added badge, and
 * switches between the loading view and the count view.
 */
package tv.solvinia.mol3.vod.ui.series.header

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.databinding.PresenterSeriesHeaderBinding
import tv.solvinia.mol3.live.DelayedMarqueeTextView
import tv.solvinia.mol3.vod.core.fadeIn
import tv.solvinia.mol3.vod.core.fadeOut
import tv.solvinia.mol3.vod.core.handover
import tv.solvinia.stream.R
import tv.solvinia.stream.model.Season

class SeriesHeaderPresenter(
    private val onBound: (ViewHolder, Season) -> Unit,
    private val onUnbound: (ViewHolder) -> Unit
) : Presenter() {
    data class CachedConfig(
        val isNewlyAdded: Boolean,
        val episodeCount: Int
    )

    class ViewHolder(private val binding: PresenterSeriesHeaderBinding) :
        Presenter.ViewHolder(binding.root) {

        /**
         * Passing true gives episodeLoading as the first argument to handover and episodeCount as
         * the second; passing false reverses the pair.
         */
        fun onLoading(showLoading: Boolean) {
            val out = if (showLoading) binding.episodeLoading else binding.episodeCount
            val `in` = if (showLoading) binding.episodeCount else binding.episodeLoading

            handover(out, `in`)
        }

        fun bind(item: Season) {
            binding.seasonName.text = item.seasonName
        }

        /**
         * Unlike the one-argument bind, this also calls fadeOut(0) on the loading view and
         * fadeIn(0) on the count view, then applies the cached badge and count. It returns the
         * count view so the caller can keep working with it.
         */
        fun bind(item: Season, cached: CachedConfig): DelayedMarqueeTextView {
            binding.episodeLoading.fadeOut(0)
            binding.episodeCount.fadeIn(0)

            binding.seasonName.text = item.seasonName
            return bindConfig(cached)
        }

        /**
         * Can be called again on a bound holder to update only the badge and count without
         * touching the season name.
         */
        fun bindConfig(config: CachedConfig): DelayedMarqueeTextView {
            if (config.isNewlyAdded) {
                binding.newlyAdded.fadeIn()
            } else {
                binding.newlyAdded.fadeOut()
            }

            return binding.episodeCount.apply {
                // For example, an episodeCount of 12 gives "12 " followed by the localized
                // episodes string.
                val countStr = "${config.episodeCount} ${resources.getString(R.string.episodes)}"
                text = countStr
            }
        }

        /**
         * Clears both texts and calls fadeOut(0) on the badge, loading and count views, so a
         * recycled holder starts with none of them set.
         */
        fun unbind() {
            binding.seasonName.text = null
            binding.episodeCount.text = null

            binding.newlyAdded.fadeOut(0)
            binding.episodeLoading.fadeOut(0)
            binding.episodeCount.fadeOut(0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(
            PresenterSeriesHeaderBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        // A foreign holder or a non-Season item returns silently, and onBound is not called.
        if (viewHolder !is ViewHolder || item !is Season) return

        onBound(viewHolder, item)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder !is ViewHolder) return

        onUnbound(viewHolder)
    }
}

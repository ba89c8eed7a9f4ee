/*
 * Presents WeakStream items as vertical poster cards in a Leanback row. onCreateViewHolder
 * inflates the card layout and wraps it in RecommendationViewHolder. onBindViewHolder writes the
 * title and starts loading the poster image. onUnbindViewHolder blanks the title and image, so a
 * recycled card shows nothing stale. Holders of another type and items that are not WeakStream are
 * ignored.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.databinding.PresenterVerticalCardviewBinding
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.FlexibleOutlineProvider
import tv.solvinia.mol3.vod.core.clearImage
import tv.solvinia.mol3.vod.core.fadeIn
import tv.solvinia.mol3.vod.core.fadeOut
import tv.solvinia.mol3.vod.core.loadImage
import tv.solvinia.stream.model.WeakStream

internal class RecommendationCardPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = PresenterVerticalCardviewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )

        return RecommendationViewHolder(binding)
    }

    /**
     * Both casts are safe casts. A foreign holder, or an item that is null or not a WeakStream,
     * leaves the card with whatever it showed last.
     */
    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        (holder as? RecommendationViewHolder)?.also { vh ->
            (item as? WeakStream)?.also { stream ->
                vh.binding(stream)
            }
        }
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
        (holder as? RecommendationViewHolder)?.also { vh ->
            vh.clear()
        }
    }

    /**
     * Each holder keeps its binding for life, and the presenter rebinds it to different streams as
     * views are recycled.
     */
    class RecommendationViewHolder(
        private val binding: PresenterVerticalCardviewBinding,
    ) : Presenter.ViewHolder(binding.root) {
        init {
            // The notification badges are hidden once, when the view is created. Nothing in this
            // presenter shows them again, so they stay gone across every rebind.
            binding.presenterVerticalPrimaryNotification.visibility = View.GONE
            binding.presenterVerticalSecondaryNotification.visibility = View.GONE
            binding.shadowFrame.outlineProvider = FlexibleOutlineProvider()
        }

        /**
         * The info container is hidden by onStart and shown again only through the onSucceed
         * callback. Its visibility therefore follows the image load, not the bind itself. The
         * method returns the poster image view, not the whole card.
         */
        fun binding(weakStream: WeakStream): AppCompatImageView {
            return binding.apply {
                presenterVerticalPrimaryTitle.text = weakStream.streamName
                // A fresh DrawablePocket is created for each bind instead of being shared between
                // cards.
                presenterVerticalImage.loadImage(
                    imageUrl = weakStream.poster.uri,
                    placeHolderPocket = DrawablePocket(),
                    onSucceed = {
                        presenterVerticalInfoContainer.fadeIn()
                    },
                    onStart = {
                        presenterVerticalInfoContainer.fadeOut()
                    },
                )
            }.presenterVerticalImage
        }

        /**
         * Clearing on unbind means a recycled holder never briefly shows the previous stream's
         * title or poster before the next bind replaces them.
         */
        fun clear(): AppCompatImageView {
            return binding.apply {
                presenterVerticalPrimaryTitle.text = null
                presenterVerticalImage.also {
                    it.clearImage()
                }
            }.presenterVerticalImage
        }
    }
}

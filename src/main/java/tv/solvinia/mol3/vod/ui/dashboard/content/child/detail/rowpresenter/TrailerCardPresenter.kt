/*
 * Shows a trailer as a landscape card built from a video key string. Binding turns the key into a
 * thumbnail URL and loads it over a colour placeholder. It also shows a play icon on the card.
 * Unbinding only removes the image drawable. Items that are not strings are ignored.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.databinding.PresenterHorizontalCardviewBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.loadImage

internal class TrailerCardPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = PresenterHorizontalCardviewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )

        return TrailerCardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        (holder as? TrailerCardViewHolder)?.also { vh ->
            (item as? String)?.also { youtubeKey ->
                vh.binding(youtubeKey)
            }
        }
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
        (holder as? TrailerCardViewHolder)?.also { vh ->
            vh.clear()
        }
    }

    private class TrailerCardViewHolder(
        private val binding: PresenterHorizontalCardviewBinding,
    ) : ViewHolder(binding.root) {

        /**
         * The method returns the notification view that carries the play icon, not the thumbnail
         * view.
         */
        fun binding(youtubeKey: String): AppCompatImageView {
            return binding.apply {
                presenterHorizontalImage.apply {
                    // The key is placed into the URL as is. A key containing a slash or query
                    // characters would change the requested path.
                    loadImage(
                        imageUrl = buildYoutubeThumbnail(youtubeKey),
                        placeHolderPocket = DrawablePocket(R.color.list_item_bg_focus),
                    )
                }
                presenterHorizontalNotification.apply {
                    // The badge is made visible on every bind, so its state never depends on what
                    // the recycled view showed before.
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.ic_can_play)
                }
            }.presenterHorizontalNotification
        }

        fun clear() {
            binding.apply {
                // Only the thumbnail is reset. The badge keeps its visibility and icon, which the
                // next bind sets again anyway.
                presenterHorizontalImage.setImageDrawable(null)
            }
        }
    }

    companion object {
        /**
         * Builds the URL by inserting the key between the fixed host path and the file name. It
         * does no validation, so an empty key still produces a URL.
         */
        fun buildYoutubeThumbnail(key: String): String {
            return "https://img.youtube.com/vi/$key/maxresdefault.jpg"
        }
    }
}

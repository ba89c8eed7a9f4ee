/*
 * Binds Image items into a horizontal card on bind and drops the drawable on unbind, so a recycled
 * card never shows the previous image while a new one loads. Holders or items of other types are
 * ignored.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.databinding.PresenterHorizontalCardviewBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.loadImage
import tv.solvinia.stream.model.Image

/**
 * Horizontal card that shows an Image item's uri. R.drawable.cover_tv_series is passed to
 * loadImage as placeHolderPocket.
 */
class MediaCardPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val viewBinding =
            PresenterHorizontalCardviewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        return MediaCardViewHolder(viewBinding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        if (viewHolder is MediaCardViewHolder && item is Image) {
            viewHolder.binding(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        if (viewHolder is MediaCardViewHolder) {
            viewHolder.clear()
        }
    }

    private class MediaCardViewHolder(
        private val binding: PresenterHorizontalCardviewBinding,
    ) : ViewHolder(binding.root) {

        /**
         * Only the uri and placeholder are passed to loadImage; the scale type and other options
         * are left at its defaults.
         */
        fun binding(item: Image) = with(binding) {
            presenterHorizontalImage.loadImage(
                item.uri,
                placeHolderPocket = DrawablePocket(R.drawable.cover_tv_series),
            )
        }

        /**
         * Only the image is cleared, since the card binds nothing else.
         */
        fun clear() = with(binding) {
            presenterHorizontalImage.setImageDrawable(null)
        }
    }
}

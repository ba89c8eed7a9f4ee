/*
 * Shows a Person as a cast card. On bind it loads the person's image and sets the name and
 * character. On unbind it clears them, so a recycled view shows nothing stale. Items that are not
 * a Person, and holders of another type, are ignored.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.databinding.PresenterDetailOverviewCastBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.loadImage
import tv.solvinia.stream.model.Person

class CastCardPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val viewBinding =
            PresenterDetailOverviewCastBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        return CastCardViewHolder(viewBinding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // With a mismatched item, the view stays as it was last bound or cleared.
        if (viewHolder is CastCardViewHolder && item is Person) {
            viewHolder.binding(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        if (viewHolder is CastCardViewHolder) {
            viewHolder.clear()
        }
    }

    private class CastCardViewHolder(
        private val binding: PresenterDetailOverviewCastBinding,
    ) : ViewHolder(binding.root) {

        fun binding(item: Person) = with(binding) {
            castImage.loadImage(
                item.profile,
                ImageView.ScaleType.CENTER_CROP,
                placeHolderPocket = DrawablePocket(R.drawable.cover_cast)
            )

            // Name and character are hidden when null or empty, so an absent value takes no space.
            // Visibility is set again on every bind.
            castName.apply {
                text = item.name
                isVisible = !item.name.isNullOrEmpty()
            }

            castCharacter.apply {
                text = item.character
                isVisible = !item.character.isNullOrEmpty()
            }
        }

        /**
         * Visibility is left unchanged here; the next bind sets it again.
         */
        fun clear() = with(binding) {
            castImage.setImageDrawable(null)
            castName.text = null
            castCharacter.text = null
        }
    }
}

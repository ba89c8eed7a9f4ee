/*
 * Draws a NotificationHeader row as an icon with an optional title, using a view-binding layout
 * inflated for each view holder. onCreateViewHolder builds the holder, onBindViewHolder copies the
 * item's icon and title into its views, and onUnbindViewHolder clears them. Clearing means a
 * reused holder never shows old content.
 */
package tv.solvinia.mol3.setting.caption.ui.header.presenter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.leanback.widget.Presenter

import tv.solvinia.mol3.databinding.PresenterCaptionSettingNotificationBinding
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingBaseHeaderFragment.Header.NotificationHeader

class CaptionSettingNotificationHeaderPresenter : Presenter() {
    private class VH(
        private val binding: PresenterCaptionSettingNotificationBinding,
    ) : ViewHolder(binding.root) {
        init {
            // Not focusable, so directional focus passes over this row, unlike the radio and
            // switch rows.
            view.isFocusable = false
        }

        fun onViewHolderBound(item: NotificationHeader) {
            with(binding) {
                // The icon is resolved through the row's own context, so it is drawn with that
                // context's theme.
                captionSettingNotificationIcon.setImageDrawable(AppCompatResources.getDrawable(view.context, item.icon))
                // A displayResId of -1 means no title; null then empties the text view instead of
                // calling getString with an invalid id.
                val title = if (-1 != item.displayResId) {
                    root.resources.getString(item.displayResId)
                } else {
                    null
                }
                captionSettingNotificationTitle.text = title
            }
        }

        fun onViewHolderUnbound() {
            with(binding) {
                captionSettingNotificationIcon.setImageDrawable(null)
                captionSettingNotificationTitle.text = null
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // attachToParent is false because the list adds the row view to the parent itself.
        return VH(
            PresenterCaptionSettingNotificationBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // Any other holder or item type is ignored, and the row keeps whatever it showed before.
        if (viewHolder is VH && item is NotificationHeader) {
            viewHolder.onViewHolderBound(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        if (viewHolder is VH) {
            viewHolder.onViewHolderUnbound()
        }
    }
}

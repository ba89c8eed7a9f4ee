/*
 * Draws the rows that open a dialog in the caption settings list. onCreateViewHolder inflates a
 * focusable row with a title, a current value and an icon. onBindViewHolder fills it only when the
 * holder is this presenter's VH and the item is a DialogHeader. onUnbindViewHolder clears it, so a
 * recycled view carries no text, icon, dimming or disabled state into its next item.
 */
package tv.solvinia.mol3.setting.caption.ui.header.presenter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import tv.solvinia.mol3.databinding.PresenterCaptionSettingDialogBinding
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingBaseHeaderFragment

class CaptionSettingDialogHeaderPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return VH(
            PresenterCaptionSettingDialogBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (viewHolder is VH) {
            if (item is CaptionSettingBaseHeaderFragment.Header.DialogHeader) {
                viewHolder.onViewHolderBound(item)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        if (viewHolder is VH) {
            viewHolder.onViewHolderUnbound()
        }
    }

    private class VH(private val binding: PresenterCaptionSettingDialogBinding) :
        ViewHolder(binding.root) {
        init {
            view.isFocusable = true
        }

        fun onViewHolderBound(item: CaptionSettingBaseHeaderFragment.Header.DialogHeader) {
            with(binding) {
                // -1 marks a missing title resource and leaves the title empty.
                captionSettingDialogTitle.text = if (-1 != item.displayResId)
                    root.resources.getString(item.displayResId)
                else
                    null
                // A literal displayName wins over a resource id. With neither set (null name and
                // id -1), the value is cleared.
                captionSettingDialogValue.text = when {
                    item.currentPayloadStringPocket.displayName != null -> {
                        item.currentPayloadStringPocket.displayName
                    }
                    -1 != item.currentPayloadStringPocket.displayNameResId -> {
                        root.resources.getString(item.currentPayloadStringPocket.displayNameResId)
                    }
                    else -> {
                        null
                    }
                }
                captionSettingDialogIcon.setImageResource(item.icon)

                // Disabled rows stay visible but are dimmed to 30% opacity.
                view.isEnabled = item.isEnabled
                view.alpha = if (item.isEnabled) 1.0f else 0.3f
            }
        }

        /**
         * Restores the enabled, fully opaque defaults as well as clearing content, because bind
         * sets both for each item.
         */
        fun onViewHolderUnbound() {
            with(binding) {
                view.isEnabled = true
                view.alpha = 1.0f
                captionSettingDialogTitle.text = null
                captionSettingDialogValue.text = null
                captionSettingDialogIcon.setImageDrawable(null)
            }
        }
    }
}

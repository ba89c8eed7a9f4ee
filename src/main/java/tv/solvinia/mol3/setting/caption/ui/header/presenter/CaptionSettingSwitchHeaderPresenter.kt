/*
 * Draws a SwitchHeader row as a title next to a switch whose on/off state copies the item's
 * isChecked. The holder is inflated once, filled on bind and cleared on unbind, so reused views
 * start blank. The row is focusable, so the user can move onto it.
 */
package tv.solvinia.mol3.setting.caption.ui.header.presenter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import tv.solvinia.mol3.databinding.PresenterCaptionSettingSwitchBinding
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingBaseHeaderFragment.Header.SwitchHeader

class CaptionSettingSwitchHeaderPresenter : Presenter() {
    private class VH(
        private val binding: PresenterCaptionSettingSwitchBinding,
    ) : ViewHolder(binding.root) {
        init {
            // Focusable so focus navigation can stop on this row.
            view.isFocusable = true
        }

        fun onViewHolderBound(item: SwitchHeader) {
            with(binding) {
                // -1 means the header has no title; the text view is then emptied rather than
                // loaded from resources.
                captionSettingSwitchTitle.text = if (-1 != item.displayResId) {
                    root.resources.getString(item.displayResId)
                } else {
                    null
                }
                // Written on every bind because a reused holder may still show another item's
                // state.
                captionSettingSwitch.isChecked = item.isChecked
            }
        }

        fun onViewHolderUnbound() {
            with(binding) {
                captionSettingSwitchTitle.text = null
                // Reset to off so a reused holder starts unchecked.
                captionSettingSwitch.isChecked = false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return VH(
            PresenterCaptionSettingSwitchBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (viewHolder is VH && item is SwitchHeader) {
            viewHolder.onViewHolderBound(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        if (viewHolder is VH) {
            viewHolder.onViewHolderUnbound()
        }
    }
}

/*
 * Draws a RadioHeader row as a title beside a radio button whose checked state mirrors the item. A
 * view holder is inflated once, filled on bind and reset on unbind, so reused rows start blank.
 * Unlike the notification row, this row takes focus, so the user can move onto it.
 */
package tv.solvinia.mol3.setting.caption.ui.header.presenter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import tv.solvinia.mol3.databinding.PresenterCaptionSettingRadioButtonBinding
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingBaseHeaderFragment.Header.RadioHeader

class CaptionSettingRadioButtonHeaderPresenter : Presenter() {
    private class VH(private val binding: PresenterCaptionSettingRadioButtonBinding) : ViewHolder(binding.root) {
        init {
            // Focusable so D-pad navigation can land on this row.
            view.isFocusable = true
        }

        fun onViewHolderBound(item: RadioHeader) {
            with(binding) {
                // A displayResId of -1 marks a header with no title, shown as empty text.
                captionSettingRadioButtonTitle.text = if (-1 != item.displayResId) {
                    root.resources.getString(item.displayResId)
                } else {
                    null
                }
                // Set on every bind because the holder may have shown a different item before.
                captionSettingRadioButtonValue.isChecked = item.isChecked
            }
        }

        fun onViewHolderUnbound() {
            with(binding) {
                captionSettingRadioButtonTitle.text = null
                // Reset to unchecked so a reused holder never carries over another item's state.
                captionSettingRadioButtonValue.isChecked = false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return VH(
            PresenterCaptionSettingRadioButtonBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (viewHolder is VH && item is RadioHeader) {
            viewHolder.onViewHolderBound(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        if (viewHolder is VH) {
            viewHolder.onViewHolderUnbound()
        }
    }
}

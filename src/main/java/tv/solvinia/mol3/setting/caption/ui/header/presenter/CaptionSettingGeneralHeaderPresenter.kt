/*
 * Draws plain action rows, such as the reset entry, in the caption settings list. Each row is a
 * focusable view with an icon and a title. Binding happens only when the holder is this
 * presenter's VH and the item is a GeneralHeader. Unbinding clears both fields, so a recycled view
 * shows nothing stale.
 */
package tv.solvinia.mol3.setting.caption.ui.header.presenter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import tv.solvinia.mol3.databinding.PresenterCaptionSettingGeneralBinding
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingBaseHeaderFragment

class CaptionSettingGeneralHeaderPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return VH(
            PresenterCaptionSettingGeneralBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (viewHolder is VH) {
            if (item is CaptionSettingBaseHeaderFragment.Header.GeneralHeader) {
                viewHolder.onViewHolderBound(item)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        if (viewHolder is VH) {
            viewHolder.onViewHolderUnbound()
        }
    }

    private class VH(private val binding: PresenterCaptionSettingGeneralBinding) :
        ViewHolder(binding.root) {
        init {
            view.isFocusable = true
        }

        fun onViewHolderBound(item: CaptionSettingBaseHeaderFragment.Header.GeneralHeader) {
            with(binding) {
                captionSettingGeneralIcon.setImageResource(item.icon)
                // -1 stands for no title resource and blanks the title instead of looking it up.
                captionSettingGeneralTitle.text = if (-1 != item.displayResId)
                    root.resources.getString(item.displayResId)
                else
                    null
            }
        }

        /**
         * Bind sets no enabled state or alpha here, so only the icon and title need clearing.
         */
        fun onViewHolderUnbound() {
            with(binding) {
                captionSettingGeneralIcon.setImageDrawable(null)
                captionSettingGeneralTitle.text = null
            }
        }
    }
}

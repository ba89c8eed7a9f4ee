/*
 * Shows each subtitle language Attribute in a leanback list as one text label. Each view holder
 * owns an inflated ChooseItemBinding, and its label is filled or cleared as the list binds and
 * unbinds rows.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import tv.solvinia.mol3.onlineSubtitle.language.Attribute
import tv.solvinia.mol3.real.R

import databinding.ChooseItemBinding

class ChoosePresenter: Presenter() {

    class ViewHolder(val binding: ChooseItemBinding): Presenter.ViewHolder(binding.root) {

        /**
         * Only isoLanguageName is displayed; no other field of the Attribute reaches the view.
         */
        fun bind(attribute: Attribute) {
            binding.label.text = attribute.isoLanguageName
        }

        /**
         * Clears the label so a recycled holder does not show the previous row's language name.
         */
        fun unbind() {
            binding.label.text = ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ChooseItemBinding.inflate(inflater, parent, false)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        // If the holder has another type or the item is not an Attribute, nothing is bound and the
        // view keeps its old text.
        if (viewHolder is ViewHolder && item is Attribute) {
            viewHolder.bind(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder is ViewHolder) {
            viewHolder.unbind()
        }
    }

    /**
     * Returns a dimension resource id, not a pixel size, so callers must resolve it through
     * Resources.
     */
    fun getItemViewHeightResId(): Int =  R.dimen.browse_header_presenter_height
}

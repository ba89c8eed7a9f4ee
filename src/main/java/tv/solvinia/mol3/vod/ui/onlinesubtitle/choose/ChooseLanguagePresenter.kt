/*
 * Leanback presenter that renders each language Attribute as a single text row showing its native
 * name, and clears the text when the row is unbound. View holders or items of other types are
 * skipped without error. It also exposes the dimension resource the fragment uses as the row
 * height when sizing the list.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import tv.solvinia.mol3.databinding.PresenterOnlineSubtitleChooseLanguageBinding
import tv.solvinia.mol3.onlineSubtitle.language.Attribute
import tv.solvinia.mol3.real.R

class ChooseLanguagePresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(
            PresenterOnlineSubtitleChooseLanguageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        val theViewHolder = viewHolder as? ViewHolder ?: return
        val attribute = (item as? Attribute)
            ?: return

        theViewHolder.bind(attribute)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        val theViewHolder = viewHolder as? ViewHolder ?: return
        theViewHolder.unbind()
    }

    class ViewHolder(
        val binding: PresenterOnlineSubtitleChooseLanguageBinding
    ) : Presenter.ViewHolder(binding.root) {

        fun bind(attribute: Attribute) {
            binding.title.text = attribute.nativeName
        }

        fun unbind() {
            binding.title.text = ""
        }
    }

    /**
     * This is a resource id, not pixels; the fragment resolves it with getDimension.
     */
    val itemViewHeightResId: Int
        get() = R.dimen.browse_header_presenter_height
}

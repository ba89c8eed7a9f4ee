/*
 * Row header presenter that inflates its own layout and shows the name of a ListRow's header item,
 * clearing it when the holder is unbound.
 */
package tv.solvinia.mol3.vod.core.presenter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import tv.solvinia.mol3.databinding.PresenterRowHeaderBinding

class FlexibleRowHeaderPresenter : RowHeaderPresenter() {

	override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
		return ViewHolder(
			PresenterRowHeaderBinding.inflate(
				LayoutInflater.from(parent.context),
				parent,
				false
			)
		)
	}

	override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
		// Items that are not ListRow, and rows without a header item, leave the current text
		// untouched.
		if (viewHolder is ViewHolder && item is ListRow) {
			item.headerItem?.let(viewHolder::bind)
		}
	}

	override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
		if (viewHolder is ViewHolder) {
			viewHolder.unbind()
		}
	}

	/**
	 * Holds the generated binding so bind and unbind reach the header text view directly.
	 */
	private class ViewHolder(
		private val binding: PresenterRowHeaderBinding
	) : RowHeaderPresenter.ViewHolder(binding.root) {

		fun bind(headerItem: HeaderItem) {
			binding.rowHeader.text = headerItem.name
		}

		fun unbind() {
			binding.rowHeader.text = null
		}
	}

	companion object {
	}
}

/*
 * Shows radio channels in the search results. Each column inflates the radio list item layout and
 * sets the channel name as its only text. Unbinding releases nothing, because binding holds no
 * resources.
 */
package tv.solvinia.mol3.universalsearch.ui.result.radio

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModulePresenter

class RadioModulePresenter : UsModulePresenter() {

    override fun onCreateColumn(parent: ViewGroup): Presenter.ViewHolder {
        return Presenter.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.global_search_radio_list_item,
                parent,
                false
            )
        )
    }

    override fun onBindColumn(
        holder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload,
        columnPayload: HorizontalColumnPayload
    ) {
        val titleView = holder.view.findViewById<TextView>(R.id.text_view_global_search_radio_list_item)
        // The payload must be a Channel; any other type makes this cast throw ClassCastException.
        val channel = columnPayload.payload as Channel
        titleView.text = channel.name
    }

    override fun onUnbindColumn(holder: Presenter.ViewHolder) {
    }
}

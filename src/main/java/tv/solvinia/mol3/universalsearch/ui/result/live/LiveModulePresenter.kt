/*
 * Supplies live channel cells. Each column gets a ChannelItemView that is bound through onItemSet
 * with the column payload. Unbinding first runs PreviewPresenter's step, which stops the preview,
 * and then cancels the view's pending EPG read.
 */
package tv.solvinia.mol3.universalsearch.ui.result.live

import android.view.ViewGroup
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload

class LiveModulePresenter : PreviewPresenter() {
    override fun onCreateColumn(parent: ViewGroup): ViewHolder {
        val item = ChannelItemView(parent.context)
        return ViewHolder(item)
    }

    override fun onBindColumn(
        viewHolder: ViewHolder,
        rowPayload: VerticalRowPayload,
        columnPayload: HorizontalColumnPayload,
    ) {
        (viewHolder.view as ChannelItemView).onItemSet(columnPayload.payload)
    }

    override fun onUnbindColumn(viewHolder: ViewHolder) {
        super.onUnbindColumn(viewHolder)
        (viewHolder.view as ChannelItemView).cancelReadEpg()
    }
}

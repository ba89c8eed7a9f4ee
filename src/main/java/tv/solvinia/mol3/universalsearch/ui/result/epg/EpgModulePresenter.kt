/*
 * Supplies EPG search result cells. Each column gets a new EpgItemView, and binding passes only
 * the column payload to onItemSet while ignoring the row payload. Unbinding is inherited from
 * PreviewPresenter, which stops the preview.
 */
package tv.solvinia.mol3.universalsearch.ui.result.epg

import android.view.ViewGroup
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewPresenter

class EpgModulePresenter : PreviewPresenter() {
    override fun onCreateColumn(parent: ViewGroup): ViewHolder {
        val itemView = EpgItemView(parent.context)
        return ViewHolder(itemView)
    }

    override fun onBindColumn(
        viewHolder: ViewHolder,
        rowPayload: VerticalRowPayload,
        columnPayload: HorizontalColumnPayload,
    ) {
        (viewHolder.view as EpgItemView).onItemSet(columnPayload.payload)
    }
}

/*
 * Stops the running preview in the cell's PreviewItemView whenever a column is unbound.
 */
package tv.solvinia.mol3.universalsearch.ui.result.live

import tv.solvinia.mol3.universalsearch.ui.result.core.UsModulePresenter

abstract class PreviewPresenter : UsModulePresenter() {
    override fun onUnbindColumn(viewHolder: ViewHolder) {
        (viewHolder.view as PreviewItemView).stopPreview()
    }
}

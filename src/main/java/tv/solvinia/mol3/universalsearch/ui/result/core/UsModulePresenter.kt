/*
 * Adapts the Leanback Presenter contract to search result columns by sealing the create, bind and
 * unbind callbacks and forwarding each one to an abstract hook. Binding unpacks a PayloadWrapper
 * into its row and column payloads. Any other item type is silently skipped, so the holder stays
 * unbound.
 */
package tv.solvinia.mol3.universalsearch.ui.result.core

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.PayloadWrapper
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload

abstract class UsModulePresenter : Presenter() {
    abstract fun onCreateColumn(parent: ViewGroup): ViewHolder

    abstract fun onBindColumn(viewHolder: ViewHolder, rowPayload: VerticalRowPayload, columnPayload: HorizontalColumnPayload)

    abstract fun onUnbindColumn(viewHolder: ViewHolder)

    final override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return onCreateColumn(parent)
    }

    final override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        if (item is PayloadWrapper) {
            onBindColumn(viewHolder, item.rowPayload, item.columnPayload)
        }
    }

    final override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        onUnbindColumn(viewHolder)
    }
}

/*
 * A leanback list row carrying its row payload and column adapter, plus a mutable selected
 * position that starts at -1.
 */
package tv.solvinia.mol3.universalsearch.ui.result.core

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload

data class UsModuleListRow(
    val verticalRowPayload: VerticalRowPayload,
    private val header: HeaderItem,
    val columnAdapter: ObjectAdapter,

    var selectedPosition: Int = -1
) : ListRow(header, columnAdapter)

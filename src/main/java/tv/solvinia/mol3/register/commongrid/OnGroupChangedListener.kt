/*
 * Receives changes to groups: shown or hidden, one at a time or in a batch, pinned or unpinned,
 * and swaps of pinned positions.
 */
package tv.solvinia.mol3.register.commongrid

import tv.solvinia.mol3.register.groupsetup.CheckBoxGridData
import tv.solvinia.mol3.register.managegroups.pinned.PinnedGridData

interface OnGroupChangedListener {
    fun onShown(data: CheckBoxGridData, isShown: Boolean)
    fun onShown(data: ArrayList<CheckBoxGridData>, isShown: Boolean)

    fun onPinned(data: PinnedGridData, isPinned: Boolean)
    fun onPinnedPositionChanged(
        currData: PinnedGridData,
        swapData: PinnedGridData,
        currPos: Int,
        swapPos: Int
    )
}

/*
 * Grid data that also carries whether its group is pinned.
 */
package tv.solvinia.mol3.register.managegroups.pinned

import tv.solvinia.mol3.register.GridData

interface PinnedGridData : GridData {
    val isPinned: Boolean
}

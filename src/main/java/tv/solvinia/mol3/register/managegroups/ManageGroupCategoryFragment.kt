/*
 * Supplies the group-management category screen with three fixed entries, TV, VOD and series, and
 * maps a chosen entry to a group-editing fragment. The two overrides feed CategoryFragment:
 * getItems builds the entry list, and getLinkedFragment turns one entry into the fragment to open,
 * passing the entry's id as ManageGroupFragment's type.
 */
package tv.solvinia.mol3.register.managegroups

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.CategoryFragment
import tv.solvinia.mol3.register.CategoryItemData

class ManageGroupCategoryFragment : CategoryFragment() {

    override fun onStart() {
        super.onStart()
        Clog.r(TAG, "onStart")
    }

    /**
     * Each entry pairs a ManageGroupFragment type constant with an icon, a title and the same
     * prompt string; the list order is the order of the add calls.
     */
    override fun getItems(): ArrayList<CategoryItemData> {
        return ArrayList<CategoryItemData>().apply {
            add(
                CategoryItemData(
                    ManageGroupFragment.MANAGE_GROUP_TYPE_TV,
                    R.drawable.selector_ic_live_tv,
                    tv.solvinia.stream.R.string.tv_groups,
                    tv.solvinia.stream.R.string.select_group_to_edit
                )
            )
            add(
                CategoryItemData(
                    ManageGroupFragment.MANAGE_GROUP_TYPE_VOD,
                    R.drawable.selector_ic_vod,
                    tv.solvinia.stream.R.string.vod_groups,
                    tv.solvinia.stream.R.string.select_group_to_edit
                )
            )
            add(
                CategoryItemData(
                    ManageGroupFragment.MANAGE_GROUP_TYPE_SERIES,
                    R.drawable.selector_ic_tv_series,
                    tv.solvinia.stream.R.string.tv_series_groups,
                    tv.solvinia.stream.R.string.select_group_to_edit
                )
            )
        }
    }

    /**
     * A new ManageGroupFragment is created on each call from data.id and paired with a fixed tag
     * string.
     */
    override fun getLinkedFragment(data: CategoryItemData): FragmentData {
        return FragmentData(
            ManageGroupFragment(data.id),
            "ManageGroupFragment"
        )
    }

    companion object {
        private const val TAG = "ManageGroupCategoryFragment"
    }
}

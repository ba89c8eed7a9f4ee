/*
 * Supplies the four top-level entries of a category menu and maps each entry id to the fragment it
 * opens. getItems defines ids 0 to 3 with an icon, a title and a description. handleItemClick
 * blocks ids 1 to 3 with a toast while LiveMgr has no servers. getLinkedFragment builds the
 * fragment and tag for an id. The ids in getItems must match the branches in the other two
 * methods.
 */
package tv.solvinia.mol3.register

import android.widget.FrameLayout
import android.widget.Toast
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.favoriteeditor.FavoriteEditorFragment
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.datasync.DataSyncFragment
import tv.solvinia.mol3.register.managegroups.ManageGroupCategoryFragment
import tv.solvinia.mol3.register.server.ServerFragment

class MainCategoryFragment : CategoryFragment() {
    companion object {
        private const val TAG = "MainCategoryFragment"
    }

    override fun onStart() {
        super.onStart()
        Clog.r(TAG, "onStart")
    }

    // Item ids: 0 content sources, 1 manage groups, 2 manage favorites, 3 data sync
    override fun getItems(): ArrayList<CategoryItemData> {
        val list = ArrayList<CategoryItemData>()
        list.add(
            CategoryItemData(
                0,
                R.drawable.selectable_ic_connections,
                tv.solvinia.stream.R.string.content_sources,
                tv.solvinia.stream.R.string.desc_detail_info_intro_server
            )
        )
        list.add(
            CategoryItemData(
                1,
                R.drawable.selectable_ic_folder,
                tv.solvinia.stream.R.string.manage_groups,
                tv.solvinia.stream.R.string.desc_detail_info_intro_manage_groups
            )
        )
        list.add(
            CategoryItemData(
                2,
                R.drawable.selector_ic_star,
                tv.solvinia.stream.R.string.manage_favorites,
                tv.solvinia.stream.R.string.desc_detail_info_intro_manage_favorites
            )
        )
        list.add(
            CategoryItemData(
                3,
                R.drawable.selectable_ic_refresh,
                tv.solvinia.stream.R.string.data_sync,
                tv.solvinia.stream.R.string.desc_detail_info_intro_data_sync
            )
        )

        return list
    }

    override fun handleItemClick(data: CategoryItemData) {
        // With an empty server list, only id 0 reaches the parent handler; clicking id 2, for
        // example, shows a long toast and opens nothing.
        if (LiveMgr.get().ottServerList.isEmpty()) {
            when (data.id) {
                1,
                2,
                3 -> {
                    MolUtils.showToast(
                        requireContext(),
                        tv.solvinia.stream.R.string.msg_content_mgr_no_contents,
                        Toast.LENGTH_LONG
                    )
                }
                else -> {
                    super.handleItemClick(data)
                }
            }
        } else {
            super.handleItemClick(data)
        }
    }

    /**
     * Returns the fragment with its tag; only id 0 passes true as the third argument.
     */
    override fun getLinkedFragment(data: CategoryItemData): FragmentData {
        return when (data.id) {
            0 -> {
                FragmentData(ServerFragment(), "ServerFragment", true)
            }
            1 -> {
                FragmentData(ManageGroupCategoryFragment(), "ManageGroupCategoryFragment")
            }
            2 -> {
                // The favorites editor receives a title layout built here: full width,
                // wrap-content height, left and top margins from dimension resources, and no right
                // or bottom margin.
                FragmentData(
                    FavoriteEditorFragment(
                        ContentCategoryTitleLayout(requireContext()).also {
                            it.layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                setMargins(
                                    it.resources.getDimensionPixelSize(R.dimen.content_mgr_category_title_margin_left),
                                    it.resources.getDimensionPixelSize(R.dimen.content_mgr_category_title_margin_top),
                                    0, 0
                                )
                            }
                        }
                    ),
                    "FavoriteEditorFragment"
                )
            }
            3 -> {
                FragmentData(DataSyncFragment(), "ServerFragment")
            }
            else -> {
                // Any id outside 0 to 3 throws a plain Exception, so a new item in getItems also
                // needs a branch here.
                throw Exception()
            }
        }
    }
}

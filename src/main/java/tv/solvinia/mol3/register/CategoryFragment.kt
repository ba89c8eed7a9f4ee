/*
 * Base screen that shows a category grid next to a description panel. Subclasses supply the items
 * and the fragment each item opens. Focus changes remember the item and push it to the
 * DescFragment found by tag. Clicks replace the main container with the linked fragment on the
 * back stack, behind a PIN check when the parental menu lock is on.
 */
package tv.solvinia.mol3.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.common.dialog.PinDialogFragment
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.real.R

abstract class CategoryFragment : Fragment() {
    /**
     * This value outlives the view while the fragment instance exists, so returning from the back
     * stack shows the last focused item instead of the first.
     */
    private var lastItem: CategoryItemData? = null

    abstract fun getItems(): ArrayList<CategoryItemData>

    abstract fun getLinkedFragment(data: CategoryItemData): FragmentData

    /**
     * The linked fragment opens directly unless it is marked lockable and the menu lock is set. In
     * that case the replace runs only when the PIN dialog reports authentication, and any other
     * result leaves the screen unchanged.
     */
    open fun handleItemClick(data: CategoryItemData) {
        getLinkedFragment(data).let {
            if (it.isAbleToLocked && PrefMgr.Settings.Parental.isMenuLocked) {
                (requireActivity() as BaseActivity).showPinDialog(view, { isAuthenticated ->
                    if (isAuthenticated) {
                        replaceFragment(it.fragment, it.tag)
                    }
                }, null, PinDialogFragment.PinType.MENU)
            } else {
                replaceFragment(it.fragment, it.tag)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_content_mgr_main_category, container, false).also { view ->
            val categoryLayout = view.findViewById<CategoryLayout>(R.id.category_layout_content_mgr_main_category)

            categoryLayout.run {
                setBackKeyListener {
                    requireActivity().onBackPressed()
                }

                // Only gaining focus counts. The casts assume every item view is a
                // CategoryItemView holding CategoryItemData.
                adapter.setOnItemFocusChangeListener { itemView, hasFocus ->
                    if (hasFocus) {
                        (itemView as CategoryItemView).item.let {
                            lastItem = it as CategoryItemData
                            setData(it)
                        }
                    }
                }

                adapter.setOnItemClickListener { itemView ->
                    (itemView as CategoryItemView).item.let {
                        handleItemClick(it as CategoryItemData)
                    }
                }

                adapter.setItems(getItems())
            }

            // A new DescFragment is placed each time the view is created. It starts with the
            // remembered item or, the first time, item 0, so getItems must not return an empty
            // list.
            parentFragmentManager.beginTransaction().let { transaction ->
                transaction.replace(
                    R.id.container_category_layout_fragment_desc,
                    DescFragment().apply {
                        setData(lastItem ?: categoryLayout.adapter.items[0] as CategoryItemData)
                    },
                    "DescFragment"
                )
                transaction.commit()
            }

            // Focus is requested once, after the first layout, and the listener then removes
            // itself.
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view?.removeOnLayoutChangeListener(this)
                    categoryLayout.gridView.requestFocus()
                }
            })
        }
    }

    /**
     * The lookup uses the tag because the DescFragment commit runs asynchronously. If that
     * fragment isn't attached yet, the update is skipped.
     */
    private fun setData(data: CategoryItemData) {
        parentFragmentManager.findFragmentByTag("DescFragment")?.let {
            (it as? DescFragment)?.setData(data)
        }
    }

    /**
     * The first two animations play on the forward replace and the last two on a back stack pop.
     * The tag names both the fragment and its back stack entry.
     */
    private fun replaceFragment(fragment: Fragment, tag: String) {
        parentFragmentManager.beginTransaction().let { transaction ->
            transaction.setCustomAnimations(
                R.anim.slide_in_rtl_content_mgr,
                R.anim.slide_out_rtl_content_mgr,
                R.anim.slide_in_ltr_content_mgr,
                R.anim.slide_out_ltr_content_mgr
            )
            transaction.replace(R.id.fragment_container, fragment, tag)
            transaction.addToBackStack(tag)
            transaction.commit()
        }
    }

    companion object

    /**
     * isAbleToLocked defaults to false, so only entries that set it are PIN-guarded.
     */
    data class FragmentData(
        val fragment: Fragment,
        val tag: String,
        val isAbleToLocked: Boolean = false
    )
}

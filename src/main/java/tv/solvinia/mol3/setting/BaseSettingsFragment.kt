/*
 * Base for settings list fragments: onCreateView builds a title view and a VerticalGridView backed
 * by a SettingListAdapter over the list from newItems. Subclasses supply the title, icon, items,
 * and click and menu handling. Selecting a grid row, or moving focus between the title and the
 * list, calls the host's itemEventListener, which requires the host activity to be a
 * SettingsActivity. The items list is read by the listeners, getPosition and updateItem, all of
 * which match entries by id. The title text and icon are applied in onStart, after the view
 * exists.
 */
package tv.solvinia.mol3.setting

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.common.dialog.CommonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.setting.fragment.SettingListAdapter

abstract class BaseSettingsFragment : Fragment(), IDispatchKeyEvent {
    companion object {
        const val TAG: String = "BaseSettingsFragment"

        fun getSwitchString(on: Boolean): String {
            return if (on) "on" else "off"
        }
    }

    lateinit var mTitleView: CommonTitleView
    var items: ArrayList<SettingsItem> = arrayListOf()

    lateinit var mRecyclerAdapter: SettingListAdapter
    lateinit var mVerticalGridView: VerticalGridView

    /**
     * Holds the last dialog shown through showDialog so the next call can dismiss it first.
     */
    private var mCurrentDialog: CommonDialog? = null

    abstract fun getTitleId(): Int

    abstract fun getIconId(): Int

    open fun getIconTextId(): Int {
        return -1
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Clog.r(TAG, "onCreateView")
        val rootView = inflater.inflate(R.layout.fragment_settings_list, container, false)

        mTitleView = (rootView.findViewById(R.id.title_container) as CommonTitleView).apply {
            setOnButtonClickListener {
                onTitleIconClicked()
            }
        }
        // Items are assigned before the adapter is built; the selection and click listeners below
        // index into this field.
        items = newItems()
        mRecyclerAdapter = SettingListAdapter(items)

        mVerticalGridView = rootView.findViewById<VerticalGridView>(R.id.vertical_grid).apply {
            adapter = mRecyclerAdapter
            val spacing = resources.getDimension(R.dimen.settings_list_item_vertical_spacing)
                .toInt()
            setVerticalSpacing(spacing)
            setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(
                    parent: RecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int
                ) {
                    // A position of -1 means no row is selected; it is skipped because items[-1]
                    // would throw.
                    if (position == -1) return
                    Clog.r(TAG, "onItemSelected : $position")
                    (requireActivity() as SettingsActivity).itemEventListener
                        .onItemSelected(position, items[position])
                }
            })
            // Runs only at the first layout: the listener removes itself, then moves focus from
            // the title view into the grid so the list starts focused.
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    mVerticalGridView.removeOnLayoutChangeListener(this)
                    mTitleView.getFocusableView().clearFocus()
                    mVerticalGridView.requestFocus()
                }
            })
        }

        mRecyclerAdapter.setAdapterListener(
            object : SettingListAdapter.AdapterListener {
                override fun onItemClick(itemId: Int) {
                    // The adapter reports an item id, which is mapped back to a list index; the id
                    // must belong to an entry in items, since getPosition returns -1 otherwise.
                    val item = items[getPosition(itemId)]
                    onItemClicked(item)
                }

                override fun onItemLongClick(itemId: Int): Boolean {
                    val item = items[getPosition(itemId)]
                    Clog.d(TAG, "onItemLongClick - $item")
                    onItemLongClicked(item)
                    // Returning true marks the long click as consumed.
                    return true
                }
            })

        return rootView
    }

    override fun onStart() {
        super.onStart()
        Clog.r(TAG, "onStart")
        mTitleView.setTitle(getString(getTitleId()))
        mTitleView.setButtonIcon(getIconId())
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only key-down events are handled; everything else returns false so the activity carries
        // on with its own handling.
        if (event!!.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_MENU -> {
                    handleMenuKey()
                    return true
                }
                // DOWN from the title icon moves focus into the grid and reports row 0 as selected
                // so the detail pane updates; this expects items to be non-empty.
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (mTitleView.getFocusableView().hasFocus()) {
                        mTitleView.getFocusableView().clearFocus()
                        mVerticalGridView.requestFocus()
                        (requireActivity() as SettingsActivity).itemEventListener
                            .onItemSelected(0, items[0])
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // UP on the first row hands focus to the title icon instead of leaving the
                    // list, and tells the activity, which clears the detail text.
                    if (mVerticalGridView.selectedPosition == 0) {
                        mVerticalGridView.clearFocus()
                        mTitleView.getFocusableView().requestFocus()
                        (requireActivity() as SettingsActivity)
                                .itemEventListener
                                .onTitleIconSelected()
                        return true
                    }
                }
            }
        }

        return false
    }

    abstract fun newItems(): ArrayList<SettingsItem>

    abstract fun onTitleIconClicked()

    abstract fun onItemClicked(item: SettingsItem)

    open fun onItemLongClicked(item: SettingsItem) {}

    abstract fun handleMenuKey()

    /**
     * Dismisses the dialog this fragment showed before, so a new dialog replaces the previous one
     * rather than stacking on it.
     */
    fun showDialog(dialog: CommonDialog, dialogTag: String) {
        mCurrentDialog?.dismiss()
        mCurrentDialog = dialog.apply {
            showDialog(this@BaseSettingsFragment.fragmentManager, dialogTag, this@BaseSettingsFragment.requireActivity())
        }
    }

    fun setSelectedPosition(position: Int) {
        // Negative positions, such as -1 from getPosition for an unknown id, are ignored.
        if (position >= 0) {
            mVerticalGridView.requestFocus()
            mVerticalGridView.selectedPosition = position
        }
    }

    fun updateItem(item: SettingsItem) {
        // Replaces the first entry with the same id and refreshes only that row; if no id matches,
        // nothing changes.
        for (i in 0 until items.size) {
            if (items[i].id == item.id) {
                items[i] = item
                mRecyclerAdapter.notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Linear scan by id that returns -1 when absent; for example, with item ids [3, 7], itemId 7
     * gives 1.
     */
    fun getPosition(itemId: Int): Int {
        for (i in 0 until items.size) {
            if (itemId == items[i].id) {
                return i
            }
        }
        return -1
    }

    /**
     * Precondition: itemId must be present in items, otherwise the index is -1 and the lookup
     * throws.
     */
    fun getItem(itemId: Int): SettingsItem {
        return items[getPosition(itemId)]
    }
}

/*
 * Hosts a three-mode group manager (show/hide, pin, reorder pinned) for TV, movie or series
 * content, picked by the constructor's type. A category list on the left drives everything.
 * Focusing a category swaps the group grid's adapter, and focusing a group row loads the content
 * grid on the right through the selected GridHelper. The class of the group grid's current adapter
 * is the shared mode flag that key, back and visibility handling test with `is`. The helper must
 * be chosen before the init methods run, because initChannelView takes its adapter from it.
 */
package tv.solvinia.mol3.register.managegroups

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.common.dialog.BaseDialog
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.favoriteeditor.BaseAdapter
import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.favoriteeditor.BasePresenter
import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.register.CategoryItemData
import tv.solvinia.mol3.register.CategoryItemView
import tv.solvinia.mol3.register.CategoryLayout
import tv.solvinia.mol3.register.ChannelKeyCallback
import tv.solvinia.mol3.register.GridData
import tv.solvinia.mol3.register.PageUpDownVerticalGridView
import tv.solvinia.mol3.register.groupsetup.CheckBoxGridData
import tv.solvinia.mol3.register.managegroups.pinned.PinnedGridData
import tv.solvinia.mol3.register.managegroups.pinned.PinnedItemView
import tv.solvinia.mol3.register.managegroups.pinned.StickyHeaderPinnedItemView
import tv.solvinia.mol3.register.managegroups.reorder.PinnedReorderItemView
import tv.solvinia.mol3.register.managegroups.showhide.HeaderItemDecoration
import tv.solvinia.mol3.register.managegroups.showhide.StickableGridData
import tv.solvinia.mol3.register.managegroups.showhide.StickyHeaderCheckBoxItemView
import tv.solvinia.mol3.register.managegroups.tv.GridHelperImplTv
import tv.solvinia.mol3.register.managegroups.vod.GridHelperImplMovie
import tv.solvinia.mol3.register.managegroups.vod.GridHelperImplSeries
import tv.solvinia.stream.R as StreamR

@AndroidEntryPoint
class ManageGroupFragment(val type: Int) : Hilt_ManageGroupFragment(), BackPressFragment, ChannelKeyCallback, IDispatchKeyEvent {
    private lateinit var categoryLayout: CategoryLayout
    private lateinit var groupTitleView: TextView
    private lateinit var groupCountView: TextView

    private lateinit var contentCountView: TextView
    private lateinit var contentDescView: TextView

    private lateinit var contentGridIntroTextView: TextView
    private lateinit var contentTitleView: TextView
    private lateinit var contentGridIntroContainer: RelativeLayout
    private lateinit var contentGridContainer: RelativeLayout
    private lateinit var contentHelpContainer: View

    private lateinit var contentGridView: PageUpDownVerticalGridView
    private lateinit var groupGridView: PageUpDownVerticalGridView
    private lateinit var itemDecoration: RecyclerView.ItemDecoration

    private lateinit var helper: GridHelper
    /**
     * Holds the delayed content-count load started by the latest group focus, so a newer focus can
     * cancel it.
     */
    private var job: Job? = null

    // Pending messages throttle moving a pinned item while in move mode
    private val handler = Handler(Looper.getMainLooper())

    @Inject
    lateinit var helperVod: GridHelperImplMovie

    @Inject
    lateinit var helperVodSeries: GridHelperImplSeries

    /**
     * Non-null only while the confirm dialog is showing. The dismiss listener resets it.
     */
    private var dialog: BaseDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Hilt injects helperVod and helperVodSeries before onCreateView runs, so they can be
        // picked here. The TV helper is created directly instead.
        helper = when (type) {
            MANAGE_GROUP_TYPE_TV -> GridHelperImplTv()
            MANAGE_GROUP_TYPE_VOD -> helperVod
            MANAGE_GROUP_TYPE_SERIES -> helperVodSeries
            else -> {
                throw Exception()
            }
        }



        val root = inflater.inflate(R.layout.fragment_manage_groups, container, false)
        categoryLayout = root.findViewById(R.id.category_layout_content_mgr_manage_groups)
        groupTitleView =
            root.findViewById(R.id.text_view_title_first_group_list_manage_groups)
        groupCountView =
            root.findViewById(R.id.text_view_title_second_group_list_manage_groups)
        contentDescView =
            root.findViewById(R.id.text_view_intro_desc_content_list_manage_groups)
        // The group grid comes from the layout and is tuned through its own paging fields. The
        // content grid below gets a different page size.
        groupGridView = root.findViewById<PageUpDownVerticalGridView>(R.id.grid_view_group_list_manage_groups).apply {
            firstItemPosition = 1
            pageItemCount = 10
        }

        contentGridIntroContainer =
            root.findViewById(R.id.container_intro_content_list_manage_groups)
        contentGridIntroTextView =
            root.findViewById(R.id.text_view_intro_title_second_content_list_manage_groups)
        contentGridContainer = root.findViewById(R.id.container_content_list_manage_groups)
        contentHelpContainer = root.findViewById(R.id.container_group_help_layout)
        contentTitleView =
            root.findViewById(R.id.text_view_title_first_content_list_manage_groups)
        contentCountView =
            root.findViewById(R.id.text_view_title_second_content_list_manage_groups)
        contentGridView = root.findViewById<PageUpDownVerticalGridView>(R.id.grid_view_content_list_manage_groups).apply {
            pageItemCount = 11

        }

        // Order matters: initGroupView creates itemDecoration, which setGroupAdapter uses when the
        // category focus listener first fires.
        initCategoryView()
        initGroupView()
        initChannelView()
        return root
    }

    private fun initCategoryView() {
        categoryLayout.setBackKeyListener { onBackPressed() }

        val adapter = categoryLayout.adapter
        adapter.setItems(ArrayList<CategoryItemData>().apply {
            add(CategoryItemData(ID_SHOW_HIDE, null, StreamR.string.show_hide_groups, null))
            add(CategoryItemData(ID_PIN, null, StreamR.string.pin_groups, null))
            add(CategoryItemData(ID_PINNED_ORDER, null, StreamR.string.reorder_pinned_groups, null))
        })

        // Focusing a category rebuilds the group grid with that category's adapter. Focusability
        // follows whether it has any rows, and the right-arrow handler reads that to decide
        // whether to move focus.
        adapter.setOnItemFocusChangeListener(object : View.OnFocusChangeListener {
            private var lastFocused: View? = null
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    return
                }

                // Clears the highlight set when focus left this item to the right, so only the
                // focused state shows.
                v.isSelected = false

                // Refocusing the same category, for example when coming back from the group grid,
                // keeps the current adapter and its scroll state instead of rebuilding it.
                if (lastFocused != null && lastFocused == v) {
                    return
                }


                val item = (v as CategoryItemView).item
                setGroupAdapter((item as CategoryItemData).id)
                groupGridView.isFocusable = (groupGridView.adapter as BaseAdapter).items.isNotEmpty()
                lastFocused = v
            }
        })

        // Clicking a category only moves focus. The adapter was already swapped when the item
        // gained focus.
        adapter.setOnItemClickListener {
            groupGridView.requestFocus()
        }

        categoryLayout.gridView.let {
            it.setOnFocusSearchListener(object : BaseVerticalGridView.OnFocusSearchListener {
                override fun onFocusSearch(direction: Int, searchedBySuper: View?): View? {
                    // Up leaves the list for the title area. Right goes to the group grid only
                    // when it has rows; otherwise focus stays put.
                    if (direction == View.FOCUS_UP) {
                        return categoryLayout.titleLayout.getFocusableView()
                    }
                    if (direction == View.FOCUS_RIGHT) {
                        if (groupGridView.isFocusable) {
                            // Keeps the current category marked while focus sits in the group
                            // grid, and swaps the intro panel for the content panel.
                            it.getChildAt(it.selectedPosition).isSelected = true
                            switchContentContainerVisibility(false)
                            return groupGridView
                        }
                    }
                    return null
                }
            })
        }
    }

    private fun initGroupView() {

        groupGridView.setOnFocusSearchListener(object : BaseVerticalGridView.OnFocusSearchListener {
            // In reorder mode with an item in move mode, up/down move that item instead of focus.
            // Returning true consumes the key even when the throttle drops the move.
            override fun onPreFocusSearch(direction: Int): Boolean {
                if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                    val moveModeChild = getMoveModeItemView()
                    if (moveModeChild != null) {
                        if (!handler.hasMessages(MSG_MOVE_PINNED_ITEM)) {
                            moveItem(groupGridView.getChildAdapterPosition(moveModeChild), direction)
                            handler.sendMessageDelayed(handler.obtainMessage(MSG_MOVE_PINNED_ITEM), 200)
                        }
                        return true
                    }
                }
                return false
            }

            // Focus is frozen while an item is in move mode. Otherwise right enters the content
            // grid, and left goes back to the categories and restores the intro panel.
            override fun onFocusSearch(direction: Int, searchedBySuper: View?): View? =
                if (getMoveModeItemView() != null) {
                    null
                } else when (direction) {
                    View.FOCUS_RIGHT -> contentGridView
                    View.FOCUS_LEFT -> {
                        switchContentContainerVisibility(true)
                        categoryLayout
                    }
                    else -> null
                }
        })

        // Marks rows whose data is a StickableGridData with isSticky set as headers. It is
        // attached only for the show/hide and pin adapters.
        itemDecoration = HeaderItemDecoration(groupGridView) {
            ((groupGridView.adapter as BaseAdapter).items[it] as? StickableGridData)?.isSticky == true
        }
    }

    private fun moveItem(adapterPosition: Int, direction: Int) {
        // Up targets the row above, anything else the row below. Moves past either end are
        // ignored.
        val targetIndex = if (direction == View.FOCUS_UP) adapterPosition - 1 else adapterPosition + 1
        val adapter = groupGridView.adapter as PinOrderAdapter
        if (targetIndex < 0 || targetIndex >= adapter.itemCount) {
            return
        }
        // Swaps the two rows. Afterwards items[adapterPosition] holds the displaced row. Example:
        // moving row 3 down puts movedItem at 4 and the old row 4 at 3, then reports (movedItem,
        // old row 4, 3, 4).
        val movedItem = adapter.items[adapterPosition] as PinnedGridData
        adapter.setItem(adapterPosition, adapter.items[targetIndex] as PinnedGridData)
        adapter.setItem(targetIndex, movedItem)
        adapter.notifyItemMoved(adapterPosition, targetIndex)

        // The helper gets the moved item, the item it swapped with (now at the old position), and
        // both positions.
        helper.onPinnedPositionChanged(movedItem, adapter.items[adapterPosition] as PinnedGridData, adapterPosition, targetIndex)
    }

    private fun getMoveModeItemView(): PinnedReorderItemView? {
        // Only the reorder adapter has move mode. Its children are all PinnedReorderItemView, so
        // the cast is valid there. Only laid-out children are scanned, and the first in move mode
        // wins.
        if (groupGridView.adapter is PinOrderAdapter) {
            val childCount = groupGridView.childCount - 1
            for (i in 0..childCount) {
                if ((groupGridView.getChildAt(i) as PinnedReorderItemView).isMoveMode) {
                    return groupGridView.getChildAt(i) as PinnedReorderItemView
                }
            }
        }
        return null
    }

    private fun initChannelView() {
        // The content grid keeps one adapter from the helper for the fragment's lifetime. Group
        // focus changes only refresh it.
        contentGridView.adapter = helper.getAdapter()
        // Only left leaves the content grid, back to the group grid.
        contentGridView.setOnFocusSearchListener { direction, _ ->
            if (direction == View.FOCUS_LEFT) {
                groupGridView
            } else null
        }
    }

    private fun setGroupAdapter(categoryId: Int) {
        val titleResId: Int
        val helperTextResId: Int
        val descResId: Int

        when (categoryId) {
            ID_SHOW_HIDE -> {
                groupGridView.adapter = getHideAdapter()
                // Removing before adding keeps RecyclerView from stacking a second copy of the
                // same decoration across category switches.
                groupGridView.removeItemDecoration(itemDecoration)
                groupGridView.addItemDecoration(itemDecoration)
                titleResId = StreamR.string.all_groups
                helperTextResId = StreamR.string.to_show_or_hide_group
                descResId = StreamR.string.show_and_hide_desc
            }
            ID_PIN -> {
                groupGridView.adapter = getPinnedAdapter()
                groupGridView.removeItemDecoration(itemDecoration)
                groupGridView.addItemDecoration(itemDecoration)
                titleResId = StreamR.string.shown_groups
                helperTextResId = StreamR.string.to_pin_or_unpin_group
                descResId = StreamR.string.pin_groups_desc
            }
            ID_PINNED_ORDER -> {
                groupGridView.adapter = getPinOrderAdapter()
                // Reorder rows get no sticky headers.
                groupGridView.removeItemDecoration(itemDecoration)
                titleResId = StreamR.string.pinned_groups
                helperTextResId = StreamR.string.to_change_group_position
                // -1 marks "no description" and is turned into empty text below.
                descResId = -1
            }
            else -> {
                throw Exception()
            }
        }

        groupTitleView.text = getString(titleResId)
        contentGridIntroTextView.text = getString(helperTextResId)
        if (descResId == -1) {
            contentDescView.text = ""
        } else {
            contentDescView.text = getString(descResId)
        }

        // The count text depends on selectedPosition and the new adapter's contents, so it is
        // written after the first layout following the swap. The listener then removes itself so
        // it runs once per swap.
        groupGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                groupCountView.text = when (categoryId) {
                    ID_SHOW_HIDE -> getGroupGridCountStringHide()
                    ID_PIN -> getGroupGridCountStringPinned()
                    ID_PINNED_ORDER -> getGroupGridCountStringPinOrder()
                    else -> throw Exception()
                }
                groupGridView.removeOnLayoutChangeListener(this)
            }
        })
    }

    private fun getHideAdapter(): BaseAdapter {
        val newAdapter = StickHeaderGroupAdapter()
        newAdapter.setItems(helper.getGroupGridData())

        // Also refreshes the "position/total" counter on each focus, since in show/hide mode the
        // counter tracks the selected row.
        newAdapter.setOnItemFocusChangeListener(object : GroupGridFocusChaneListener() {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    groupCountView.text = getGroupGridCountStringHide()
                }
                super.onFocusChange(v, hasFocus)
            }
        })

        // Unchecking a row (hiding a shown group) whose data the helper reports as to-be-removed
        // needs confirmation first. Checking, or unchecking other rows, toggles at once.
        newAdapter.setOnItemClickListener {
            it as StickyHeaderCheckBoxItemView
            if (it.isChecked) {
                val item = it.item as StickableGridData
                if (helper.containsToBeRemovedData(item)) {
                    showConfirmDialog {
                        toggleHideItem(it)
                    }
                    return@setOnItemClickListener
                }
            }
            toggleHideItem(it)
        }
        return newAdapter
    }

    private fun getPinnedAdapter(): BaseAdapter {
        val newAdapter = PinnedAdapter()
        newAdapter.setItems(helper.getGroupGridDataShown(resources))
        newAdapter.setOnItemFocusChangeListener(GroupGridFocusChaneListener())
        // The view flips its own pin state first, so the helper gets the new value.
        newAdapter.setOnItemClickListener {
            val view = it as PinnedItemView
            view.showPin(!view.isPinned)
            helper.onPinned(view.item as PinnedGridData, view.isPinned)
        }
        return newAdapter
    }

    private fun getPinOrderAdapter(): BaseAdapter {
        val newAdapter = PinOrderAdapter()
        newAdapter.setItems(helper.getGroupGridDataPinned())
        newAdapter.setOnItemFocusChangeListener(GroupGridFocusChaneListener())
        // Clicking toggles move mode on the row. While it is on, the group grid's up/down keys
        // move the row.
        newAdapter.setOnItemClickListener {
            it as PinnedReorderItemView
            it.enableMoveMode(!it.isMoveMode)
        }
        return newAdapter
    }

    /**
     * The view's checkbox is toggled, and view.isChecked is passed on as the new shown state.
     */
    private fun toggleHideItem(view: StickyHeaderCheckBoxItemView) {
        view.checkBox.isChecked = !view.checkBox.isChecked
        val item = view.item as CheckBoxGridData
        helper.onShown(item, view.isChecked)
    }

    /**
     * Reorder mode and the key handlers tell the three modes apart by these three adapter classes,
     * so each mode needs its own class.
     */
    private class StickHeaderGroupAdapter : BaseAdapter() {
        override fun newPresenter(): Presenter {
            return object : BasePresenter() {
                override fun getItemView(context: Context): View {
                    return StickyHeaderCheckBoxItemView(context)
                }
            }
        }
    }

    private class PinOrderAdapter : BaseAdapter() {
        override fun newPresenter(): Presenter {
            return object : BasePresenter() {
                override fun getItemView(context: Context): View {
                    return PinnedReorderItemView(context)
                }
            }
        }
    }

    private class PinnedAdapter : BaseAdapter() {
        override fun newPresenter(): Presenter {
            return object : BasePresenter() {
                override fun getItemView(context: Context): View {
                    return StickyHeaderPinnedItemView(context)
                }
            }
        }
    }

    /**
     * At most one dialog is shown. A call made while one is open is dropped along with its action.
     * The action runs only for button index 0, and any button closes the dialog.
     */
    private fun showConfirmDialog(function: () -> Unit) {
        if (dialog == null) {
            dialog = TwoButtonDialog(
                getString(StreamR.string.warning),
                getString(StreamR.string.desc_group_hide_confirm_dialog_v2),
                null,
                getString(StreamR.string.ok),
                getString(StreamR.string.cancel),
                R.drawable.ic_round_border_error,
                1,
                null
            ).apply {
                setHoldLastSelectMode(true)
                setOnButtonClickListener {
                    if (it == 0) {
                        function()
                    }
                    dismiss()
                }
                setOnDismissListener {
                    // Clearing the field on dismiss lets the next request build a fresh dialog.
                    this@ManageGroupFragment.dialog = null
                }
            }.also { it.show(parentFragmentManager, "TwoButtonDialog") }
        }
    }

    /**
     * Header rows are not groups, so headers above the selection are subtracted. Example:
     * selection at 5 with headers at 0 and 3 scans indices 4 down to 0, counts 2, and shows 5 - 2
     * + 1 = 4.
     */
    private fun getGroupGridCountStringHide(): String {
        var numberOfStickies = 0
        groupGridView.adapter?.let { adapter->
            var i = groupGridView.selectedPosition - 1
            while (i >= 0) {
                if (((adapter as BaseAdapter).items[i] as StickableGridData).isSticky) {
                    numberOfStickies++
                }
                i--
            }
        }

        return StringBuilder().apply{
            append(groupGridView.selectedPosition - numberOfStickies + 1)
            append('/')
            append(helper.getGroupGridDataSizeWithoutServerData())
        }.toString()
    }

    /**
     * Pin mode shows a fixed total from the helper instead of a position.
     */
    private fun getGroupGridCountStringPinned(): String {
        return helper.getShownGroupGridDataSizeWithoutServerData().toString()
    }

    private fun getGroupGridCountStringPinOrder(): String {
        // Reorder mode shows just the row count. With no adapter, the null becomes the text
        // "null".
        return groupGridView.adapter?.itemCount.toString()
    }

    private fun switchContentContainerVisibility(isIntro: Boolean) {

        // The intro shows the help text for the chosen category. The content branch shows the
        // content grid, and the help panel only in show/hide mode.
        if (isIntro) {
            contentGridIntroContainer.visibility = View.VISIBLE
            contentGridContainer.visibility = View.GONE
            contentHelpContainer.visibility = View.GONE
        } else {
            contentGridIntroContainer.visibility = View.GONE
            contentGridContainer.visibility = View.VISIBLE
            if (groupGridView.adapter is StickHeaderGroupAdapter) {
                contentHelpContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Back steps out one level and is always consumed. From the categories it pops this fragment.
     * In reorder move mode it only ends move mode. Otherwise focus returns to the categories and
     * the intro panel comes back.
     */
    override fun onBackPressed(): Boolean {
        if (categoryLayout.hasFocus()) {
            parentFragmentManager.popBackStack()
        } else {
            getMoveModeItemView()?.also {
                it.enableMoveMode(false)
            }?: run {
                // When the content grid has focus, focus goes through the group grid before the
                // category list takes it.
                if (contentGridView.hasFocus()) {
                    groupGridView.requestFocus()
                }
                categoryLayout.gridView.requestFocus()
                switchContentContainerVisibility(true)
            }
        }
        return true
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        // Red key toggles all groups shown / hidden
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_PROG_RED) {
            if (groupGridView.adapter is StickHeaderGroupAdapter) {
                if (contentGridView.isShown) {
                    if (getNewChecked()) {
                        checkAll(true)
                    } else {
                        // Hiding all needs confirmation if any row holds to-be-removed data,
                        // matching the single-row rule.
                        if ((groupGridView.adapter as StickHeaderGroupAdapter).items.any { helper.containsToBeRemovedData(it as StickableGridData) }) {
                            showConfirmDialog {
                                checkAll(false)
                            }
                        } else {
                            checkAll(false)
                        }
                    }
                }
            }
            return true
        }

        // Any other key goes to the ChannelKeyCallback default handling.
        return super<ChannelKeyCallback>.dispatchKeyEvent(event)
    }

    /**
     * Sends every checkbox row to the helper in one call, then reloads the rows from the helper
     * and redraws them all so each checkbox shows the new state.
     */
    private fun checkAll(check: Boolean) {
        val all = helper.getGroupGridData()
        val checkAll = ArrayList<CheckBoxGridData>()
        all.forEach {
            if (it is CheckBoxGridData) {
                checkAll.add(it)
            }
        }
        helper.onShown(checkAll, check)

        val adapter = groupGridView.adapter as BaseAdapter
        adapter.setItems(all)
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    /**
     * Decides the red key's target state. Mixed states give true (check all). A uniform state
     * gives its opposite, and no checkbox rows give true. Example: all checked returns false,
     * which hides all.
     */
    private fun getNewChecked(): Boolean {
        var previousCheck: Boolean? = null
        (groupGridView.adapter as BaseAdapter).items.forEach {
            if (it is CheckBoxGridData) {

                if (previousCheck == null) {
                    previousCheck = it.isChecked
                } else if (previousCheck != it.isChecked) {
                    return true
                }
            }
        }
        previousCheck?.let {
            return !it
        }
        return true
    }

    /**
     * Reports which grid the channel-key handling should act on, or null when neither grid holds
     * focus.
     */
    override fun getFocusedView(): PageUpDownVerticalGridView? {
        return if (groupGridView.hasFocus()) {
            groupGridView
        } else if (contentGridView.hasFocus()) {
            contentGridView
        } else null
    }

    /**
     * Channel keys are switched off while a row is in move mode, so they cannot disturb the
     * reorder.
     */
    override fun isChannelKeyAvailable(): Boolean {
        return getMoveModeItemView() == null
    }

    /**
     * Each adapter gets its own instance, so lastFocusedGroupData tracks only that adapter's rows.
     * On each group focus the listener refreshes the content grid and starts a delayed count load.
     */
    private open inner class GroupGridFocusChaneListener : View.OnFocusChangeListener {
        private var lastFocusedGroupData: GridData? = null
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (!hasFocus) {
                return
            }

            val groupGridData = (v as BaseGridItemView).item as GridData
            // For a group the helper reports as adult, the content list is cleared and the content
            // grid cannot take focus.
            val locked = helper.isAdult(groupGridData)

            val adapter = contentGridView.adapter
            if (adapter != null) {
                if (locked) {
                    helper.clearItems()
                }
                contentGridView.isFocusable = locked.not() && adapter.itemCount != 0

                // The content selection resets only when a different group gains focus, so
                // refocusing the same group keeps its position.
                if (lastFocusedGroupData != groupGridData) {
                    contentGridView.setSelectedPosition(0)
                }
                adapter.notifyDataSetChanged()
            } else {
                Clog.w(TAG, "adapter clear failed. adapter must not be null")
            }

            contentTitleView.text = groupGridData.name
            // The count is blank until the delayed load below fills it.
            contentCountView.text = ""

            // Cancelling the previous job and waiting 100 ms means fast scrolling through groups
            // loads only the group focus stops on. Adult groups get a count without loading their
            // items.
            job?.cancel()
            job = lifecycleScope.launch {
                delay(100)
                val contentCount = if (locked.not()) {
                    helper.onGroupSelected(groupGridData)
                } else {
                    helper.getContentCount(groupGridData)
                }
                contentCountView.text = contentCount.toString()
                // Focusability is decided again from the loaded count, since the adapter's
                // itemCount above may predate the load.
                contentGridView.isFocusable = locked.not() && contentCount != 0
            }

            lastFocusedGroupData = groupGridData
        }
    }

    companion object {
        /**
         * Values for the constructor's type.
         */
        const val MANAGE_GROUP_TYPE_TV = 100
        const val MANAGE_GROUP_TYPE_VOD = 101
        const val MANAGE_GROUP_TYPE_SERIES = 102

        /**
         * Ids of the three category rows, used to pick the group adapter.
         */
        const val ID_SHOW_HIDE = 1000
        const val ID_PIN = 1010
        const val ID_PINNED_ORDER = 1020

        /**
         * Message code for the move throttle, checked with hasMessages.
         */
        const val MSG_MOVE_PINNED_ITEM = 1

        private const val TAG = "ManageGroupFragment"
    }

}

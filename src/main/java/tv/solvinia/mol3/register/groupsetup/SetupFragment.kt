/*
 * Drives a three-step group setup screen for TV, VOD and series content. It has a left category
 * panel with a next button, a check box grid of groups and a content grid. The GridHelper held in
 * currentHelper supplies the group data and the content adapter; changeHelper swaps it in, reloads
 * the group grid and updates the step title and highlight. Focusing a group schedules a short
 * delayed content load through the helper, and the red key toggles every group check box.
 * Subclasses choose the helpers, the group adapter, the back-stack order and what the next button
 * does.
 */
package tv.solvinia.mol3.register.groupsetup

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.favoriteeditor.BaseAdapter
import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.register.ChannelKeyCallback
import tv.solvinia.mol3.register.GridData
import tv.solvinia.mol3.register.OnFocusSearchListener
import tv.solvinia.mol3.register.PageUpDownVerticalGridView
import tv.solvinia.mol3.register.commongrid.GridItemSelectFragment

/**
 * The server given here is passed to the helper each time group data is fetched, in changeHelper
 * and in checkAll.
 */
abstract class SetupFragment(private val server: OttServer) : GridItemSelectFragment(), BackPressFragment, ChannelKeyCallback {

    private lateinit var categoryTitleTextView: TextView

    lateinit var categorySecondSubTitleTextView: TextView
    lateinit var categoryDescTextView: TextView

    lateinit var stepViewTv: View
    lateinit var stepViewVod: View
    lateinit var stepViewTvSeries: View

    lateinit var nextButton: Button

    lateinit var groupGrid: PageUpDownVerticalGridView
    lateinit var contentGrid: PageUpDownVerticalGridView

    private lateinit var noGroupsView: TextView
    internal lateinit var noChannelsView: TextView

    private lateinit var contentHelpContainer: View

    /**
     * Pending delayed content load for the last focused group; it is cancelled and replaced
     * whenever a different group gains focus.
     */
    var job: Job? = null

    /**
     * Set only through changeHelper, which onCreateView calls first; the next button, the group
     * focus listener, the red key and back press all act on it.
     */
    lateinit var currentHelper: GridHelper

    abstract fun initSteps()
    abstract fun getAdapter(): BaseAdapter
    /**
     * Returns the helper to show on back press, or null to stay on the current one.
     */
    abstract fun getBackStackHelper(helper: GridHelper): GridHelper?
    abstract fun getHelper(): GridHelper
    abstract fun isSupportSelectAll(): Boolean
    abstract fun onNextButtonClick(helper: GridHelper)

    override fun isChannelKeyAvailable(): Boolean {
        return true;
    }

    /**
     * Returns null, so no grid is reported as focused to the channel key handling.
     */
    override fun getFocusedView(): PageUpDownVerticalGridView? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_group_setup, container, false)

        val categoryLayout = rootView.findViewById<GroupSetupCategoryLayout>(R.id.container_category_group_setup)
        // Focus leaving the category panel to the right goes to the group grid; other directions
        // give null.
        categoryLayout.setFocusSearchListener(object : OnFocusSearchListener {
            override fun onFocusSearch(direction: Int, focused: View?): View? {
                // 오른쪽 방향이동은 group grid로
                if (direction == View.FOCUS_RIGHT){
                    return groupGrid
                }
                return null
            }
        })

        categoryTitleTextView = rootView.findViewById(R.id.text_view_title_category_group_setup)
        categorySecondSubTitleTextView = rootView.findViewById(R.id.text_view_sub_title_second_category_group_setup)
        categoryDescTextView = rootView.findViewById(R.id.text_view_desc_category_group_setup)

        stepViewTv = rootView.findViewById<View>(R.id.steps_item_content_group_setup_first)
        stepViewVod = rootView.findViewById<View>(R.id.steps_item_content_group_setup_second)
        stepViewTvSeries = rootView.findViewById<View>(R.id.steps_item_content_group_setup_third)

        nextButton = rootView.findViewById(R.id.button_next_category_group_setup)
        groupGrid = rootView.findViewById(R.id.grid_checkbox_group_setup)
        contentGrid = rootView.findViewById(R.id.grid_content_group_setup)

        noGroupsView = rootView.findViewById(R.id.text_view_grid_checkbox_group_setup)
        noChannelsView = rootView.findViewById(R.id.text_view_grid_content_group_setup)

        contentHelpContainer = rootView.findViewById(R.id.container_group_setup_help_layout)

        // Reads currentHelper at click time, so the click follows whichever helper changeHelper
        // last set.
        nextButton.setOnClickListener { onNextButtonClick(currentHelper) }

        groupGrid.setOnFocusSearchListener(object : BaseVerticalGridView.OnFocusSearchListener {
            override fun onFocusSearch(direction: Int, searchedBySuper: View?): View? {
                //화살표 방향이동기능 재정의
                return when (direction) {
                    View.FOCUS_RIGHT -> contentGrid
                    View.FOCUS_LEFT -> nextButton
                    else -> null
                }
            }
        })
        // The adapter must be set here, before setGridAdapterListener and changeHelper, because
        // both cast groupGrid.adapter to BaseAdapter.
        groupGrid.adapter = getAdapter()

        contentGrid.setOnFocusSearchListener(object : BaseVerticalGridView.OnFocusSearchListener {
            override fun onFocusSearch(direction: Int, searchedBySuper: View?): View? {
                //화살표 방향이동기능 재정의
                return when (direction) {
                    View.FOCUS_LEFT -> groupGrid
                    else -> null
                }
            }
        })
        //전체 선택 버튼 도움말 제어
        contentHelpContainer.visibility = if (isSupportSelectAll()) View.VISIBLE else View.GONE

        setGridAdapterListener()
        // initSteps runs before changeHelper because the category title is copied from the step
        // views' title text.
        initSteps()
        changeHelper(getHelper())

        return rootView
    }

    fun initStepsItem(itemView: View, number: String, title: String) {
        itemView.findViewById<TextView>(R.id.text_view_number_group_setup_step_item).text = number
        itemView.findViewById<TextView>(R.id.text_view_title_group_setup_step_item).text = title
    }

    /**
     * Installs the helper's content adapter, refills the group grid and moves the selection to the
     * first group. The group grid takes focus only when it has items. With zero groups it is made
     * unfocusable and noGroupsView is shown instead, so arrow keys from the category panel or the
     * content grid cannot land on an empty grid.
     */
    fun changeHelper(newHelper: GridHelper) {
        currentHelper = newHelper
        contentGrid.adapter = currentHelper.getAdapter()
        val groupAdapter: BaseAdapter = groupGrid.adapter as BaseAdapter
        groupAdapter.setItems(currentHelper.getGroupGridData(server))
        groupGrid.setSelectedPosition(0)
        groupAdapter.notifyDataSetChanged()
        //왼쪽의 Group Grid에 대한 예외처리
        val isEnableFocusGroup = groupAdapter.items.size > 0
        groupGrid.isFocusable = isEnableFocusGroup
        noGroupsView.visibility = if (isEnableFocusGroup) View.GONE else View.VISIBLE

        if (isEnableFocusGroup) {
            groupGrid.requestFocus()
        }

        setCategoryTitleText(newHelper)
        setStepViewSelected(newHelper)
    }

    /**
     * Copies the title of the step view that matches the helper type; any type other than VOD or
     * SERIES uses the TV step title.
     */
    private fun setCategoryTitleText(helper: GroupGridHelper) {
        val title = when (helper.getType()) {
            GridType.VOD -> {
                stepViewVod.findViewById<TextView>(R.id.text_view_title_group_setup_step_item).text
            }
            GridType.SERIES -> {
                stepViewTvSeries.findViewById<TextView>(R.id.text_view_title_group_setup_step_item).text
            }
            else -> {
                stepViewTv.findViewById<TextView>(R.id.text_view_title_group_setup_step_item).text
            }
        }
        categoryTitleTextView.text = title
    }

    /**
     * Highlights exactly one step view; a type outside these three leaves the current highlight
     * unchanged.
     */
    private fun setStepViewSelected(helper: GroupGridHelper) {
        when (helper.getType()) {
            GridType.TV -> {
                stepViewTv.isSelected = true
                stepViewVod.isSelected = false
                stepViewTvSeries.isSelected = false
            }
            GridType.VOD -> {
                stepViewTv.isSelected = false
                stepViewVod.isSelected = true
                stepViewTvSeries.isSelected = false
            }
            GridType.SERIES -> {
                stepViewTv.isSelected = false
                stepViewVod.isSelected = false
                stepViewTvSeries.isSelected = true
            }
        }
    }

    private fun setGridAdapterListener() {
        val adapter = groupGrid.adapter as BaseAdapter
        // Captured by the listener lambda, so it keeps the last focused group from one focus event
        // to the next.
        var prevItem: GridData? = null

        adapter.setOnItemFocusChangeListener { itemView, hasFocus ->
            if (hasFocus) {
                val groupItem = (itemView as BaseGridItemView).item as GridData
                // adult groups clear the content items
                val isAdult = currentHelper.isAdult(groupItem)
                // For an adult group the content items are cleared first, so the focusability
                // check below sees the cleared count.
                if (isAdult) {
                    currentHelper.clearItems()
                }

                val contentAdapter = contentGrid.adapter
                if (contentAdapter != null) {
                    // Content focus is set at once from the current item count, and set again by
                    // the delayed load below when it runs.
                    contentGrid.isFocusable = contentAdapter.itemCount > 0
                }
                if (contentAdapter == null) {
                    Clog.w("GroupSetupFragment", "adapter focus change failed. adapter must not be null")
                }

                // Refocusing the same group does nothing. A new group cancels the pending job, so
                // quick moves through several groups within 100 ms only load the last one.
                if (prevItem == null || prevItem != groupItem) {
                    job?.cancel()
                    job = lifecycleScope.launch {
                        delay(100)
                        // Adult groups only count their content, while other groups load it
                        // through onGroupSelected. Either way the result is the content count that
                        // decides focus and the empty view; for example, a result of 0 shows
                        // noChannelsView.
                        val result = if (isAdult) {
                            currentHelper.getContentCount(groupItem)
                        } else {
                            currentHelper.onGroupSelected(groupItem)
                        }
                        // An adult group's content grid stays unfocusable even when its count is
                        // positive.
                        contentGrid.isFocusable = !isAdult && result > 0
                        if (result > 0) {
                            // Selection moves to the first item only when the helper reports its
                            // data load as synced.
                            if (currentHelper.isDataLoadSynced) {
                                contentGrid.setSelectedPosition(0)
                            }
                            noChannelsView.visibility = View.GONE
                        } else {
                            noChannelsView.visibility = View.VISIBLE
                        }
                    }
                    prevItem = groupItem
                }
            }
        }
    }

    /**
     * Rebuilds the group list from the helper and passes every check box entry with the target
     * state to onShown. It then resets the adapter items and redraws all rows.
     */
    private fun checkAll(checked: Boolean) {
        val dataList = currentHelper.getGroupGridData(server)
        val selectedDataList = arrayListOf<CheckBoxGridData>()
        dataList.forEach {
            if (it is CheckBoxGridData) {
                selectedDataList.add(it)
            }
        }
        currentHelper.onShown(selectedDataList, checked)

        val adapter = groupGrid.adapter as BaseAdapter
        adapter.setItems(dataList)
        val recyclerAdapter = groupGrid.adapter as BaseAdapter
        adapter.notifyItemRangeChanged(0, recyclerAdapter.itemCount)
    }

    /**
     * Picks the state the red key applies. Mixed check boxes give true, a uniform set gives its
     * opposite, and no check boxes give true. For example, three checked boxes give false, so all
     * become unchecked; one checked and one unchecked give true.
     */
    private fun getNewChecked(): Boolean {
        val groupAdapter = groupGrid.adapter as BaseAdapter
        val groupData = groupAdapter.items
        var targetValue: Boolean? = null
        groupData.forEach {
            if (it is CheckBoxGridData) {
                if (targetValue == null) {
                    targetValue = it.isChecked
                } else {
                    if (targetValue != it.isChecked) {
                        return true
                    }
                }
            }
        }
        return targetValue?.not() ?: true
    }

    /**
     * The red key toggles all group check boxes; other keys go to the channel key handling.
     * @see KeyEvent
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key release is handled here; the red key's down event goes on to the channel key
        // handling.
        if (event.action == KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_PROG_RED -> {
                    if (isSupportSelectAll()) {
                        if (groupGrid.hasFocus()) {
                            val isAllUnChecked = getNewChecked()
                            checkAll(isAllUnChecked)
                        }
                    }
                    // The red key release is consumed even when select-all is unsupported or the
                    // group grid lacks focus.
                    return true
                }
            }
        }
        return super<ChannelKeyCallback>.dispatchKeyEvent(event)
    }

    /**
     * Always reports the back press as handled; with no back-stack helper the screen stays as it
     * is.
     */
    override fun onBackPressed(): Boolean {
        val backStackHelper = getBackStackHelper(currentHelper)
        backStackHelper?.run {
            changeHelper(this)
        }
        return true
    }
}

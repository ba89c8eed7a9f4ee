package tv.solvinia.mol3.notification

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch


import tv.solvinia.mol3.notification.db.NotificationEntity

import tv.solvinia.mol3.common.dialog.BaseDialog
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real.R
import tv.solvinia.stream.R as StreamR

import tv.solvinia.mol3.live.Logger

class NotificationDialog(viewToAttachBlur: ViewGroup) : BaseDialog(viewToAttachBlur) {
    companion object {
        private const val TAG = "NotificationDialog"
        private const val ID_EMPTY_ITEM = -1L
        private const val NOTIFICATION_POPUP_READ_STATE = 1
        private const val UPGRADE_PACKAGE = "tv.solvinia.real.upgrade"
    }

    private lateinit var browseLayout: BrowseFrameLayout
    private lateinit var allBtn: Button
    private lateinit var unreadBtn: Button
    private lateinit var titleView: CommonTitleView
    private lateinit var loadingView: ProgressBar
    private lateinit var gridContainer: FrameLayout
    private lateinit var gridView: VerticalGridView
    private lateinit var gridAdapter: ArrayObjectAdapter
    private lateinit var gridPresenter: VerticalGridPresenter
    private lateinit var gridViewHolder: Presenter.ViewHolder
    private lateinit var lastBtn: Button
    private var focusedItem: NotificationItemView? = null
    private var items: List<NotificationEntity>? = null

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO.plus(job))
    private var selectedPosition = -1
    private fun isLoading() : Boolean = loadingView.visibility == View.VISIBLE
    private fun loadAll() {
        scope.launch {
            items = NotificationRepository.getAll()
            activity?.runOnUiThread {
                selectedPosition = -1
                refreshGrid()
            }
        }
    }
    private fun loadUnread() {
        scope.launch {
            items = NotificationRepository.getUnread()
            activity?.runOnUiThread {
                selectedPosition = -1
                refreshGrid()
            }
        }
    }
    private fun readAll() {
        showLoading()
        scope.launch {
            NotificationRepository.markAllRead()
            // Under the unread filter every item is now read, so the list is emptied without a
            // second query. Under the all filter the list is fetched again to pick up the new read
            // states.
            if (lastBtn == unreadBtn) {
                items = ArrayList()
            } else {
                items = NotificationRepository.getAll()
            }
            // The work above runs on the IO dispatcher, and views may only be changed on the UI
            // thread. If the dialog is no longer attached, activity is null and this block is
            // skipped, so loading stays shown.
            activity?.runOnUiThread {
                hideLoading()
                refreshGrid()
            }
        }
    }
    private fun launchUpgrade(data: NotificationEntity) {
        // Clicks on any other type do nothing, including the empty placeholder row. The dialog is
        // dismissed after the attempt whether or not the upgrade app could be launched.
        if (data.type == 100) {
            val launchIntent = activity!!.packageManager.getLaunchIntentForPackage(UPGRADE_PACKAGE)
            if (launchIntent != null) {
                startActivity(launchIntent)
            } else {
                Logger.error(TAG, "$UPGRADE_PACKAGE is not installed")
                Toast.makeText(
                    context,
                    context!!.getString(StreamR.string.not_installed, UPGRADE_PACKAGE),
                    Toast.LENGTH_SHORT
                ).show()
            }
            dismiss()
        }
    }
    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }
    private fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    private val focusListener = View.OnFocusChangeListener { v, hasFocus ->
        Logger.info(TAG, "GridView onFocusChange hasFocus:$hasFocus")
        if (hasFocus) {
            (v as? NotificationItemView)?.let {
                focusedItem = it
                // Focusing an unread item counts as reading it. The entity, the stored state and
                // the new-icon are all updated at once, so a later refresh does not show it as
                // unread again.
                it.data?.let { data ->
                    if (data.state == 0) {
                        data.state = NOTIFICATION_POPUP_READ_STATE
                        NotificationRepository.updateReadState(data.autoNum, NOTIFICATION_POPUP_READ_STATE)
                        it.newIcon.visibility = View.INVISIBLE
                    }
                }
                focusedItem?.updateFocus(it.data, true)
            }
        } else {
            focusedItem?.updateFocus(null, false)
        }
    }
    private fun showReadAllDialog() {
        scope.launch {
            // The unread count is queried on the IO dispatcher. With zero unread items only a
            // toast is shown, so the confirm prompt never opens when there is nothing to mark.
            val unreadCount = NotificationRepository.getUnreadCount()
            activity?.let { hostActivity ->
                hostActivity.runOnUiThread {
                    if(unreadCount == 0){
                        Toast.makeText(
                            hostActivity,
                            hostActivity.getString(StreamR.string.no_unread_notification),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        TwoButtonDialog(
                            getString(StreamR.string.mark_all_notification_read),
                            getString(StreamR.string.notification_rea_dall_popup_msg),
                            null,
                            getString(StreamR.string.ok),
                            getString(StreamR.string.cancel),
                            R.drawable.ic_round_border_notification_readall_icon,
                            1
                        ).apply { setOnButtonClickListener {
                            // Only result 0 starts readAll; any other result leaves everything
                            // unchanged.
                            when(it){
                                0 ->{
                                    readAll()
                                }
                            }
                        } }.show(requireActivity().supportFragmentManager, "TwoButtonDialog")
                    }
                }
            }
        }
    }
    /**
     * Each refresh builds a new adapter and rebinds it through the presenter rather than changing
     * the old one. The saved selection is restored only when selectedPosition is not -1, and
     * loadAll/loadUnread set it to -1 first, so switching filters starts at the top.
     */
    private fun refreshGrid() {
        gridAdapter = ArrayObjectAdapter(NotificationItemPresenter(focusListener))
        // A null or empty list still shows one row, the placeholder with ID_EMPTY_ITEM, so the
        // grid always has something to focus.
        if (items.isNullOrEmpty()) {
            selectedPosition = -1
            gridAdapter.add(createEmptyItem())
        } else {
            items!!.forEach {
                gridAdapter.add(it)
            }
        }
        gridPresenter.onBindViewHolder(gridViewHolder, gridAdapter)
        if (selectedPosition != -1) {
            gridView.setSelectedPosition(selectedPosition, 0)
        }
    }

    private fun createEmptyItem(): NotificationEntity {
        return NotificationEntity(
            ID_EMPTY_ITEM,
            "",
            1,
            "empty",
            getString(StreamR.string.no_notifications),
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            0L,
            1
        )
    }

    private fun setupGrid() {
        gridPresenter = VerticalGridPresenter(0, false)
        gridPresenter.shadowEnabled = false
        gridPresenter.setKeepChildForeground(false)
        gridPresenter.setNumberOfColumns(1)
        gridPresenter.enableChildRoundedCorners(false)
        gridViewHolder = gridPresenter.onCreateViewHolder(gridContainer)
        //Event handling.
        gridPresenter.onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
            launchUpgrade(item as NotificationEntity)
        }
        gridView = gridViewHolder.view as VerticalGridView
        gridView.setPadding(0, 0, 0, 0)
        gridView.setHasFixedSize(true)
        gridView.setGravity(Gravity.LEFT)
        gridView.verticalSpacing =
            resources.getDimensionPixelOffset(R.dimen.main_menu_item_spacing)
        gridView.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                // Tracks the row that is currently selected. The key handler uses it to detect the
                // top row, and refreshGrid uses it to restore the selection.
                selectedPosition = position
                Logger.info(TAG, "onChildViewHolderSelected position:$position, sub:$subposition")
            }

            override fun onChildViewHolderSelectedAndPositioned(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                Logger.info(
                    TAG,
                    "onChildViewHolderSelectedAndPositioned position:$position, sub:$subposition"
                )
                super.onChildViewHolderSelectedAndPositioned(parent, child, position, subposition)
            }
        })
        gridView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        gridView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Assigning the params back is what makes the view apply the changed width and height.
        gridView.layoutParams = gridView.layoutParams
        gridContainer.addView(gridView)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
        setOnKeyListener{ dialog: DialogInterface, keyCode: Int, event: KeyEvent? ->
            if(isLoading()){
                return@setOnKeyListener true
            }
            if(event != null){
                // Up on row 0 of the grid sends focus back to whichever filter button was focused
                // last. Otherwise focus would leave the list by the default search and could land
                // on the other button, reloading the other filter.
                if(gridView.focusedChild != null && selectedPosition == 0 && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP){
                    lastBtn.requestFocus()
                    return@setOnKeyListener true
                }
                // The red key opens the read-all prompt on key release only, so one press opens
                // one prompt.
                if(event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_PROG_RED){
                    showReadAllDialog()
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.dialog_notification,
            container,
            false
        ) as ViewGroup
        browseLayout =
            view.findViewById(R.id.notification_browse_framelayout)
        allBtn = view.findViewById(R.id.notification_btn_all)
        unreadBtn = view.findViewById(R.id.notification_btn_unread)
        titleView = view.findViewById(R.id.notification_title)
        loadingView = view.findViewById(R.id.notification_loading)
        gridContainer = view.findViewById(R.id.notification_grid_container)
        titleView.setTitle(getString(StreamR.string.notifications))
        titleView.setOnButtonClickListener {
            Logger.info(TAG, "onBackBtnClicked")
            dismiss()
        }
        allBtn.setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus){
                lastBtn = allBtn
                loadAll()
            }
        }
        unreadBtn.setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus){
                lastBtn = unreadBtn
                loadUnread()
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupGrid must run before the focus request below. Focusing allBtn fires its focus
        // listener, which sets lastBtn and calls loadAll, and the refreshGrid call that follows
        // needs gridPresenter and gridViewHolder to exist.
        setupGrid()
        allBtn.requestFocus()
    }
}

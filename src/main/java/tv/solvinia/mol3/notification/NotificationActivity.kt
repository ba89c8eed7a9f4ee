/*
 * Lists stored notifications in a one-column leanback grid, filtered by a two-entry category list
 * where position 0 loads all entries and any other position loads only unread ones. Selecting a
 * category fetches from NotificationMgr on the IO scope, then on the main thread refills
 * notificationList and calls updateGrid, which builds a fresh adapter and rebinds the single grid
 * view holder. Focusing a grid row marks an unread entry read and toggles the delete controls.
 * Deleting goes through a confirm dialog opened by key presses. Whoever changes notificationList
 * must do so on the main thread and then call updateGrid.
 */
package tv.solvinia.mol3.notification

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.alarm.schedule.CategoryGridView
import tv.solvinia.mol3.alarm.schedule.CategoryItem
import tv.solvinia.mol3.alarm.schedule.CategoryItemView
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.notification.db.NotificationEntity
import tv.solvinia.mol3.real.R

class NotificationActivity : BaseActivity(), IDispatchKeyEvent {
    companion object {
        private const val TAG = "NotificationActivity"
    }

    /**
     * Loads and deletes run on IO, and every list or view change is switched back to Main; the
     * scope is cancelled in onDestroy so unfinished work stops instead of updating a destroyed
     * activity.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    private lateinit var categoryGridView: CategoryGridView
    private lateinit var loadingView: ProgressBar

    private lateinit var gridPresenter: VerticalGridPresenter
    private lateinit var gridViewHolder: Presenter.ViewHolder
    private lateinit var gridContainer: FrameLayout
    private lateinit var gridAdapter: ArrayObjectAdapter
    private lateinit var deleteBtnImage: View
    private lateinit var deleteBtnText: View

    /**
     * Row view that last gained focus, kept so its focused look can be cleared when focus moves
     * away.
     */
    private var lastGridItemView: NotificationItemView? = null
    private lateinit var gridView: VerticalGridView

    /**
     * Passed to NotificationItemPresenter for the rows. On focus it remembers the row, marks an
     * unread entity read once, shows the delete controls for a row with data and hides them for
     * one without, then lets the row draw its focused state.
     */
    private val gridFocusListener = View.OnFocusChangeListener { view, hasFocus ->
        Clog.r(TAG, "GridView onFocusChange hasFocus:$hasFocus")
        if (hasFocus) {
            if (view is NotificationItemView) {
                lastGridItemView = view
                val entity = view.data
                if (entity != null) {
                    // 0 = unread, 1 = read
                    if (entity.state == 0) {
                        entity.state = 1
                        // Changes the in-memory entity and the stored state together, and hides
                        // the row's new marker at once.
                        NotificationMgr.updateNotificationState(entity.autoNum, 1)
                        view.newIcon.visibility = View.INVISIBLE
                    }
                    invisibleDeleteBtn(false)
                } else {
                    invisibleDeleteBtn(true)
                }
                lastGridItemView?.updateFocus(view.data, true)
            }
        } else {
            // On focus loss only the remembered row is reset; the view passed in is not checked.
            lastGridItemView?.updateFocus(null, false)
        }
    }

    /**
     * Keeps the category highlight in step with focus: a category item that gains focus drops its
     * selected look and hides the delete controls, while one that loses focus to another view
     * stays selected so the active filter remains visible.
     */
    private val globalFocusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
        if (newFocus is CategoryItemView) {
            newFocus.setSelected(false)
            invisibleDeleteBtn(true)
        } else if (oldFocus is CategoryItemView) {
            oldFocus.setSelected(true)
        }
    }

    /**
     * Grid row last selected, or -1 for none; reloads reset it so the rebuilt grid starts fresh,
     * and updateGrid reselects it when it is not -1.
     */
    var lastPosition: Int = -1
    /**
     * Entities currently shown, changed by the loads and by DeleteOneDialogListener; the
     * placeholder row is never added, so empty here means there are no notifications.
     */
    val notificationList = ArrayList<NotificationEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        val bg = findViewById<BrowseFrameLayout>(R.id.notification_browse_framelayout)
        bg.background = MolUtils.getWallpaper(this)

        categoryGridView = findViewById(R.id.category_grid_view_notification)
        loadingView = findViewById(R.id.notification_loading)
        gridContainer = findViewById(R.id.notification_grid_container)
        deleteBtnImage = findViewById(R.id.notification_delete_image)
        deleteBtnText = findViewById(R.id.notification_delete_text)

        val titleView = findViewById<CommonTitleView>(R.id.notification_title)
        titleView.setTitle(getString(tv.solvinia.stream.R.string.notifications))
        titleView.setOnButtonClickListener { view ->
            Clog.r(TAG, "onBackBtnClicked")
            onBackPressed()
        }

        initCategoryGrid()
        initGrid()
    }

    override fun onStart() {
        super.onStart()
        // Registered on start and removed on stop, so the listener is attached only while the
        // activity is visible.
        categoryGridView.getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusChangeListener)
    }

    override fun onStop() {
        super.onStop()
        categoryGridView.getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusChangeListener)
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun initCategoryGrid() {
        categoryGridView.setOnCustomChildViewHolderSelectedListener(object : CategoryGridView.OnCustomChildViewHolderSelectedListener {
            override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                // Position 0 is the All entry added in initCategoryGrid; any other position is
                // Unread.
                if (position == 0) loadAll() else loadUnread()
            }
        })

        categoryGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removes itself first so focus moves to the category list only after the first
                // layout, not on every relayout.
                categoryGridView.removeOnLayoutChangeListener(this)
                categoryGridView.requestFocus()
            }
        })

        val items = ArrayList<CategoryItem>()
        items.add(CategoryItem(0, getString(tv.solvinia.mol3.live.R.string.all)))
        items.add(CategoryItem(1, getString(tv.solvinia.stream.R.string.unread)))
        categoryGridView.setItems(items)
    }

    private fun initGrid() {
        // One column with no shadow or rounded corners, so the grid reads as a plain list.
        gridPresenter = VerticalGridPresenter(0, false)
        gridPresenter.setShadowEnabled(false)
        gridPresenter.setKeepChildForeground(false)
        gridPresenter.setNumberOfColumns(1)
        gridPresenter.enableChildRoundedCorners(false)

        // The view holder is created once here and updateGrid rebinds this same holder with each
        // new adapter; clicks on a row go to runAction.
        gridViewHolder = gridPresenter.onCreateViewHolder(gridContainer)
        gridPresenter.setOnItemViewClickedListener { parent, item, rowViewHolder, row ->
            val entity = item as NotificationEntity
            runAction(entity)
        }


        gridView = gridViewHolder.view as VerticalGridView
        gridView.setPadding(0, 0, 0, 0)
        gridView.setHasFixedSize(true)
        gridView.setGravity(Gravity.LEFT)
        gridView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.main_menu_item_spacing))

        gridView.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                // Tracks the current selection so updateGrid can restore it.
                lastPosition = position
                Clog.r(TAG, "onChildViewHolderSelected position:$position, sub:$subposition")
            }

            override fun onChildViewHolderSelectedAndPositioned(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                Clog.r(TAG, "onChildViewHolderSelectedAndPositioned position:$position, sub:$subposition")
                super.onChildViewHolderSelectedAndPositioned(parent, child, position, subposition)
            }
        })

        val params = gridView.getLayoutParams()
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        params.height = LinearLayout.LayoutParams.MATCH_PARENT
        gridView.setLayoutParams(params)

        gridContainer.addView(gridView)
    }

    private fun showLoading() {
        loadingView.setVisibility(View.VISIBLE)
    }

    fun hideLoading() {
        loadingView.setVisibility(View.GONE)
    }

    /**
     * true hides both delete controls, false shows them.
     */
    private fun invisibleDeleteBtn(deleteAll: Boolean) {
        deleteBtnImage.setVisibility(if (deleteAll) View.INVISIBLE else View.VISIBLE)
        deleteBtnText.setVisibility(if (deleteAll) View.INVISIBLE else View.VISIBLE)
    }

    private fun isShowLoading() = loadingView.getVisibility() == View.VISIBLE

    private fun runAction(entity: NotificationEntity){
        // Only entities of type 100 act on click: the fixed package's launch intent is started, or
        // a toast says it is missing when no intent is found, and in both cases the activity then
        // finishes.
        if (entity.type == 100) {
            val packageName = "tv.solvinia.real.upgrade"
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            if (intent != null) {
                startActivity(intent)
            } else {
                Clog.d(TAG, "$packageName is not installed")
                val msg  = getString(tv.solvinia.stream.R.string.not_installed, packageName)
                Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
            }
            finish()
        }
    }

    private fun loadAll() {
        scope.launch {
            // Fetched off the main thread, then the list is refilled on Main before the grid is rebuilt.
            val list = NotificationMgr.getNotificationList()

            withContext(Dispatchers.Main) {
                notificationList.clear()
                notificationList.addAll(list)
                // A fresh list starts with no restored selection.
                lastPosition = -1
                updateGrid()
            }
        }
    }

    private fun loadUnread() {
        scope.launch {
            val list = NotificationMgr.getNotificationUnreadList()

            withContext(Dispatchers.Main) {
                notificationList.clear()
                notificationList.addAll(list)
                lastPosition = -1
                updateGrid()
            }
        }
    }

    /**
     * The loading bar is shown first, which makes dispatchKeyEvent consume every key until
     * hideLoading runs on Main after the store is cleared; the empty list then makes updateGrid
     * show the placeholder and reset lastPosition.
     */
    fun deleteAll() {
        showLoading()
        scope.launch {
            Clog.r(TAG, "6633 - deleteAll - memory start")
            NotificationMgr.deleteAll()
            Clog.r(TAG, "6633 - deleteAll - memory end")

            withContext(Dispatchers.Main) {
                notificationList.clear()
                hideLoading()
                updateGrid()
            }
        }
    }

    fun updateGrid() {
        // A new adapter is built on every call rather than edited in place. An empty list gets one
        // placeholder row, so the grid always has a row to focus.
        gridAdapter = ArrayObjectAdapter(NotificationItemPresenter(gridFocusListener))

        if (notificationList.isEmpty()) {
            lastPosition = -1
            gridAdapter.add(getEmptyItem())
        } else {
            for (entity in notificationList) {
                gridAdapter.add(entity)
            }
        }
        gridPresenter.onBindViewHolder(gridViewHolder, gridAdapter)
        // Restores the earlier selection, e.g. lastPosition 2 reselects row 2 of the rebuilt list;
        // -1 leaves the grid's default.
        if (lastPosition != -1) {
            gridView.setSelectedPosition(lastPosition, 0)
        }
    }

    /**
     * Placeholder entity carrying the no-notifications text; it lives only in the adapter, never
     * in notificationList.
     */
    private fun getEmptyItem(): NotificationEntity {
        return NotificationEntity(
                -1L,
                "",
                1,
                "empty",
                getString(tv.solvinia.stream.R.string.no_notifications),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                0L,
                1)
    }

    private fun isSameNotification(target: NotificationEntity, notify: NotificationEntity): Boolean {
        return notify.autoNum == target.autoNum
    }

    private fun showDeleteAllDialog() {
        // Launched on the IO scope, but every step runs on Main because it reads notificationList
        // and shows UI; an empty list gets a toast instead of a dialog.
        scope.launch {
            withContext(Dispatchers.Main) {
                if (notificationList.isEmpty()) {
                    Toast.makeText(applicationContext, getString(tv.solvinia.stream.R.string.no_notifications), Toast.LENGTH_SHORT).show()
                } else {
                    val dialog = TwoButtonDialog(
                            getString(tv.solvinia.stream.R.string.delete_all_notifications),
                            getString(tv.solvinia.stream.R.string.notification_delete_all_popup_msg),
                            null,
                            getString(tv.solvinia.stream.R.string.ok),
                            getString(tv.solvinia.stream.R.string.cancel),
                            R.drawable.ic_round_border_delete,
                            1
                    )
                    // Index 0 is treated as the confirm button; any other index does nothing here.
                    dialog.setOnButtonClickListener { index ->
                        if (index == 0) {
                            deleteAll()
                        }
                    }
                    dialog.show(getSupportFragmentManager(), "TwoButtonDialog")
                }
            }
        }
    }

    private fun showDeleteOneDialog(entity: NotificationEntity) {
        showDeleteAllDialog()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While loading, all keys are consumed so nothing can act on a list that is being cleared.
        if (isShowLoading()) return true
        if (event.action == KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                // Keys act on release only. Center or green with the grid focused opens the
                // delete-all confirmation.
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_PROG_GREEN -> {
                    if (::gridView.isInitialized && gridView.hasFocus()) {
                        showDeleteAllDialog()
                        return true
                    }
                }
                // Red opens it wherever focus is.
                KeyEvent.KEYCODE_PROG_RED -> {
                    showDeleteAllDialog()
                    return true
                }
                KeyEvent.KEYCODE_BACK -> {
                    // Back from the grid moves focus to the category list instead of leaving; from
                    // anywhere else it falls through to the default handling.
                    if (::gridView.isInitialized && gridView.hasFocus()) {
                        if (::categoryGridView.isInitialized) {
                            categoryGridView.requestFocus()
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }
}

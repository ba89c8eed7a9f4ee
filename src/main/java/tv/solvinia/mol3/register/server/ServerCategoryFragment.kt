/*
 * Lists the device's content servers in a vertical grid and shows the chosen server's detail pane
 * in the fragment container next to it. The grid holds, in order, a tuner item followed by a
 * separator when a tuner is present, then an add entry unless in installer mode, then one item per
 * OTT server. Focusing an item replaces the detail pane. Tuner attach, EPG update, OTT refresh and
 * enable callbacks all find items by server id, change their flags or status and rebind that row.
 * A long press on an OTT item starts move mode, in which up and down keys reorder servers until
 * back or a click ends it.
 */
package tv.solvinia.mol3.register.server

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.favoriteeditor.BaseAdapter
import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView
import tv.solvinia.mol3.installer.InstallerManager
import tv.solvinia.mol3.live.epg.AllEpgMgr
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.Server
import tv.solvinia.mol3.live.server.TnServer
import tv.solvinia.mol3.live.tuner.DvbCountry
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.mol3.previewChannel.PreviewChannelManager
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.register.ContentCategoryTitleLayout
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.register.ContentManagerActivity.StartWith
import tv.solvinia.mol3.register.server.add.AddServerContainerFragment
import tv.solvinia.mol3.register.server.add.ConnectProgressUpdate
import tv.solvinia.mol3.register.server.detail.DetailFragment
import tv.solvinia.mol3.register.server.detail.ServerDetailLayout
import tv.solvinia.mol3.register.server.detail.tuner.DetailFragmentTuner
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.WrapperServerOttRefresh

class ServerCategoryFragment(
    private val isInstallerMode: Boolean,
    private val focusedServer: Server? = null,
    private var startWith: StartWith = StartWith.STANDARD
) : ServerEnableFragment(), IDispatchKeyEvent, BackPressFragment {
    /**
     * Comes from the global installer flag, not from the isInstallerMode constructor argument. It
     * decides whether long press may start move mode and whether the one-time help toast is shown.
     */
    private val isMoveModeAvailable = !InstallerManager.IS_INSTALLER_MODE
    private var isHelpToastShown = false
    /**
     * Remembers the last item view whose focus was handled, so focus returning to the same item
     * does not rebuild the detail pane.
     */
    private var lastFocused: View? = null
    /**
     * Non-null only while an OTT item is in move mode. dispatchKeyEvent, the click listener and
     * onBackPressed all check it.
     */
    private var moveModeView: ServerCategoryItemView? = null

    lateinit var gridView: BaseVerticalGridView

    /**
     * When focus moves from a grid item to a view outside the grid, the old item stays marked as
     * selected, so the row stays highlighted while the detail pane has focus. An item that gets
     * focus again has that mark cleared.
     */
    private val globalFocusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
        if (newFocus is ServerCategoryItemView) {
            newFocus.isSelected = false
        } else if (oldFocus is ServerCategoryItemView) {
            oldFocus.isSelected = true
        }
    }

    /**
     * Created in onViewCreated before any listener is registered, and cancelled in onDestroyView
     * after all of them are removed. Callbacks therefore always find it initialised, and
     * coroutines still queued when the view goes away are cancelled.
     */
    private lateinit var mainScope: CoroutineScope

    /**
     * Runs on the main scope because it changes adapter contents. The new tuner item and separator
     * are inserted at the top of the grid.
     */
    private val tunerAttachListener = object : TunerMgr.OnTunerAttachedListener {
        override fun onAttached(type: Int) {
            Clog.r("ServerCategoryFragment", "tuner onAttached")
            mainScope.launch {
                addTunerServerItem(createTunerServer())
            }
        }
    }

    /**
     * Reserved and started set the EPG-updating flag on the matching OTT row. Cancelled and
     * updated clear it. The update result is not used here.
     */
    private val epgAllListener = object : AllEpgMgr.OnEpgAllListener {

        override fun onReserved(serverId: Int) {
            Clog.r("ServerCategoryFragment", "OnEpgAllListener - onReserved serverId:$serverId")
            mainScope.launch {
                updateOttServerItemWithNotify(serverId) { it.isEpgUpdating = true }
            }
        }

        override fun onCanceled(serverId: Int) {
            Clog.r("ServerCategoryFragment", "OnEpgAllListener - onCanceled serverId:$serverId")
            mainScope.launch {
                updateOttServerItemWithNotify(serverId) { it.isEpgUpdating = false }
            }
        }

        override fun onStarted(serverId: Int) {
            Clog.r("ServerCategoryFragment", "OnEpgAllListener - onStarted serverId:$serverId")
            mainScope.launch {
                updateOttServerItemWithNotify(serverId) { it.isEpgUpdating = true }
            }
        }

        override fun onUpdated(serverId: Int, result: Boolean) {
            Clog.r("ServerCategoryFragment", "OnEpgAllListener - onUpdated serverId:$serverId")
            mainScope.launch {
                updateOttServerItemWithNotify(serverId) { it.isEpgUpdating = false }
            }
        }
    }

    /**
     * Follows the same pattern for refresh: reserved and started set isRefreshing, cancelled
     * clears it. Refreshed also recomputes the status, using the activation result it receives.
     */
    private val refreshListener = object : WrapperServerOttRefresh.Listener {

        override fun onReserved(serverId: Int) {
            Clog.r("ServerCategoryFragment", "OnRefreshListener - onReserved serverId:$serverId")
            mainScope.launch {
                updateOttServerItemWithNotify(serverId) { it.isRefreshing = true }
            }
        }

        override fun onCanceled(serverId: Int) {
            Clog.r("ServerCategoryFragment", "OnRefreshListener - onCanceled serverId:$serverId")
            mainScope.launch {
                updateOttServerItemWithNotify(serverId) { it.isRefreshing = false }
            }
        }

        override fun onStarted(serverId: Int) {
            Clog.r("ServerCategoryFragment", "OnRefreshListener - onStarted serverId:$serverId")
            mainScope.launch {
                updateOttServerItemWithNotify(serverId) { it.isRefreshing = true }
            }
        }

        override fun onRefreshed(serverId: Int, isActivated: Boolean) {
            Clog.r("ServerCategoryFragment", "OnRefreshListener - onRefreshed serverId:$serverId, isActivated:$isActivated")
            mainScope.launch {
                updateOttServerItemWithNotify(serverId) {
                    it.isRefreshing = false
                    it.status = getOttServerStatus(it.server as OttServer, isActivated)
                }
            }
        }
    }

    /**
     * Builds the detail pane for whichever grid item gains focus. OTT servers get a
     * DetailFragment, tuners get DetailFragmentTuner, and items without a server get the
     * add-server screen.
     */
    private val focusChangeListener = object : View.OnFocusChangeListener {

        override fun onFocusChange(v: View, hasFocus: Boolean) {

            // Loss of focus, and focus landing again on the item handled last, both leave the pane
            // as it is.
            if (!hasFocus || v == lastFocused) return

            // Any description pane under that tag is only hidden, not removed, before a new detail
            // pane is shown.
            parentFragmentManager.findFragmentByTag("DescFragment")?.let {
                val view = it.requireView()
                view.visibility = View.GONE
            }

            val serverView = v as ServerCategoryItemView
            val item = serverView.getItem() as ServerCategoryItemData
            val server = item.server
            if (server != null) {
                when (server) {
                    is OttServer -> {
                        val detailFragmentTag = "DetailFragment"
                        val detailFragment = parentFragmentManager.findFragmentByTag(detailFragmentTag)
                        // The view check returns false when the fragment has no view, so a
                        // detached DetailFragment is replaced rather than reused.
                        if (detailFragment is DetailFragment && true == detailFragment.view?.isShown) {
                            detailFragment.setServer(server)
                        } else {
                            // Both detail panes send focus back to the grid when the user presses
                            // left out of them. The OTT pane is also put on the back stack under
                            // its tag.
                            parentFragmentManager.beginTransaction()
                                .replace(
                                    R.id.container_fragment_server_content,
                                    DetailFragment(server, startWith, object : ServerDetailLayout.Listener {
                                        override fun onFocusLeft(): View {
                                            return gridView
                                        }
                                    }),
                                    detailFragmentTag
                                )
                                .addToBackStack(detailFragmentTag)
                                .commit()
                        }
                        // Shown at most once per fragment instance, on the first OTT item that
                        // gets focus.
                        if (isMoveModeAvailable && !isHelpToastShown) {
                            BaseActivity.showHelpToast(context)
                            isHelpToastShown = true
                        }
                    }

                    is TnServer -> {
                        replaceDetailFragmentTuner(server)
                    }

                    else -> throw java.lang.Exception()
                }
            } else {

                // Items without a server open the add-server screen. This replacement is not put
                // on the back stack, unlike the OTT detail pane.
                val fragmentTag = "AddServerContainerFragment"
                parentFragmentManager.beginTransaction()
                    .replace(
                        R.id.container_fragment_server_content,
                        AddServerContainerFragment(startWith, gridView),
                        fragmentTag
                    )
                    .commit()

                // An entry mode such as ADD_PLAYLIST is used only once: the focused row is marked
                // selected, and the mode goes back to STANDARD so later focus changes act
                // normally.
                if (!startWith.isStandard()) {
                    gridView.getChildAt(gridView.selectedPosition).isSelected = true
                    startWith = StartWith.STANDARD
                }
            }
            lastFocused = v
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        Clog.r("ServerCategoryFragment", "onCreateView - focusedServer:$focusedServer, startWith:$startWith")

        val rootLayout = inflater.inflate(R.layout.fragment_content_manager_server_category, container, false)

        val titleLayout = rootLayout.findViewById<ContentCategoryTitleLayout>(R.id.layout_content_mgr_server_category_title)
        titleLayout.setOnButtonClickListener {
            onBackPressed()
        }

        val itemGridView = rootLayout.findViewById<BaseVerticalGridView>(R.id.grid_view_manage_server_category)
        // Pressing up from the grid moves focus to the title bar's focusable view. For any other
        // direction the currently focused view is returned.
        itemGridView.setOnFocusSearchListener { direction, focused ->
            if (direction == View.FOCUS_UP) {
                titleLayout.getFocusableView()
            } else {
                focused
            }
        }

        val adapter = ServerCategoryAdapter()
        adapter.setOnItemFocusChangeListener(focusChangeListener)
        // In move mode a click ends move mode through onBackPressed. Otherwise an installer OTT
        // server is handled here, and any other item moves focus into the detail pane.
        adapter.setOnItemClickListener {
            if (moveModeView != null) {
                onBackPressed()
            } else {
                val serverView = it as ServerCategoryItemView
                val item = serverView.getItem() as ServerCategoryItemData
                // installer
                if (item.server is OttServer && item.server.isInstaller) {
                    // An enabled installer server that is unregistered opens the
                    // connect-and-update screen. An enabled server that is already registered does
                    // nothing. A disabled one is handed to enableInstallerServer.
                    if (item.server.enabled) {
                        if (!item.server.isRegistered) {
                            gotoConnectProgressUpdate(item.server)
                        }
                    } else {
                        enableInstallerServer(item.server)
                    }
                } else {
                    parentFragmentManager.findFragmentById(R.id.container_fragment_server_content)?.view?.requestFocus()
                }
            }
        }
        if (isMoveModeAvailable) {
            // Only items that hold an OttServer enter move mode. The long press is always
            // consumed, even on tuner, add or separator items.
            adapter.setOnItemLongClickListener {
                if (it is ServerCategoryItemView) {
                    val item = it.getItem() as? ServerCategoryItemData
                    if (item?.server is OttServer) {
                        moveModeView = it
                        it.enableMoveMode()
                    }
                }
                true
            }
        }

        itemGridView.setAdapter(adapter)
        itemGridView.requestFocus()

        // Must be assigned before onViewCreated, because initItems and every update helper read
        // the adapter through gridView.
        gridView = itemGridView

        rootLayout.addOnLayoutChangeListener(FocusGridOnLayoutChange(rootLayout, this@ServerCategoryFragment))

        return rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fresh scope on each view creation, because onDestroyView cancels the previous one.
        mainScope = CoroutineScope(Dispatchers.Main)

        TunerMgr.get().registerOnTunerAttachedListener(tunerAttachListener)

        EpgMgrGetter.getAll().registerListener(epgAllListener)

        WrapperServerOttRefresh.registerRefreshListener(refreshListener)

        requireView().viewTreeObserver?.addOnGlobalFocusChangeListener(globalFocusChangeListener)

        // Runs after the listeners are registered. The items read current refresh and EPG states,
        // and later changes arrive through the callbacks.
        initItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EpgMgrGetter.getAll().unregisterListener(epgAllListener)

        WrapperServerOttRefresh.unregisterRefreshListener(refreshListener)

        TunerMgr.get().unregisterOnTunerAttachedListener(tunerAttachListener)

        requireView().viewTreeObserver?.removeOnGlobalFocusChangeListener(globalFocusChangeListener)

        mainScope.cancel()
    }

    /**
     * The activation result is passed into the status calculation, so an enabled server that is
     * not activated shows BLOCKED.
     */
    override fun onEnabled(serverId: Int, activate: Boolean) {
        Clog.r(
            "ServerCategoryFragment", "onEnabled - serverId:$serverId" +
                ", refreshing:${Wrapper.ottRefresh.isServerRefreshing(serverId)}" +
                ", epg updating:${EpgMgrGetter.getAll().isEpgAllUpdating(serverId)}"
        )
        enableServerUi(serverId, activate)
    }

    override fun onDisabled(serverId: Int, activate: Boolean) {
        Clog.r(
            "ServerCategoryFragment", "onDisabled - serverId:$serverId" +
                ", refreshing:${Wrapper.ottRefresh.isServerRefreshing(serverId)}" +
                ", epg updating:${EpgMgrGetter.getAll().isEpgAllUpdating(serverId)}"
        )
        disableServerUi(serverId, activate)
    }

    /**
     * One installer server is switched off while another is switched on, so both rows are
     * refreshed. The one now enabled must be an OttServer for the cast to succeed. If it is not
     * yet registered, the connect-and-update screen opens at once.
     */
    override fun onInstallerEnabled(serverIdDisabled: Int, isDisabledServerActivated: Boolean, serverIdEnabled: Int, isEnabledServerActivated: Boolean) {

        Clog.r(
            "ServerCategoryFragment",
            "onInstallerEnabled - serverIdDisabled:$serverIdDisabled, isDisabledServerActivated:$isDisabledServerActivated" +
                ", serverIdEnabled:$serverIdEnabled, isEnabledServerActivated:$isEnabledServerActivated"
        )

        disableServerUi(serverIdDisabled, isDisabledServerActivated)
        enableServerUi(serverIdEnabled, isEnabledServerActivated)

        val server = LiveMgr.get().getServer(serverIdEnabled) as OttServer
        if (!server.isRegistered) {
            gotoConnectProgressUpdate(server)
        }

        PreviewChannelManager.syncVodTvSeries()
    }

    /**
     * Returns false outside move mode so keys flow normally. In move mode, channel and left or
     * right keys are swallowed so focus cannot leave the moving item.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val moveModeView = this.moveModeView ?: return false

        when (event.keyCode) {
            KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_CHANNEL_DOWN -> return true

            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> return true

            // Both key actions are consumed, but the move happens only on key release, so one
            // press moves one row. For example, with the item at position 4, UP targets 3. If
            // position 3 is the add entry or a separator, its server is not an OttServer and
            // nothing moves. This keeps OTT servers inside their own block.
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    val adapter = gridView.adapter as BaseAdapter
                    val from = gridView.getChildAdapterPosition(moveModeView)
                    val to = from + if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) -1 else 1
                    if (to >= 0 && to < adapter.itemCount) {
                        val fromData = adapter.getItem(from) as? ServerCategoryItemData
                        val toData = adapter.getItem(to) as? ServerCategoryItemData
                        val fromServer = fromData?.server
                        val toServer = toData?.server
                        if (fromServer is OttServer && toServer is OttServer) {
                            // The adapter order and the stored server order are swapped together
                            // so the on-screen order and LiveMgr's order stay the same.
                            adapter.moveItem(from, to)
                            LiveMgr.get().swapServerPosition(fromServer, toServer)
                        }
                    }
                }
                return true
            }
        }

        return false
    }

    /**
     * Both helpers recompute the status from the server's current enabled, registered and
     * installer flags plus the activation result, then rebind the row.
     */
    private fun enableServerUi(serverId: Int, isActivated: Boolean) {
        updateOttServerItemWithNotify(serverId) {
            it.status = getOttServerStatus(it.server as OttServer, isActivated)
        }
    }

    private fun disableServerUi(serverId: Int, isActivated: Boolean) {
        updateOttServerItem(serverId) { data, index ->
            data.status = getOttServerStatus(data.server as OttServer, isActivated)
            (gridView.adapter as BaseAdapter).notifyItemChanged(index)
        }
    }

    /**
     * Clearing first makes this safe to call on a grid that already has items. Tuner items go in
     * before OTT items, which initSelectedPosition depends on when it offsets by their count.
     */
    private fun initItems() {
        val adapter = gridView.adapter as BaseAdapter
        val tunerItems = getTunerServerCategoryItems()
        val ottItems = getOttServerCategoryItems()
        adapter.clearItems()
        adapter.addItems(tunerItems)
        adapter.addItems(ottItems)
        initSelectedPosition(tunerItems)
    }

    /**
     * An explicit focusedServer takes priority over startWith. If its id is not in the list, the
     * selection is left unchanged and startWith is not applied.
     */
    private fun initSelectedPosition(tunerItems: ArrayList<ServerCategoryItemData>) {
        val adapter = gridView.adapter as BaseAdapter
        val selectedPosition: Int

        if (focusedServer != null) {
            for (i in 0 until adapter.items.size) {
                val item = adapter.items[i] as ServerCategoryItemData
                val server = item.server
                if (server != null && server.id == focusedServer.id) {
                    gridView.selectedPosition = i
                    break
                }
            }
            return
        }

        // tunerItems.size is 2 with a tuner and 0 without one. ADD_PLAYLIST and ADD_PORTAL select
        // the add entry, index 2 with a tuner. INSTALLER selects the first row after the tuner
        // block, which in installer mode is the first OTT server.
        when (startWith) {
            StartWith.ADD_PLAYLIST, StartWith.ADD_PORTAL -> {
                selectedPosition = tunerItems.size + 0
            }

            StartWith.INSTALLER -> {
                selectedPosition = tunerItems.size
            }

            StartWith.TUNER -> {
                selectedPosition = 0
            }

            else -> {
                // Outside installer mode the add entry is skipped, so with a tuner the first OTT
                // server at index 3 is selected.
                selectedPosition = tunerItems.size + (if (isInstallerMode) 0 else 1)
            }
        }
        gridView.selectedPosition = selectedPosition
    }

    internal fun updateOttServerItemWithNotify(
        serverId: Int,
        function: (data: ServerCategoryItemData) -> Unit
    ) {
        updateOttServerItem(serverId) { data, index ->
            function(data)
            (gridView.adapter as BaseAdapter).notifyItemChanged(index)
        }
    }

    /**
     * Applies the callback to every OTT item with this id, not just the first. An unknown id does
     * nothing, and tuner items are never matched.
     */
    internal fun updateOttServerItem(
        serverId: Int,
        function: (data: ServerCategoryItemData, index: Int) -> Unit
    ) {
        val adapter = gridView.adapter as BaseAdapter
        for (i in 0 until adapter.items.size) {
            val data = adapter.items[i] as ServerCategoryItemData
            if (data.server is OttServer && data.server.id == serverId) {
                function(data, i)
            }
        }
    }

    /**
     * Compares with equals against each item's server and returns -1 when none matches.
     */
    private fun getItemIndex(server: Server): Int {
        val adapter = gridView.adapter as BaseAdapter
        for (i in 0 until adapter.items.size) {
            val data = adapter.items[i] as ServerCategoryItemData
            if (data.server == server) {
                return i
            }
        }
        return -1
    }

    /**
     * Rebinds the row so changed options show. A server that is not in the list is ignored.
     */
    fun onServerOptionsUpdated(server: OttServer) {
        val index = getItemIndex(server)
        if (index >= 0) {
            val adapter = gridView.adapter as BaseAdapter
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * Removes the matching row, tells the grid, and returns focus to the grid because the removed
     * row may have held it.
     */
    fun removeServer(server: Server) {
        val adapter = gridView.adapter as BaseAdapter
        val index = getItemIndex(server)
        adapter.removeItem(index)
        adapter.notifyItemRemoved(index)
        gridView.requestFocus()
    }

    /**
     * Finds the single tuner row. If the tuner is still attached, it is replaced with a newly
     * built TnServer and its detail pane. Otherwise both the tuner row and the row after it are
     * removed. Throws if the grid has no tuner row.
     */
    fun resetTunerServer() {
        val adapter = gridView.adapter as BaseAdapter
        for (i in 0 until adapter.items.size) {
            val item = adapter.items[i] as ServerCategoryItemData
            if (item.server is TnServer) {
                if (TunerMgr.get().isAttached()) {
                    val server = createTunerServer()
                    adapter.setItem(i, ServerCategoryItemData(100, server, getTunerServerStatus()))
                    adapter.notifyItemChanged(i)
                    replaceDetailFragmentTuner(server)

                } else {
                    // removes the tuner item and the description item following it
                    adapter.removeItem(i)
                    adapter.removeItem(i)
                    // The second removeItem at the same index removes the row that shifted up into
                    // that index, so one range notification of two covers both removals.
                    adapter.notifyItemRangeRemoved(i, 2)
                    gridView.requestFocus()
                }
                return
            }
        }
        throw java.lang.Exception("resetTunerServer - couldn't found tuner server")
    }

    /**
     * Replaces the whole fragment_container, not just the detail pane, and is put on the back
     * stack so back returns to this list.
     */
    private fun gotoConnectProgressUpdate(server: OttServer) {

        val tag = "ConnectProgressUpdate"
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                ConnectProgressUpdate(server),
                tag
            )
            .addToBackStack(tag)
            .commit()
    }

    /**
     * The status comes from whether LiveMgr already stores a tuner server, not from any TnServer
     * object that was just created.
     */
    private fun getTunerServerStatus(): ServerCategoryItemData.Status {
        return if (LiveMgr.get().getTunerServer() != null) {
            ServerCategoryItemData.Status.SCANNED
        } else {
            ServerCategoryItemData.Status.TUNER_UNKNOWN
        }
    }

    /**
     * The add entry, when present, comes before the servers. Each server's refresh and EPG flags
     * are read now, so rows built while work is running start in the right state.
     */
    private fun getOttServerCategoryItems(): ArrayList<ServerCategoryItemData> {
        val items = ArrayList<ServerCategoryItemData>()

        if (!isInstallerMode) {
            items.add(ServerCategoryItemData(ServerCategoryItemData.TYPE_ADD, null, null))
        }

        val servers = LiveMgr.get().getOttServerList()
        for (server in servers) {
            val status = getOttServerStatus(server, Wrapper.ott.isServerActivated(server.id))
            val isRefreshing = Wrapper.ottRefresh.isServerRefreshing(server.id)
            val isEpgUpdating = EpgMgrGetter.getAll().isEpgAllUpdating(server.id)
            items.add(
                ServerCategoryItemData(
                    100,
                    server,
                    status,
                    isRefreshing,
                    isEpgUpdating
                )
            )
        }
        return items
    }

    private fun getTunerServerCategoryItems(): ArrayList<ServerCategoryItemData> {
        val items = ArrayList<ServerCategoryItemData>()

        // Prefers the tuner server LiveMgr already stores. Only when none is stored and hardware
        // is attached is a new one built. With neither, the tuner block is left out entirely.
        val server = LiveMgr.get().getTunerServer() ?: if (TunerMgr.get().isAttached()) createTunerServer() else null
        if (server != null) {
            items.add(ServerCategoryItemData(100, server, getTunerServerStatus()))
            items.add(ServerCategoryItemData(ServerCategoryItemData.TYPE_SEPARATOR, null, null))
        }
        return items
    }

    /**
     * Throws IllegalStateException when the tuner type cannot be validated. ATSC tuners get the
     * ATSC country code, and all other tuners get the default one.
     */
    internal fun createTunerServer(): TnServer {
        val tunerTypeString = TunerMgr.getTunerTypeStringIfValid() ?: throw java.lang.IllegalStateException("ServerCategoryFragment - invalid tuner - ${TunerMgr.getTunerTypeString()}")
        val dvbCode = if (TunerMgr.get().isAtsc()) DvbCountry.ATSC.index else DvbCountry.DEFAULT.index
        return TnServer(tunerTypeString, dvbCode)
    }

    /**
     * The detail pane is told whether the screen was opened in TUNER mode. startWith is then
     * reset, so that mode applies only to the first tuner pane shown.
     */
    private fun replaceDetailFragmentTuner(server: TnServer) {
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.container_fragment_server_content,
                DetailFragmentTuner(server, object : ServerDetailLayout.Listener {
                    override fun onFocusLeft(): View {
                        return gridView
                    }
                }, startWith == StartWith.TUNER),
                "DetailFragmentTuner"
            )
            .commit()

        if (startWith == StartWith.TUNER) {
            gridView.getChildAt(gridView.selectedPosition).isSelected = true
        }
        startWith = StartWith.STANDARD
    }

    /**
     * Inserts the tuner row and separator at the top, then moves the selection down by two so the
     * same item stays selected. For example, a selection at 3 becomes 5.
     */
    internal fun addTunerServerItem(server: TnServer) {
        val adapter = gridView.adapter as BaseAdapter
        val oldPos = gridView.selectedPosition
        val tunerItem = ServerCategoryItemData(100, server, getTunerServerStatus())
        val separatorItem = ServerCategoryItemData(ServerCategoryItemData.TYPE_SEPARATOR, null, null)
        adapter.addItem(0, tunerItem)
        adapter.addItem(1, separatorItem)
        adapter.notifyItemRangeInserted(0, 2)
        gridView.selectedPosition = oldPos + 2
    }

    /**
     * Acts only while this fragment's view contains focus, otherwise it returns false so others
     * can handle back. Inside move mode, back only ends move mode. Otherwise it removes the detail
     * pane, then either returns to the activity's main fragment or finishes the activity.
     */
    override fun onBackPressed(): Boolean {
        val view = view
        if (view == null || !view.hasFocus()) return false

        if (moveModeView != null) {
            moveModeView?.disableMoveMode()
            moveModeView = null
        } else {
            val activity = requireActivity() as ContentManagerActivity

            val fragmentManager = parentFragmentManager
            val detailFragment = fragmentManager.findFragmentById(R.id.container_fragment_server_content)
            if (detailFragment != null) {
                fragmentManager.beginTransaction().remove(detailFragment).commit()
            }

            if (activity.hasMainFragment()) {
                activity.popBackUntil()
            } else {
                activity.finish()
            }
        }
        return true
    }

    companion object {

        /**
         * The server name is filled into both the confirm and disclaimer strings. Button 0 is OK:
         * it shows loading and runs enable on a new IO scope that this fragment does not cancel,
         * and the dialog is not dismissed here on that path. Any other button dismisses the
         * dialog.
         */
        fun getEnableConfirmDialog(
            context: Context,
            serverName: String,
            @StringRes confirmId: Int,
            @StringRes disclaimerId: Int,
            @DrawableRes iconRes: Int,
            enable: () -> Unit
        ): TwoButtonDialog {
            val dialog = TwoButtonDialog(context.getString(confirmId, serverName), context.getString(disclaimerId, serverName), null, context.getString(tv.solvinia.stream.R.string.ok), context.getString(tv.solvinia.stream.R.string.cancel), iconRes, 0)
            dialog.setHoldLastSelectMode(true)
            dialog.setOnButtonClickListener { which ->
                when (which) {
                    0 -> {
                        dialog.showLoading()
                        CoroutineScope(Dispatchers.IO + Job()).launch {
                            enable()
                        }
                    }

                    else -> {
                        dialog.dismiss()
                    }
                }
            }

            return dialog
        }

        /**
         * Decides the status in order. For example, enabled and registered but not activated gives
         * BLOCKED, and enabled but unregistered gives UNREGISTERED. A disabled installer server is
         * HIDE, and any other disabled server is DISABLED.
         */
        internal fun getOttServerStatus(server: OttServer, activate: Boolean): ServerCategoryItemData.Status {
            return if (server.enabled) {
                if (server.isRegistered) {
                    if (activate) {
                        ServerCategoryItemData.Status.ENABLED
                    } else {
                        ServerCategoryItemData.Status.BLOCKED
                    }
                } else {
                    ServerCategoryItemData.Status.UNREGISTERED
                }
            } else if (server.isInstaller) {
                ServerCategoryItemData.Status.HIDE
            } else {
                ServerCategoryItemData.Status.DISABLED
            }
        }
    }
}

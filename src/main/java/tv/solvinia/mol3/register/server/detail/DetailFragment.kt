/*
 * Shows the detail screen for one OTT server, with buttons to edit, refresh, manage EPG, export,
 * toggle hidden info, enable or disable and delete it, and four info containers. onCreateView
 * inflates the layout and wires every button's click handler. onStart then calls setServer, which
 * stores the server, shows its name and runs refreshButtons and refreshInfoContainers. The enable
 * and disable callbacks overridden from ServerEnableFragment ignore other server ids, then redraw
 * and start EPG work through handleEnabled. Click handlers read the mutable server field when
 * clicked, so they act on the server that setServer last stored.
 */
package tv.solvinia.mol3.register.server.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.installer.InstallerManager
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.PlServer
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.live.server.StkServer
import tv.solvinia.mol3.previewChannel.PreviewChannelManager
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.register.CustomImageButton
import tv.solvinia.mol3.register.RemoveServerDialog
import tv.solvinia.mol3.register.server.InstallerHelpDialog
import tv.solvinia.mol3.register.server.ServerCategoryFragment
import tv.solvinia.mol3.register.server.ServerEnableFragment
import tv.solvinia.mol3.register.server.add.ConnectProgressUpdate
import tv.solvinia.mol3.register.server.add.EditServerContainerFragment
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.stream.R as StreamR

/**
 * serverAtInit only seeds the server field. startWith is read only in onViewCreated. focusListener
 * supplies the view that receives focus when leaving this screen and the focus target passed to
 * the edit screen.
 */
class DetailFragment(
    serverAtInit: OttServer,
    private var startWith: ContentManagerActivity.StartWith,
    val focusListener: ServerDetailLayout.Listener
) : ServerEnableFragment(), BackPressFragment {

    companion object {
        const val TAG = "DetailFragment"
    }

    // JVM setter renamed so it does not clash with setServer(OttServer)
    @set:JvmName("setServer_")
    var server: OttServer = serverAtInit

    /**
     * Holds the last toast from showToast so the next one can cancel it. The delete-failure toast
     * is not stored here.
     */
    private var toast: Toast? = null

    /**
     * Every lateinit view below is assigned in onCreateView. Touching one earlier, for example by
     * calling setServer before the view exists, throws UninitializedPropertyAccessException.
     */
    private lateinit var serverNameView: TextView
    private lateinit var loginContainer: LoginDetailContainer
    private lateinit var summaryContainer: SummaryContainer
    private lateinit var settingsContainer: SettingsContainer
    private lateinit var statusContainer: StatusContainer

    private lateinit var editButton: CustomImageButton
    private lateinit var refreshButton: CustomImageButton
    private lateinit var epgButton: CustomImageButton
    private lateinit var exportButton: CustomImageButton
    private lateinit var hideButton: CustomImageButton
    private lateinit var enableButton: CustomImageButton
    private lateinit var deleteButton: CustomImageButton

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val serverDetailLayout = inflater.inflate(
            R.layout.fragment_content_manager_server_detail, container, false
        ) as ServerDetailLayout

        // The layout's own focus-left request is forwarded to the listener given to this fragment.
        serverDetailLayout.listener = (object : ServerDetailLayout.Listener {
            override fun onFocusLeft(): View? {
                return focusListener.onFocusLeft()
            }
        })

        editButton = (serverDetailLayout.findViewById<CustomImageButton>(R.id.button_edit)).apply {
            val editTitle = getString(StreamR.string.edit)
            title = editTitle
            iconDrawable = ResourcesCompat.getDrawable(
                resources, R.drawable.selector_ic_pencil, context.theme
            )
            setOnClickListener {
                // Replaces the content pane with the editor and adds it to the back stack, so Back
                // returns here and onStart repaints. The focus target is computed at click time.
                parentFragmentManager.beginTransaction().replace(
                    R.id.container_fragment_server_content,
                    EditServerContainerFragment(
                        server, focusListener.onFocusLeft()
                    ),
                    "EditServerContainerFragment"
                ).addToBackStack("EditServerContainerFragment").commit()
            }
        }

        refreshButton = (serverDetailLayout.findViewById<CustomImageButton>(R.id.button_refresh)).apply {
            val refreshTitle = getString(StreamR.string.refresh)
            title = refreshTitle
            iconDrawable = ResourcesCompat.getDrawable(
                resources, R.drawable.selectable_ic_refresh, context.theme
            )
            setOnClickListener {
                // Three cases. If a refresh is already running for this id, only a toast is shown.
                // If the server is not registered, ConnectProgressUpdate is pushed into
                // fragment_container, a different container from the edit screen. Otherwise the
                // refresh starts directly.
                if (Wrapper.ottRefresh.isServerRefreshing(server.id)) {
                    showToast(StreamR.string.refresh_in_progress)
                } else {
                    if (!server.isRegistered) {
                        parentFragmentManager.beginTransaction().replace(
                            R.id.fragment_container,
                            ConnectProgressUpdate(server),
                            "ConnectProgressUpdate"
                        ).addToBackStack("ConnectProgressUpdate").commit()
                    } else {
                        Wrapper.ottRefresh.refreshServer(server)
                    }
                }
            }
        }

        enableButton = (serverDetailLayout.findViewById<CustomImageButton>(R.id.button_enable)).apply {
            setOnClickListener {
                // Requests the opposite of the current flag. This handler does not redraw; the
                // buttons change when onEnabled or onDisabled reports this server's id.
                val enabled = !server.enabled
                enableServer(server.id, server.name, enabled)
            }
        }

        deleteButton = (serverDetailLayout.findViewById<CustomImageButton>(R.id.button_delete)).apply {
            val deleteTitle = getString(StreamR.string.delete)
            title = deleteTitle
            iconDrawable = ResourcesCompat.getDrawable(
                resources, R.drawable.selector_ic_delete, context.theme
            )
            setOnClickListener {
                // Runs only after RemoveServerDialog reports onRemoved. Requires a fragment tagged
                // "ServerCategoryFragment" in parentFragmentManager, since the non-null cast
                // throws if the lookup returns null.
                showDeleteOttServerDialog(server) {
                    val serverCategoryFragment = parentFragmentManager.findFragmentByTag("ServerCategoryFragment") as ServerCategoryFragment
                    serverCategoryFragment.removeServer(server)
                }
            }
        }

        hideButton = (serverDetailLayout.findViewById<CustomImageButton>(R.id.button_hide)).apply {
            setOnClickListener {
                // The button title doubles as the toggle state. refreshButtons leaves it reading
                // show_hidden_info, so the first click computes false: the title becomes
                // hide_info, and both containers receive false. The next click computes true and
                // restores show_hidden_info.
                val isShowHiddenInfo = hideButton.title != getString(StreamR.string.show_hidden_info)
                setHideButton(isShowHiddenInfo)
                loginContainer.set(server, isShowHiddenInfo)
                settingsContainer.set(server, isShowHiddenInfo)
            }
        }

        epgButton = (serverDetailLayout.findViewById<CustomImageButton>(R.id.button_epg)).apply {
            val epgTitle = getString(StreamR.string.epg)
            title = epgTitle
            setOnClickListener {
                if (EpgMgrGetter.getAll().isEpgAllUpdating(server.id)) {
                    showToast(StreamR.string.update_in_progress)
                } else {
                    // The explicit casts are needed because server is a mutable property and
                    // cannot be smart-cast. For a PtServer in simple-only EPG mode the list holds
                    // only the clear item (id 1). Any other server gets ids 0, 1 and 2.
                    val isNormalPortal =
                        server is PtServer && (server as PtServer).epgMode.isSimpleOnly()
                    val dialogTitle = getString(StreamR.string.epg)
                    val items = ArrayList<ListDialogItem>().apply {
                        if (!isNormalPortal)
                            add(ListDialogItem(0, getString(StreamR.string.update_epg)))
                        add(ListDialogItem(1, getString(StreamR.string.clear_epg)))
                        if (!isNormalPortal)
                            add(ListDialogItem(2, getString(StreamR.string.clear_and_update_epg)))
                    }
                    val dialog = ListDialog(dialogTitle, items, -1)
                    dialog.setOnItemClickListener {_, item ->
                        when (item.id) {
                            0 -> {
                                EpgMgrGetter.getAll().updateEpgAll(server.id)
                            }
                            1 -> {
                                EpgMgrGetter.get().clearEpg(server.id)
                            }
                            2 -> {
                                EpgMgrGetter.get().clearEpg(server.id)
                                EpgMgrGetter.getAll().updateEpgAll(server.id)
                            }
                        }
                        // The dialog closes after any item, including one with an id not matched
                        // above.
                        dialog.dismiss()
                    }
                    dialog.showDialog(
                        parentFragmentManager, "TwoButtonDialog", activity
                    )
                }
            }
        }

        exportButton = (serverDetailLayout.findViewById<CustomImageButton>(R.id.button_export)).apply {
            val exportPortalDataTitle = getString(StreamR.string.export_portal_data)
            title = exportPortalDataTitle
            iconDrawable = ResourcesCompat.getDrawable(
                resources, R.drawable.selector_ic_export, context.theme
            )
            setOnClickListener {
                ExportDialog(server).show(parentFragmentManager, "ExportDialog")
            }
        }

        serverNameView = serverDetailLayout.findViewById(R.id.text_view_server_name)

        loginContainer = serverDetailLayout.findViewById<LoginDetailContainer>(R.id.container_login_detail).apply {
            val titleLoginDetail = getString(StreamR.string.login_details)
            setTitle(titleLoginDetail)
        }
        summaryContainer = serverDetailLayout.findViewById<SummaryContainer>(R.id.container_summary).apply {
            val titleContentOverview = getString(StreamR.string.content_overview)
            setTitle(titleContentOverview)
        }
        settingsContainer = serverDetailLayout.findViewById<SettingsContainer>(R.id.container_settings).apply {
            val titleSettings = getString(StreamR.string.settings)
            setTitle(titleSettings)
        }
        statusContainer = serverDetailLayout.findViewById<StatusContainer>(R.id.container_status)

        return serverDetailLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Clog.r(TAG, "onViewCreated - startWith:$startWith")

        // The help dialog appears only when the screen was opened in installer mode and
        // getEnabledServerList(false) returns an empty list.
        if (startWith.isInstaller()) {
            if (LiveMgr.get().getEnabledServerList(false).isEmpty()) {
                InstallerHelpDialog(view as ViewGroup, requireActivity().window.decorView as ViewGroup).show(
                    parentFragmentManager, "InstallerHelpDialog"
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Repaints every time the fragment starts, including after the edit screen is popped and
        // this view is rebuilt. In that case the stored server is used rather than serverAtInit.
        this.setServer(server)
    }

    override fun onEnabled(serverId: Int, isActivated: Boolean) {
        Clog.r(TAG, "onEnabled - serverId:$serverId, $server")

        // Enable callbacks arrive for any server; only the one shown here is redrawn.
        if (server.id != serverId) return

        handleEnabled()
    }

    /**
     * Sets each button's icon, title and visibility from the server's enabled, registered and
     * installer flags. For example, a disabled, non-installer server shows only delete, enable,
     * hide and possibly export.
     */
    private fun refreshButtons(server: OttServer) {
        refreshButton.iconView.setImageDrawable(
            ResourcesCompat.getDrawable(resources, R.drawable.selectable_ic_refresh, requireContext().theme)
        )

        epgButton.iconDrawable =
            ResourcesCompat.getDrawable(resources, R.drawable.selectable_ic_epg, requireContext().theme)

        // Resets the hide toggle to show_hidden_info on every redraw. This matches
        // refreshInfoContainers, which calls set(server) without the flag.
        setHideButton(true)
        setEnableButton(server.enabled)

        editButton.visibility = if (server.enabled) View.VISIBLE else View.GONE
        refreshButton.visibility = if (server.enabled) View.VISIBLE else View.GONE
        // EPG needs both flags: a registered but disabled server hides it.
        epgButton.visibility = if (server.isRegistered && server.enabled) View.VISIBLE else View.GONE
        deleteButton.visibility = if (!server.isInstaller) View.VISIBLE else View.GONE
        enableButton.visibility = if (!server.isInstaller) View.VISIBLE else View.GONE

        // Only an installer PtServer with an empty user id and an empty password hides the toggle.
        // Every other server shows it.
        var isHide = true
        if (server.isInstaller && server is PtServer) {
            isHide = ((server as PtServer).userId.isNotEmpty()
                    || (server as PtServer).userPassword.isNotEmpty())
        }
        hideButton.visibility = if (isHide) View.VISIBLE else View.GONE

        var isExportSettingOff =
            server.isInstaller && !InstallerManager.get().isExportPortalDataEnabled
        exportButton.visibility = if (isExportSettingOff || !server.isRegistered) {
            View.GONE
        } else if (server is PlServer && !(server as PlServer).url.startsWith("http", true)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onDisabled(serverId: Int, isActivated: Boolean) {
        Clog.r(TAG, "onDisabled - serverId:$serverId, $server")

        if (server.id != serverId) return

        handleEnabled()
    }

    override fun onInstallerEnabled(
        serverIdDisabled: Int, isDisabledServerActivated: Boolean,
        serverIdEnabled: Int, isEnabledServerActivated: Boolean
    ) {
        Clog.r(
            TAG,
            "onInstallerEnabled - serverIdDisabled:${serverIdDisabled}, isDisabledServerActivated:${isDisabledServerActivated}, " +
            "serverIdEnabled:${serverIdEnabled}, isEnabledServerActivated:$isEnabledServerActivated"
        )

        // Reacts only when this server is the one being enabled, and only while the fragment is
        // visible. Unlike handleEnabled, it does not sync preview channels or start an EPG update.
        if (server.id != serverIdEnabled) return
        if (isVisible.not()) return

        refreshButtons(server)
        refreshInfoContainers(server)
    }

    /**
     * Used for both enabling and disabling, so the EPG update below also starts on disable.
     * Preview sync always runs; the redraw is skipped while the fragment is not visible.
     */
    private fun handleEnabled() {
        PreviewChannelManager.syncVodTvSeries()

        if (isVisible) {
            refreshButtons(server)
            refreshInfoContainers(server)
        }

        // An StkServer is updated only when its EPG mode is normal. Every other server type is
        // always updated.
        if (server is StkServer) {
            val stkInfo = server as StkServer
            if (stkInfo.epgMode.isNormal()) {
                val epgAll = EpgMgrGetter.getAll()
                epgAll.updateEpgAll(server.id)
            }
        } else {
            val epgAll = EpgMgrGetter.getAll()
            epgAll.updateEpgAll(server.id)
        }
    }

    /**
     * Public entry point for switching the shown server. It needs the views from onCreateView,
     * since serverNameView is lateinit.
     */
    fun setServer(server: OttServer) {
        Clog.r(TAG, "setServer - $server")

        this.server = server

        serverNameView.text = server.name

        refreshButtons(server)
        refreshInfoContainers(server)
    }

    /**
     * Each container first gets its enabled styling, then is cleared, then is filled. Because
     * reset runs before set, no data from a previously shown server remains.
     */
    private fun refreshInfoContainers(server: OttServer) {
        loginContainer.setEnabledUi(server.enabled)
        summaryContainer.setEnabledUi(server.enabled)
        settingsContainer.setEnabledUi(server.enabled)
        statusContainer.setEnabledUi(server.enabled)

        loginContainer.reset()
        summaryContainer.reset()
        settingsContainer.reset()
        statusContainer.reset()

        loginContainer.set(server)
        summaryContainer.set(server)
        settingsContainer.set(server)
        statusContainer.set(server)
    }

    /**
     * The title and icon name the action a click will perform: an enabled server shows "disable".
     */
    private fun setEnableButton(isEnabled: Boolean) {
        enableButton.title = getString(if (isEnabled) StreamR.string.disable else StreamR.string.enable)

        enableButton.iconDrawable = ResourcesCompat.getDrawable(
            resources,
            if (isEnabled) R.drawable.selectable_ic_disabled else R.drawable.selectable_ic_enabled,
            requireContext().theme
        )
    }

    private fun setHideButton(hide: Boolean) {
        hideButton.title = getString(if (hide) StreamR.string.show_hidden_info else StreamR.string.hide_info)

        hideButton.iconDrawable = ResourcesCompat.getDrawable(
            resources,
            if (hide) R.drawable.selectable_ic_visibility else R.drawable.selectable_ic_visibility_off,
            requireContext().theme
        )
    }

    /**
     * Cancels the previous toast so repeated clicks replace the message instead of queueing
     * several.
     */
    private fun showToast(@StringRes messageId: Int) {
        toast?.cancel()
        toast = Toast.makeText(requireContext(), messageId, Toast.LENGTH_SHORT).apply {
            show()
        }
    }

    /**
     * Consumes Back only while focus is inside this screen, moving focus to the listener's target.
     * It still returns true if that target is null. Otherwise it returns false so the caller
     * handles Back.
     */
    override fun onBackPressed(): Boolean {
        if (view?.hasFocus() == true) {
            val newFocus = focusListener.onFocusLeft()
            newFocus?.requestFocus()
            return true
        }

        return false
    }

    /**
     * Builds the confirmation dialog. The actual removal and its outcome go through
     * RemoveServerDialog and the listener below: failure shows a toast, while success updates
     * ContentManagerActivity and then runs onConfirm.
     */
    private fun showDeleteOttServerDialog(server: OttServer, onConfirm: () -> Unit) {
        val dialogTitle = getString(StreamR.string.delete_content_source, server.name)
        val message = getString(StreamR.string.msg_delete_confirm)
        val positiveBtn = getString(StreamR.string.ok)
        val negativeBtn = getString(StreamR.string.cancel)

        val resultListener = object : RemoveServerDialog.ResultListener {
            override fun onFail(server: OttServer) {
                Clog.e(TAG, "onFail server:$server")
                Toast.makeText(requireContext(), "delete failed", Toast.LENGTH_SHORT).show()
            }

            override fun onRemoved(server: OttServer) {
                Clog.e(TAG, "onRemoved server:$server")
                ContentManagerActivity.removeServer(server)
                onConfirm()
            }
        }

        val dialog = RemoveServerDialog(
            dialogTitle,
            message,
            null,
            positiveBtn,
            negativeBtn,
            1,
            server, resultListener
        ).apply {
            setHoldLastSelectMode(true)
            setOnButtonClickListener {
                // Button index 0 starts the removal and leaves the dialog to report through
                // resultListener. Any other index just closes it.
                if (it == 0) {
                    removeServer()
                } else {
                    dismiss()
                }
            }
        }

        dialog.show(parentFragmentManager, "TwoButtonDialog")
    }
}

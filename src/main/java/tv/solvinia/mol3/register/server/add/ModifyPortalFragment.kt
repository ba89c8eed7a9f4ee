/*
 * Builds and runs the portal edit form. initView inflates the layout, binds each item view to a
 * field, and then sets the items up according to whether the given server is an installer server.
 * A portal list is fetched into the selector, and picking an entry copies its URL into the hidden
 * URL field that userInputUrl reads. Subclasses supply the advanced data that the MAC field shows
 * and the advanced dialog edits. On save, updateServerMinor asks for confirmation when the EPG
 * mode has changed, then clears that server's alarms, watchlist and EPG before writing its
 * options.
 */
package tv.solvinia.mol3.register.server.add

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import tv.solvinia.mol3.alarm.AlarmMgr
import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr
import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.AdvancedData
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter
import tv.solvinia.mol3.live.server.EpgMode
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real.R

/**
 * A null server leaves isInstaller false, so initView takes every non-installer branch;
 * requestFocus only decides whether the nickname field gets focus once setup is done.
 */
abstract class ModifyPortalFragment(
    private val requestFocus: Boolean = false,
    private val server: PtServer? = null
) : ModifyServerFragment() {

    /**
     * These lateinit views are assigned only inside initView, so the input getters and itemLayouts
     * below must not be read before initView has run.
     */
    lateinit var portalSelectorLayout: ItemLayoutSelectorPortal
    protected lateinit var serverNameLayout: ItemLayoutEditText
    protected lateinit var urlLayout: ItemLayoutEditText
    protected lateinit var loginReqLayout: ItemLayoutSwitch
    protected lateinit var userIdLayout: ItemLayoutEditText
    protected lateinit var userPwdLayout: ItemLayoutEditText
    protected lateinit var epgModeLayout: ItemLayoutSelectorEpgMode
    protected lateinit var epgUpdateIntervalLayout: ItemLayoutSelectorEpgUpdateInterval
    protected lateinit var epgOffsetLayoutView: ItemLayoutSelectorEpgOffset
    internal lateinit var userMacLayout: ItemLayoutMacText
    private lateinit var advancedLayout: ItemLayoutSelector
    protected lateinit var buttonContainer: FrameLayout

    abstract val defaultAdvancedData: AdvancedData
    abstract val advancedData: AdvancedData

    override lateinit var rootView: CustomLinearLayoutCompat

    /**
     * A new list is built on each read, in this fixed order, from the views bound in initView.
     */
    override val itemLayouts: ArrayList<ItemLayout>
        get() = arrayListOf<ItemLayout>().apply {
            add(serverNameLayout)
            add(urlLayout)
            add(loginReqLayout)
            add(userIdLayout)
            add(userPwdLayout)
            add(epgModeLayout)
            add(epgOffsetLayoutView)
            add(userMacLayout)
            add(advancedLayout)
        }


    override val userInputServerName: String
        get() = serverNameLayout.text

    override val userInputUrl: String
        get() = urlLayout.text

    override val epgMode: EpgMode
        get() = epgModeLayout.epgMode

    override val epgOffsetLayout: ItemLayoutSelectorEpgOffset
        get() = epgOffsetLayoutView

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): CustomLinearLayoutCompat {
        rootView = (inflater.inflate(
            R.layout.fragment_content_manager_add_portal, container, false
        ) as CustomLinearLayoutCompat).apply {
            serverNameLayout = findViewById<ItemLayoutEditText>(R.id.layout_add_portal_server_name).apply {
                setOnNextFocusListener(editTextFocusListener)
            }
            urlLayout = findViewById<ItemLayoutEditText>(R.id.layout_add_portal_url).apply {
                setOnNextFocusListener(editTextFocusListener)
                // The URL is never typed here; PortalListener fills this hidden field, and
                // userInputUrl reads it from there.
                this.visibility = View.GONE
            }
            // The fetch is started and the listener attached before the installer check, so both
            // happen even when the selector is hidden below.
            portalSelectorLayout = findViewById<ItemLayoutSelectorPortal>(R.id.layout_add_portal_selector)
                    .also {
                        // The selector is filled from the callback result (empty when the fetch
                        // failed).
                        PortalListHelper.fetchPortals(FetchCallback(it))
                        it.setOnPortalSelectedListener(PortalListener())
                    }
            loginReqLayout = findViewById(R.id.layout_add_portal_login_required)
            userIdLayout = findViewById<ItemLayoutEditText>(R.id.layout_add_portal_user_id).apply {
                setOnNextFocusListener(editTextFocusListener)
            }
            userPwdLayout = findViewById<ItemLayoutEditText>(R.id.layout_add_portal_user_password).apply {
                setOnNextFocusListener(editTextFocusListener)
            }
            epgModeLayout = findViewById(R.id.layout_add_portal_epg_mode)
            epgOffsetLayoutView = findViewById(R.id.layout_add_portal_epg_offset)
            epgUpdateIntervalLayout = findViewById(R.id.layout_add_portal_epg_update_interval)
            userMacLayout = findViewById(R.id.layout_add_portal_user_mac)
            advancedLayout = findViewById(R.id.layout_add_portal_advanced)
            buttonContainer = findViewById(R.id.container_add_portal_buttons)
        }

        // Only an existing server can mark the form as installer; with no server, every item gets
        // its editable, visible setup.
        var isInstaller = false
        val server = server
        if(null != server) {
            isInstaller = server.isInstaller
        }

        serverNameLayout.apply {
            initItem(R.drawable.selectable_ic_connections, R.string.portal_nickname)
            // For installer servers the nickname is shown but cannot be changed.
            if (isInstaller) {
                disableEdit()
            } else {
                setHint(getString(R.string.enter_portal_nickname))
            }
        }
        portalSelectorLayout.apply {
            if (isInstaller) {
                visibility = View.GONE
            } else {
                initItem(R.drawable.selectable_ic_epg, R.string.select_portal_url)
                // Until a portal is picked, the selector label shows the prompt text instead of a
                // portal name.
                selectedUrl = getString(R.string.select_portal_url)
            }
        }
        loginReqLayout.apply {
            if (isInstaller) {
                visibility = View.GONE
            } else {
                initItem(R.drawable.ic_login, R.string.login_required)
                onCheckedChangeListener = { buttonView, isChecked ->
                    onLoginRequiredChanged(buttonView, isChecked)
                }
                // The switch starts on for any server that is not an installer server.
                isChecked = true
            }
        }
        userIdLayout.apply {
            initItem(R.drawable.ic_person, R.string.user_id)
            setHint(getString(R.string.enter_user_id))
            // In installer mode the credential fields are only made visible when the server does
            // not require login; otherwise they keep the visibility they were inflated with.
            if (isInstaller) {
                if (null != server && !server.isLoginRequired) visibility = View.VISIBLE
            } else {
                visibility = View.VISIBLE
            }
        }

        userPwdLayout.apply {
            initItem(R.drawable.ic_lock_stroke, R.string.password)
            setHint(getString(R.string.enter_password))
            showHiddenButton()
            if (isInstaller) {
                if (null != server && !server.isLoginRequired) visibility = View.VISIBLE
            } else {
                visibility = View.VISIBLE
            }
        }

        epgModeLayout.apply {
            // Falls back to NORMAL when there is no server to take the mode from.
            val epgMode = server?.epgMode ?: EpgMode.NORMAL
            setEpgMode(epgMode)
        }

         userMacLayout.apply {
            initItem(R.drawable.ic_memory, R.string.id)
            // The MAC shown comes from the subclass's advancedData and is refreshed after the
            // advanced dialog reports an update.
            setText(advancedData.mac)
        }

        advancedLayout.apply {
            if (isInstaller) {
                visibility = View.GONE
            } else {
                initItem(
                    R.drawable.selectable_ic_settings, R.string.advanced
                )
                setText(getString(R.string.more_settings))
                setOnClickListener {
                    AdvancedDialog(advancedData, defaultAdvancedData).apply {
                        updateListener = object : AdvancedDialog.OnUpdateListener {
                            override fun onUpdated() {
                                // The qualified reference reads the fragment's own advancedData,
                                // which the dialog may have changed, and mirrors its MAC into the
                                // visible field.
                                userMacLayout.setText(this@ModifyPortalFragment.advancedData.mac)
                            }
                        }
                        show(this@ModifyPortalFragment.parentFragmentManager, "AdvancedDialog")
                    }
                }
            }
        }

        if (requestFocus) {
            // Focus goes to the first focusable view inside the nickname item, not to the item
            // container.
            serverNameLayout.getFirstFocusableView().requestFocus()
        }

        return rootView
    }

    /**
     * Called by the login switch listener with the switch's new state, and by forceLoginToggle
     * with true.
     */
    private fun onLoginRequiredChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The user fields stay visible whatever the switch state is.
        if (true) {
            userIdLayout.visibility = View.VISIBLE
            userPwdLayout.visibility = View.VISIBLE
        } else {
            userIdLayout.visibility = View.GONE
            userPwdLayout.visibility = View.GONE
            userIdLayout.text = ""
            userPwdLayout.text = ""
        }
    }

    override fun updateServerMinor(server: OttServer) {
        // The stored mode of a PtServer is compared with the mode currently selected in the form.
        // For example, a stored NORMAL against a different selection opens the warning dialog,
        // while equal modes or any other server type go straight to the base behaviour.
        if(server is PtServer && server.epgMode != epgMode) {
            showEpgAlertDialog(OnDialogButtonClickListener { buttonIndex ->
                if (buttonIndex != 0) {
                    return@OnDialogButtonClickListener
                }
                Clog.r("ModifyPortalFragment", "updateServer - clear epg, alarm, watchlist - $server")
                // Alarms, watchlist entries and EPG data are all removed by server id, so they are
                // discarded together for this one server.
                AlarmMgr.get().deleteAlarms(server.id)
                WatchlistMgr.get().remove(server.id)

                val epgMgr = EpgMgrGetter.get()
                epgMgr.clearEpg(server.id)
                // epgMode is read from the selector when the button is pressed, so a full EPG
                // update starts only if the newly chosen mode is normal.
                if(epgMode.isNormal()) {
                    val epgMgrAll = EpgMgrGetter.getAll()
                    epgMgrAll.updateEpgAll(server.id)
                }
                // In the confirmed branch the options are written only after the clearing steps.
                writeServerMinorOptions(server)
            })
        } else {
            super.updateServerMinor(server)
        }
    }

    private fun showEpgAlertDialog(listener: OnDialogButtonClickListener) {

        fun provideDialog(): TwoButtonDialog {
            return TwoButtonDialog(
                getString(R.string.warning),
                getString(R.string.msg_warning_epg_data_deleted),
                null,
                getString(R.string.ok),
                getString(R.string.cancel),
                R.drawable.ic_round_border_error,
                0
            )
        }

        // The dialog is built fresh on each call, and the listener is attached before it is shown,
        // so the caller's callback handles the button press.
        provideDialog().apply {
            setOnButtonClickListener(listener)
            showDialog(
                this@ModifyPortalFragment.parentFragmentManager,
                "TwoButtonDialog",
                this@ModifyPortalFragment.activity
            )
        }
    }


    private fun forceLoginToggle() {
        loginReqLayout.apply {
            isChecked = true
            onLoginRequiredChanged(switchInstance, true)
        }
    }

    private inner class PortalListener : ItemLayoutSelectorPortal.OnPortalSelectedListener{
        override fun onPortalSelected(name: String, url: String) {
            urlLayout.text = url
            // The selector label shows the portal name, while the URL goes into the hidden URL
            // field.
            portalSelectorLayout.selectedUrl = name
        }
    }

    /**
     * Being a nested class, it keeps only the selector and no reference to the fragment; it
     * replaces the selector's entries with whatever list the helper returns.
     */
    private class FetchCallback(val selector: ItemLayoutSelectorPortal) :
        PortalListHelper.Callback {
        override fun onResult(list: List<ListDialogItem>) {
            selector.updatePortals(list)
        }
    }

    companion object
}

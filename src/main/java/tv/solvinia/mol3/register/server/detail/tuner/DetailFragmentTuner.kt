/*
 * Shows and edits a tuner server's scan settings (country, frequency mode, NIT search), then
 * starts a scan or deletes the server. onCreateView binds the views, fills the info area from the
 * server's registration state and sets up the country, mode and NIT items; under ATSC the country
 * and NIT items are hidden. Edits stay in the item views until Scan is pressed. At that point the
 * country index, tpIndex and NIT flag are written into the mutable `server`, the server is added
 * or updated through LiveMgr and Wrapper, and ScanFragment replaces this fragment. Up and down
 * focus moves follow a FocusSearcher filled in a fixed order, while left and right moves only go
 * between buttons.
 */
package tv.solvinia.mol3.register.server.detail.tuner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import tv.solvinia.mol3.common.constant.BrandType
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.Server
import tv.solvinia.mol3.live.server.TnServer
import tv.solvinia.mol3.live.tuner.DvbCountry
import tv.solvinia.mol3.live.tuner.Frequency
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.register.FocusSearcher
import tv.solvinia.mol3.register.server.ServerCategoryFragment
import tv.solvinia.mol3.register.server.add.tuner.ScanFragment
import tv.solvinia.mol3.register.server.detail.ServerDetailLayout
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.stream.R as StreamR

/**
 * tnServer seeds the mutable server property, requestFocus asks the country item for focus once
 * views are bound, and focusListener supplies the view that takes focus on back press.
 */
internal class DetailFragmentTuner(
    tnServer: TnServer,
    private val focusListener: ServerDetailLayout.Listener,
    private val requestFocus: Boolean = false,
) : Fragment(), BackPressFragment {

    /**
     * Holds the vertical focus order; onCreateView fills it, and the layout's FOCUS_DOWN/FOCUS_UP
     * search asks it for the next or previous entry.
     */
    private val focusSearcher = FocusSearcher()

    private lateinit var itemViewCountry: TunerDetailItemCountry
    private lateinit var itemViewNit: TunerItemLayoutSwitch

    private lateinit var itemViewMode: TunerDetailItemMode

    private lateinit var containerInfo: RelativeLayout
    private lateinit var containerInfoScanned: RelativeLayout
    private lateinit var scannedDescView: TextView
    private lateinit var layoutChannelInfoTv: ChannelInfoItemLayout
    private lateinit var layoutChannelInfoRadio: ChannelInfoItemLayout

    private lateinit var clearButton: Button

    /**
     * Read by every init helper and both button handlers; the Scan handler writes the edited
     * settings into it before adding or updating it.
     */
    var server: TnServer = tnServer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val country = DvbCountry.getCountry(server.countryIndex)
        val serverTpIndex = server.tpIndex
        val isNitEnabled = server.isNitEnabled
        Clog.r(
            TAG,
            "onCreateView - country:$country, tp index:$serverTpIndex, nit index:$isNitEnabled"
        )
        val layout = inflater.inflate(
            R.layout.fragment_content_manager_server_detail_tuner, container, false
        ) as ServerDetailLayoutTuner

        containerInfo =
            layout.findViewById(R.id.container_info_items_content_mgr_tuner_detail)
        containerInfoScanned =
            layout.findViewById(R.id.container_info_items_content_mgr_tuner_detail_scanned)
        scannedDescView =
            layout.findViewById(R.id.text_view_info_desc_content_mgr_tuner_detail_scanned)
        layoutChannelInfoTv =
            layout.findViewById(R.id.layout_info_desc_tv_channels_content_mgr_tuner_detail_scanned)
        layoutChannelInfoRadio =
            layout.findViewById(R.id.layout_info_desc_radio_channels_content_mgr_tuner_detail_scanned)

        itemViewCountry =
            layout.findViewById(R.id.tuner_item_layout_country_content_mgr_tuner_detail)
        itemViewMode =
            layout.findViewById(R.id.tuner_item_layout_mode_content_mgr_tuner_detail)
        itemViewNit =
            layout.findViewById(R.id.tuner_item_layout_nit_content_mgr_tuner_detail)

        if (requestFocus) {
            itemViewCountry.requestFocus()
        }

        // Needs the info containers and channel layouts bound above, and decides from
        // server.isRegistered which of the two info areas is visible.
        initInfo()

        val isATSC = TunerMgr.get().isAtsc()
        initCountry(isATSC)
        // initMode reads itemViewCountry.country, so it must run after initCountry has set either
        // the ATSC country or the server's stored one.
        initMode(itemViewCountry.country)
        initNit(isATSC)

        // Under ATSC the country and NIT items are hidden, so only the mode item joins the order;
        // the button container is added last in both cases.
        if (isATSC) {
            focusSearcher.add(itemViewMode)
        } else {
            focusSearcher.add(itemViewCountry)
            focusSearcher.add(itemViewMode)
            focusSearcher.add(itemViewNit)
        }
        focusSearcher.add(layout.findViewById(R.id.container_buttons_content_mgr_tuner_detail))

        layout.findViewById<Button>(R.id.button_scan_content_mgr_tuner_detail).apply {
            setOnClickListener {
                val serverCountryIndex = server.countryIndex
                // A country change makes existing tuner channels obsolete, so they are cleared
                // before the new index is stored; the same country keeps them.
                if (serverCountryIndex != itemViewCountry.country.index) {
                    // delete tuner channels when country changed
                    LiveMgr.get().clearTunerChannels()
                    server.countryIndex = itemViewCountry.country.index
                }

                // Stored as the chosen channel's position in the country's frequency list, or -1
                // for Auto. For example, picking the third listed channel stores 2, which initMode
                // later uses to index the same list.
                val tpIndex = if (itemViewMode.frequencyChannel == null) -1 else {
                    Frequency.getChannels(itemViewCountry.country.index)
                        .indexOf(itemViewMode.frequencyChannel)
                }
                server.tpIndex = tpIndex
                server.isNitEnabled = itemViewNit.isChecked()

                // With no tuner server in LiveMgr yet, this is a first registration and the server
                // is added to both LiveMgr and Wrapper.tuner; otherwise only its options are
                // pushed to Wrapper.tuner.
                if (LiveMgr.get().getTunerServer() == null) {
                    LiveMgr.get().addServer(server)

                    Wrapper.tuner.addServer(server)
                } else {
                    Wrapper.tuner.updateOptions(server)
                }

                // Put on the back stack so that back from the scan returns to this detail screen.
                parentFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, ScanFragment(), "ScanFragment")
                    .addToBackStack("ScanFragment")
                    .commit()
            }
        }

        clearButton = layout.findViewById<Button>(R.id.button_clear_content_mgr_tuner_detail).apply {
            setOnClickListener {
                // After deletion the category fragment must be present under this tag, because the
                // non-null cast fails otherwise; it then resets its tuner entry.
                showDeleteServerDialog(server) {
                    val categoryFragment =
                        parentFragmentManager.findFragmentByTag("ServerCategoryFragment") as ServerCategoryFragment
                    categoryFragment.resetTunerServer()
                }
            }
        }

        // Clear is offered only for a registered server, because an unregistered one has nothing
        // to delete.
        initClearButton(server.isRegistered)

        layout.listener = (object : ServerDetailLayoutTuner.FocusSearchListener {
            override fun onFocusSearch(
                focused: View?,
                direction: Int,
                candidate: View?
            ): View? {
                // Decides where focus goes for each direction, instead of the default search.
                return when (direction) {
                    View.FOCUS_RIGHT,
                    View.FOCUS_LEFT -> {
                        // Horizontal moves only go between two buttons, e.g. Scan to Clear; any
                        // other horizontal pair yields null.
                        if (focused is Button && candidate is Button) candidate else null
                    }

                    View.FOCUS_DOWN -> focusSearcher.searchNext()
                    View.FOCUS_UP -> focusSearcher.searchPrev()
                    else -> null
                }
            }
        })

        return layout
    }

    /**
     * Back is consumed only while focus is inside this fragment's view: focus moves to the view
     * the listener returns and true is returned. With no view, or focus elsewhere, false lets the
     * caller handle back.
     */
    override fun onBackPressed(): Boolean {
        val view = this.view ?: return false
        if (view.hasFocus()) {
            focusListener.onFocusLeft()?.requestFocus()
            return true
        }
        return false
    }

    /**
     * Asks for confirmation before deletion. On confirm, the server is removed from the Wrapper
     * matching its type, then from ContentManagerActivity, and only then is onDeleted run. Any
     * server type other than OttServer or TnServer throws.
     */
    private fun showDeleteServerDialog(server: Server, onDeleted: () -> Unit): TwoButtonDialog {
        val dialog = TwoButtonDialog(
            getString(StreamR.string.delete_content_source, server.name),
            getString(StreamR.string.msg_delete_confirm),
            null,
            getString(StreamR.string.ok),
            getString(StreamR.string.cancel),
            R.drawable.ic_round_border_delete,
            1
        )
        // Only button index 0 triggers removal; any other index leaves everything unchanged.
        dialog.setOnButtonClickListener { button: Int ->
            when (button) {
                0 -> {
                    when (server) {
                        is OttServer -> Wrapper.ott
                            .removeServer(server)

                        is TnServer -> Wrapper.tuner
                            .removeServer(server.id)

                        else -> {
                            throw Exception()
                        }
                    }

                    ContentManagerActivity.removeServer(server)

                    onDeleted.invoke()
                }
            }
        }
        dialog.showDialog(parentFragmentManager, "TwoButtonDialog", requireActivity())
        return dialog
    }

    /**
     * A registered server shows the scanned summary (last scan date, TV and radio counts); an
     * unregistered one shows the general info container instead.
     */
    private fun initInfo() {
        val registered = server.isRegistered
        if (registered) {
            containerInfo.visibility = View.GONE
            containerInfoScanned.visibility = View.VISIBLE

            // last scanned date
            run {
                // A positive timestamp is formatted as year, month and day; zero or a negative
                // value shows the unknown string.
                val lastScannedDate = if (server.lastScannedDate > 0) {
                    DatePattern.Builder(requireContext())
                        .appendYear(DatePattern.Builder.Year.LONG)
                        .appendMonth(DatePattern.Builder.Month.MIDDLE)
                        .appendDay(DatePattern.Builder.Day.SHORT)
                        .build().format(server.lastScannedDate)
                } else getString(StreamR.string.unknown)
                scannedDescView.text =
                    getString(StreamR.string.last_scan, lastScannedDate)
            }

            // number of tv channels
            run {
                // The !! requires a registered server to have a TV group; the shown number is the
                // size of that group's channel list.
                val numTv = server.getGroup(StreamType.TV)!!.channels.size
                layoutChannelInfoTv.init(
                    R.drawable.selector_ic_live_tv,
                    StreamR.string.tv_services,
                    numTv,
                )
            }
            // number of radio channels
            run {
                // Same rule as the TV count: the RADIO group must exist, or this throws.
                val numRadio = server.getGroup(StreamType.RADIO)!!.channels.size
                layoutChannelInfoRadio.init(
                    R.drawable.selectable_ic_radio,
                    StreamR.string.radio_services,
                    numRadio
                )
            }
        } else {
            containerInfo.visibility = View.VISIBLE
            containerInfoScanned.visibility = View.GONE
        }
    }

    /**
     * Under ATSC the country is fixed and hidden. Otherwise the item starts from the server's
     * stored country and shows an extra label on OpenBox brands. For a registered server, a click
     * goes through a warning dialog first, because a changed country clears tuner channels at scan
     * time.
     */
    private fun initCountry(isATSC: Boolean) {
        if (isATSC) {
            itemViewCountry.visibility = View.GONE
            itemViewCountry.setCountry(DvbCountry.ATSC)
        } else {
            itemViewCountry.visibility = View.VISIBLE
            itemViewCountry.init(
                R.drawable.selectable_ic_world,
                StreamR.string.select_country,
                DvbCountry.getCountry(server.countryIndex),
                if (BrandType.isOpenBox()) StreamR.string.ukraine_and_russia else null
            )
            itemViewCountry.setOnClickListener {
                if (server.isRegistered) {
                    showChangeCountryConfirmDialog()
                } else {
                    showCountrySelectDialog()
                }
            }
        }
    }

    /**
     * A non-negative tpIndex preselects that channel in the country's frequency list, so it must
     * be within that list's range; a negative value leaves the mode at Auto (null).
     */
    private fun initMode(country: DvbCountry) {
        itemViewMode.init(
            R.drawable.selectable_ic_tuner_mode,
            StreamR.string.mode,
            if (server.tpIndex >= 0) Frequency.getChannels(country.index)[server.tpIndex] else null
        )
        itemViewMode.setOnClickListener { showModeSelectDialog() }
    }

    /**
     * Under ATSC the switch is hidden and forced unchecked, so Scan always stores false for NIT;
     * otherwise it starts from the server's flag.
     */
    private fun initNit(isATSC: Boolean) {
        if (isATSC) {
            itemViewNit.visibility = View.GONE
            if (itemViewNit.isChecked()) {
                itemViewNit.toggleChecked()
            }
        } else {
            itemViewNit.visibility = View.VISIBLE
            itemViewNit.init(
                R.drawable.selectable_ic_channels_three_lines,
                StreamR.string.nit_search,
                server.isNitEnabled
            )
            itemViewNit.setOnClickListener { (it as TunerItemLayoutSwitch).toggleChecked() }
        }
    }

    private fun initClearButton(isServerRegistered: Boolean) {
        if (isServerRegistered) {
            clearButton.visibility = View.VISIBLE
        } else {
            clearButton.visibility = View.GONE
        }
    }

    /**
     * The dialog is dismissed on any button; only button 0 goes on to the country list.
     */
    private fun showChangeCountryConfirmDialog() {
        val dialog = TwoButtonDialog(
            getString(StreamR.string.warning),
            getString(StreamR.string.dvb_country_warning),
            null,
            getString(StreamR.string.ok),
            getString(StreamR.string.cancel),
            R.drawable.ic_round_border_error,
            1,
            null
        )
        dialog.setHoldLastSelectMode(true)
        dialog.setOnButtonClickListener {
            dialog.dismiss()

            when (it) {
                0 -> {
                    showCountrySelectDialog()
                }
            }
        }
        dialog.showDialog(parentFragmentManager, "TwoButtonDialog", requireActivity())
    }

    /**
     * Offers seven fixed countries. Each item id is the country's index, so the current country's
     * index preselects it, and the id maps back through DvbCountry.getCountry.
     */
    private fun showCountrySelectDialog() {
        val countries = ArrayList<DvbCountry>().apply {
            add(DvbCountry.DEFAULT)
            add(DvbCountry.ITALY)
            add(DvbCountry.FRANCE)
            add(DvbCountry.AUSTRALIA)
            add(DvbCountry.NEWZEALAND)
            add(DvbCountry.IRELAND)
            add(DvbCountry.UK)
        }
        val items = ArrayList<ListDialogItem>().apply {
            for (i in countries.indices) {
                add(
                    ListDialogItem(
                        countries[i].index,
                        getString(TunerMgr.getCountryStringId(countries[i]))
                    )
                )
            }
        }
        val selectedId = itemViewCountry.country.index
        ListDialog(
            getString(StreamR.string.select_country),
            items,
            selectedId
        ).apply {
            setOnItemClickListener { _, listDialogItem ->
                itemViewCountry.setCountry(DvbCountry.getCountry(listDialogItem.id))
                // Channel lists differ per country, so the mode falls back to Auto after any
                // country choice.
                itemViewMode.frequencyChannel = null
            }
        }.showDialog(parentFragmentManager, "ListDialog", requireActivity())
    }

    /**
     * selectedId is the matched channel's index plus one, allowing for the leading Auto row; for
     * example, index 2 gives 3. With no channel chosen, or no match in the current country's list,
     * it stays 0.
     */
    private fun showModeSelectDialog() {
        var selectedId = 0
        itemViewMode.frequencyChannel?.let { selectedChannel ->
            Frequency.getChannels(itemViewCountry.country.index).apply {
                for (i in indices) {
                    if (this[i] == selectedChannel) {
                        selectedId = i + 1
                        break
                    }
                }
            }
        }
        ListDialog(
            getString(StreamR.string.frequency),
            ArrayList<ListDialogItem>().apply {
                // Auto uses id -1, so it cannot collide with a channel id, which starts at 0.
                add(ListDialogItem(-1, getString(StreamR.string.dvb_mode_auto)))

                val channels =
                    Frequency.getChannels(itemViewCountry.country.index)
                for (i in channels.indices) {
                    add(ListDialogItem(i, channels[i].toDisplayString()))
                }
            },
            selectedId
        ).apply {
            // A negative id means Auto and clears the channel. Any other id is an index into the
            // current country's list, which is the same index the Scan handler later stores as
            // tpIndex.
            setOnItemClickListener { _, listDialogItem ->
                if (listDialogItem.id < 0) {
                    itemViewMode.frequencyChannel = null
                } else {
                    itemViewMode.frequencyChannel =
                        Frequency.getChannels(itemViewCountry.country.index)[listDialogItem.id]
                }
            }
        }.showDialog(parentFragmentManager, "ListDialog", requireActivity())
    }

    companion object {
        /**
         * Log tag used by Clog in onCreateView.
         */
        private const val TAG = "DetailFragmentTuner"
    }
}

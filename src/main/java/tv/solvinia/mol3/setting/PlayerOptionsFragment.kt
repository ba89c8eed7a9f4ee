/*
 * Builds a player-options settings screen. newItems assembles the rows, and each row has a type
 * that routes its clicks and a ValueGetter that renders the current preference as text.
 * onItemClicked dispatches on that type: switch rows toggle a preference, list rows open a dialog
 * from the inner Dialogs helper, and type-10 rows open subtitle screens through fragment
 * transactions. Each dialog's click listener writes the choice to PrefMgr.Settings or
 * ExternalPlayerManager and then calls updateItem, so the row reads its value again. The
 * ExternalPlayerManager is created in onCreate and is shared by the external-player row and its
 * dialog.
 */
package tv.solvinia.mol3.setting

import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentManager
import tv.solvinia.mol3.common.dialog.list.IconListDialog
import tv.solvinia.mol3.common.dialog.list.IconListDialogItem
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.setting.caption.ui.content.CaptionSettingContentFragment
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingRootHeaderFragment
import tv.solvinia.mol3.setting.trailer.TrailerPlayer
import tv.solvinia.mol3.vod.externalplayer.ExternalPlayerManager
import tv.solvinia.mol3.live.R as LiveR
import tv.solvinia.stream.R as StreamR

class PlayerOptionsFragment : BaseSettingsFragment() {

    companion object {
        private const val TAG = "PlayerOptionsFragment"

        /**
         * Row types: 20 and 30 are reused below as the switch and list-dialog types, and 10 is
         * written inline for rows that open another screen.
         */
        private const val MODULE_MV = 20
        private const val MODULE_OTHER = 30

        /**
         * Aliasing ties behaviour to the row type, so every row built with MODULE_MV is handled as
         * an on/off switch, and every MODULE_OTHER row as a list dialog.
         */
        private const val SwitchItemType = MODULE_MV
        private const val ListDialogItemType = MODULE_OTHER

        /**
         * Row ids must be unique across the screen because onItemClicked, the dialog dispatcher
         * and setSwitchItemValue all select behaviour by id.
         */
        private const val ITEM_ENABLE_AFR_LIVE = 1003
        private const val ITEM_ENABLE_AFR_VOD = 1004
        private const val ITEM_ENABLE_AFR_SERIES = 1005
        private const val ITEM_ENABLE_AFR_SCALE_UP = 1006

        private const val ITEM_ENABLE_TRAILER_PLAYER = 1012

        private const val ITEM_BUFFER_TIME = 1000
        private const val ITEM_RESUME_PLAYBACK = 1001
        private const val ITEM_EXTERNAL_VOD_PLAYER = 1002
        private const val ITEM_ENABLE_METADATA_API = 1007

        private const val ITEM_RETRY_INTERVAL = 1009
        private const val ITEM_RETRY_COUNT = 1010

        private const val ITEM_ONLINE_SUBTITLE_OPTIONS = 1008
        private const val ITEM_SUBTITLE_APPEARANCE = 1011
    }

    /**
     * Pairs each buffer option's label resource with the number persisted as its preference, for
     * example LONG is stored as "20000".
     */
    enum class BufferTime(val stringId: Int, val value: Long) {
        NONE(StreamR.string.none, 0),
        SHORT(StreamR.string.settings_short, 5000),
        LONG(StreamR.string.settings_long, 20000);

        companion object {
            /**
             * NONE is left out, so the dialog offers only SHORT and LONG, at positions 0 and 1. A
             * getter builds a fresh list on each read.
             */
            val items: List<BufferTime>
                get() = arrayListOf(SHORT, LONG)

            @JvmStatic
            fun from(value: Long) = when (value) {
                NONE.value -> NONE
                SHORT.value -> SHORT
                LONG.value -> LONG
                else -> throw Exception()
            }
        }
    }

    /**
     * Groups the dialog builders for list-type rows. Each builder marks the current choice as the
     * preselected position, and each gives its items ids equal to their positions so that
     * clicked.id indexes straight back into the source list.
     */
    private inner class Dialogs {
        /**
         * Ids with no branch here fall through silently, so a list-type row with an unlisted id
         * opens nothing.
         */
        fun handleListDialogItemClicked(item: SettingsItem) {
            when (item.id) {
                ITEM_BUFFER_TIME ->
                    showDialog(dialogs.newBufferTimeDialog(item), "ListDialog")
                ITEM_RESUME_PLAYBACK ->
                    showDialog(dialogs.newResumePlaybackDialog(item), "ListDialog")
                ITEM_EXTERNAL_VOD_PLAYER ->
                    showDialog(dialogs.newExternalVodPlayerDialog(item), "IconListDialog")
                ITEM_RETRY_INTERVAL ->
                    showDialog(dialogs.newRetryIntervalDialog(item), "ListDialog")
                ITEM_RETRY_COUNT ->
                    showDialog(dialogs.newRetryCountDialog(item), "ListDialog")
                ITEM_ENABLE_TRAILER_PLAYER ->
                    showDialog(dialogs.newTrailerPlayerDialog(item), "ListDialog")
            }
        }

        fun newBufferTimeDialog(item: SettingsItem): ListDialog {
            // The current choice is matched by its display text rather than by the stored number.
            val selectedItem = item.value
            val bufferTimeList = BufferTime.items
            val items = arrayListOf<ListDialogItem>()
            // If no label matches, the first entry (SHORT) is preselected. This also happens when
            // the stored value is NONE, because NONE is not among the offered items.
            var selectedPos = 0
            for (i in bufferTimeList.indices) {
                items.add(ListDialogItem(i, getString(bufferTimeList[i].stringId)))
                if (getString(bufferTimeList[i].stringId) == selectedItem) {
                    selectedPos = i
                }
            }

            val bufferTimeDialog = ListDialog(item.title, items, selectedPos)
            bufferTimeDialog.setOnItemClickListener { _, clicked ->
                Clog.r(TAG, "newBufferTimeDialog - selected position : ${clicked.id}")

                // clicked.id is the position in bufferTimeList, so position 1 saves "20000".
                val selected = bufferTimeList[clicked.id].value

                PrefMgr.Settings.playerBufferTime = selected.toString()
                updateItem(item)
            }

            return bufferTimeDialog
        }

        fun newResumePlaybackDialog(item: SettingsItem): ListDialog {
            // Position order here must match the 0/1/2 mapping in the resume-playback value
            // getter, because the position itself is what gets persisted.
            val items = listOf(
                getString(StreamR.string.resume),
                getString(StreamR.string.start_over),
                getString(StreamR.string.ask_at_startup)
            )

            var selectedPos = 0
            val listDialogItems = arrayListOf<ListDialogItem>()
            items.forEachIndexed { index, value ->
                listDialogItems.add(ListDialogItem(index, value))

                if (value == item.value) {
                    selectedPos = index
                }
            }

            return ListDialog(item.title, listDialogItems, selectedPos).apply {
                setOnItemClickListener { _, clicked ->
                    Clog.r(TAG, "newResumePlaybackDialog - selected position : ${clicked.id}")

                    // Saves the position as the setting, for example choosing "Start over" stores
                    // 1.
                    PrefMgr.Settings.playerResumePlayback = clicked.id
                    updateItem(item)
                    // This is the one list dialog here whose listener dismisses the dialog itself
                    // after saving.
                    dismiss()
                }
            }
        }

        fun newExternalVodPlayerDialog(item: SettingsItem): ListDialog {
            val externalPlayers = externalPlayerManager.getSupportedExternalPlayers()
            // Position 0 is the built-in default entry, which has no icon. Installed players
            // follow it, shifted by one.
            var position = 0
            val itemList = arrayListOf<IconListDialogItem>()
            itemList.add(
                IconListDialogItem(
                    0,
                    getString(LiveR.string.default_),
                    null
                )
            )
            externalPlayers.forEachIndexed { index, player ->
                if (ExternalPlayerManager.equals(externalPlayerManager.getExternalPlayer(), player)) {
                    // The current player's row is offset by one to make room for the default
                    // entry, so the third supported player ends up at position 3.
                    position = index + 1
                }

                itemList.add(
                    IconListDialogItem(
                        index + 1,
                        externalPlayerManager.loadAppLabel(player),
                        externalPlayerManager.loadAppIcon(player)
                    )
                )
            }

            return IconListDialog(item.title, itemList, position).apply {
                setOnItemClickListener { _, clicked ->
                    if (clicked.id == 0) {
                        // Clearing the player selects the default entry, and the external-player
                        // row's value getter then shows the default label.
                        externalPlayerManager.setExternalPlayer(null)
                    } else {
                        // The one-position offset is undone here, so clicked id 1 maps to
                        // externalPlayers[0].
                        externalPlayerManager.setExternalPlayer(externalPlayers[clicked.id - 1])
                    }

                    updateItem(item)
                }
            }
        }

        fun newRetryIntervalDialog(item: SettingsItem): ListDialog {
            // The match is against the integer value, and -1 is a possible entry that is labelled
            // as unlimited.
            val selectedItem = item.intValue
            val retryIntervalList = SettingConfig.RETRY_INTERVAL_SEC
            val retryIntervalDialogItems = arrayListOf<ListDialogItem>()

            var selectedPos = 0
            for (i in retryIntervalList.indices) {
                retryIntervalDialogItems.add(
                    ListDialogItem(
                        i,
                        if (retryIntervalList[i] == -1) getString(StreamR.string.unlimited) else "${retryIntervalList[i]} ${
                            getString(StreamR.string.sec)
                        }"
                    )
                )
                if (retryIntervalList[i] == selectedItem) {
                    selectedPos = i
                }
            }

            val retryIntervalDialog = ListDialog(item.title, retryIntervalDialogItems, selectedPos)
            retryIntervalDialog.setOnItemClickListener { _, clicked ->
                Clog.r(TAG, "newBufferTimeDialog - selected position : ${clicked.id}")

                // Stores the configured value at the clicked position, not the position itself.
                PrefMgr.Settings.playerRetryInterval = retryIntervalList[clicked.id]
                updateItem(item)
            }

            return retryIntervalDialog
        }

        fun newRetryCountDialog(item: SettingsItem): ListDialog {
            val selectedItem = item.intValue
            val retryCountList = SettingConfig.RETRY_COUNT
            val retryCountDialogItems = arrayListOf<ListDialogItem>()

            var selectedPos = 0
            for (i in retryCountList.indices) {
                retryCountDialogItems.add(
                    ListDialogItem(
                        i,
                        getRetryCountString(retryCountList[i])
                    )
                )
                // If the current count is not in SettingConfig.RETRY_COUNT, the selection stays on
                // the first entry.
                if (retryCountList[i] == selectedItem) {
                    selectedPos = i
                }
            }

            val retryCountDialog = ListDialog(item.title, retryCountDialogItems, selectedPos)
            retryCountDialog.setOnItemClickListener { _, clicked ->
                Clog.r(TAG, "newBufferTimeDialog - selected position : ${clicked.id}")

                // Stores the configured count at the clicked position, for example -1 when the
                // unlimited entry is chosen.
                PrefMgr.Settings.playerRetryCount = retryCountList[clicked.id]
                updateItem(item)
            }

            return retryCountDialog
        }

        fun newTrailerPlayerDialog(item: SettingsItem): ListDialog {
            // A saved player whose app is not installed is treated as YouTubePlayer when picking
            // the preselected row.
            val selectedItem = PrefMgr.Settings.playerTrailerPlayer
            val selectedItemSafe = selectedItem.takeIf {
                it.isAppInstalled(requireContext().packageManager)
            } ?: TrailerPlayer.YouTubePlayer

            // Every TrailerPlayer is listed, whether or not its app is installed, and positions
            // follow values() order.
            val trailerPlayers = TrailerPlayer.values()
            val trailerPlayerDialogItems = arrayListOf<IconListDialogItem>()

            var selectedPos = 0
            for (i in trailerPlayers.indices) {
                val trailerPlayer = trailerPlayers[i]
                trailerPlayerDialogItems.add(
                    IconListDialogItem(
                        i,
                        getString(trailerPlayer.displayNameResId),
                        AppCompatResources.getDrawable(
                            requireContext(),
                            trailerPlayer.appIconResId
                        )
                    )
                )
                if (selectedItemSafe == trailerPlayer) {
                    selectedPos = i
                }
            }

            val trailerPlayerDialog =
                IconListDialog(item.title, trailerPlayerDialogItems, selectedPos)
            trailerPlayerDialog.setOnItemClickListener { _, clicked ->
                // UPDATE PREF.
                val selectedPlayer = trailerPlayers[clicked.id]
                // The choice is saved and the row refreshed before any install check, so the
                // preference holds the new player even if its app is missing.
                PrefMgr.Settings.playerTrailerPlayer = selectedPlayer
                updateItem(item)

                // When SmartTube is chosen but not installed, the market page for it is opened.
                // The row's value getter keeps showing the default player until the app is
                // present.
                if (selectedPlayer is TrailerPlayer.SmartTubePlayer) {
                    val packageManager = requireContext().packageManager
                    if (!selectedPlayer.isAppInstalled(packageManager)) {
                        MolUtils.startMarket4SmartTube(requireContext())
                    }
                }
            }

            return trailerPlayerDialog
        }
    }

    /**
     * Created on first use, which is the first click on a list-type row.
     */
    private val dialogs by lazy { Dialogs() }

    /**
     * Must be assigned before newItems runs, because the external-player row reads exists() while
     * it is being built. Reading this property earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var externalPlayerManager: ExternalPlayerManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        externalPlayerManager = ExternalPlayerManager(requireContext().packageManager)
    }

    override fun onStart() {
        super.onStart()

        // The trailer row's text depends on which apps are installed, and that can change while
        // the screen is stopped, for example after a store install. Its text is therefore
        // recomputed on each start. first throws if the list lacks this row.
        items.first { it.id == ITEM_ENABLE_TRAILER_PLAYER }.let { updateItem(it) }
    }

    override fun getIconId(): Int = R.drawable.selectable_ic_back

    override fun getTitleId(): Int = StreamR.string.player_options

    override fun newItems(): ArrayList<SettingsItem> {
        val items = arrayListOf<SettingsItem>()

        items.add(
            SettingsItem(
                ITEM_BUFFER_TIME,
                MODULE_OTHER,
                getString(StreamR.string.buffer_time),
                getString(StreamR.string.desc_settings_buffer_time),
                R.drawable.selectable_ic_buffer_time,
                object : ValueGetter {
                    // Parses the stored string back to a number. A non-numeric preference throws
                    // NumberFormatException, and an unknown number throws from BufferTime.from.
                    override fun getValue(): String = getString(BufferTime.from(PrefMgr.Settings.playerBufferTime.toLong()).stringId)
                }
            )
        )
        items.add(
            SettingsItem(
                ITEM_RESUME_PLAYBACK,
                MODULE_OTHER,
                getString(StreamR.string.resume_playback),
                getString(StreamR.string.settings_detail_info_resume_playback),
                R.drawable.selectable_ic_resume_playback,
                object : ValueGetter {
                    // Any stored value outside 0 to 2 is shown as the literal text "unknown".
                    override fun getValue(): String = when (PrefMgr.Settings.playerResumePlayback) {
                            0 -> getString(StreamR.string.resume)
                            1 -> getString(StreamR.string.start_over)
                            2 -> getString(StreamR.string.ask_at_startup)
                            else -> "unknown"
                        }

                }
            )
        )

        items.add(
            SettingsItem(
                ITEM_EXTERNAL_VOD_PLAYER,
                MODULE_OTHER,
                getString(StreamR.string.external_vod_player),
                getString(StreamR.string.settings_detail_info_external_vod),
                R.drawable.selector_ic_playback,
                object : ValueGetter {
                    // If no external player is installed, the row shows a notice and is built
                    // disabled. Otherwise it shows the chosen player's label, or the default label
                    // when none is chosen.
                    override fun getValue(): String = if (externalPlayerManager.exists()) {
                            externalPlayerManager.getExternalPlayer()?.let {
                                externalPlayerManager.loadAppLabel(it)
                            } ?: getString(LiveR.string.default_)
                        } else {
                            getString(StreamR.string.no_external_player_installed)
                        }

                },
                enabled = externalPlayerManager.exists()
            )
        )

        val trailerPlayerName = getString(StreamR.string.trailer_player)
        val trailerPlayerDesc = getString(StreamR.string.desc_settings_trailer_player)
        val trailPlayerValueGetter = object : ValueGetter {
            override fun getValue(): String {
                    val selectedItem = PrefMgr.Settings.playerTrailerPlayer
                    // The fallback here is DEFAULT_TRAILER_PLAYER, while the dialog's preselection
                    // falls back to YouTubePlayer.
                    val selectedItemSafe = selectedItem.takeIf {
                        it.isAppInstalled(requireContext().packageManager)
                    } ?: TrailerPlayer.DEFAULT_TRAILER_PLAYER

                    return getString(selectedItemSafe.displayNameResId)
                }
        }
        items.add(
            SettingsItem(
                ITEM_ENABLE_TRAILER_PLAYER,
                MODULE_OTHER,
                trailerPlayerName,
                trailerPlayerDesc,
                R.drawable.selector_ic_playback,
                trailPlayerValueGetter
            )
        )

        // The auto frame rate items are built but not added to the list.
        SettingsItem(
            ITEM_ENABLE_AFR_LIVE,
            MODULE_MV,
            getString(StreamR.string.live_auto_frame_rate),
            getString(StreamR.string.settings_detail_info_afr_live_enabled),
            R.drawable.selector_ic_frame_rate,
            object : ValueGetter {
                override fun getValue(): String = getSwitchString(PrefMgr.Settings.Afr.Module.LIVE.isEnabled)
            }
        )

        SettingsItem(
            ITEM_ENABLE_AFR_VOD,
            MODULE_MV,
            getString(StreamR.string.vod_auto_frame_rate),
            getString(StreamR.string.settings_detail_info_afr_vod_enabled),
            R.drawable.selector_ic_frame_rate,
            object : ValueGetter {
                override fun getValue(): String = getSwitchString(PrefMgr.Settings.Afr.Module.VOD.isEnabled)
            }
        )

        SettingsItem(
            ITEM_ENABLE_AFR_SERIES,
            MODULE_MV,
            getString(StreamR.string.tv_series_auto_frame_rate),
            getString(StreamR.string.settings_detail_info_afr_series_enabled),
            R.drawable.selector_ic_frame_rate,
            object : ValueGetter {
                override fun getValue(): String = getSwitchString(PrefMgr.Settings.Afr.Module.SERIES.isEnabled)
            }
        )

        // This is the only MODULE_MV row that is added, so it is the switch row that can reach
        // setSwitchItemValue from this list.
        items.add(
            SettingsItem(
                ITEM_ENABLE_METADATA_API,
                MODULE_MV,
                getString(StreamR.string.metadata_api),
                getString(StreamR.string.settings_detail_info_metadata_enabled),
                R.drawable.selectable_ic_outline_description,
                object : ValueGetter {
                    // The preference is an integer flag, and only 1 counts as enabled.
                    override fun getValue(): String = getSwitchString(
                            PrefMgr.Settings.getMetadataApiEnabled(
                                requireContext()
                            ) == 1
                        )
                }
            )
        )

        // Type 10 rows carry no value getter and are handled by onItemClicked through navigation
        // instead of dialogs.
        items.add(
            SettingsItem(
                ITEM_ONLINE_SUBTITLE_OPTIONS,
                10,
                getString(StreamR.string.online_subtitle),
                getString(StreamR.string.online_subtitle_sign_in_description_v2),
                R.drawable.selector_ic_subtitle,
            )
        )

        items.add(
            SettingsItem(
                ITEM_SUBTITLE_APPEARANCE,
                10,
                getString(StreamR.string.subtitle_appearance),
                getString(StreamR.string.desc_settings_subtitle_appearance),
                R.drawable.selectable_ic_subtitle_appearance,
            )
        )


        items.add(
            SettingsItem(
                ITEM_RETRY_INTERVAL,
                MODULE_OTHER,
                getString(StreamR.string.retry_interval),
                getString(StreamR.string.desc_settings_retry_interval),
                R.drawable.selectable_ic_retry_interval,
                object : ValueGetter {
                    // Shows the raw stored value followed by the seconds unit.
                    override fun getValue(): String = "${PrefMgr.Settings.playerRetryInterval} ${getString(StreamR.string.sec)}"

                }
            )
        )

        items.add(
            SettingsItem(
                ITEM_RETRY_COUNT,
                MODULE_OTHER,
                getString(StreamR.string.retry_count),
                getString(StreamR.string.desc_settings_regry_count),
                R.drawable.selectable_ic_retry_count,
                object : ValueGetter {
                    override fun getValue(): String = getRetryCountString(PrefMgr.Settings.playerRetryCount)
                }
            )
        )
        return items
    }

    override fun handleMenuKey() {
        // do nothing
    }

    override fun onTitleIconClicked() {
        // Pops back to and including the back-stack entry named with TAG, which assumes this
        // screen was pushed under that name.
        parentFragmentManager.popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onItemClicked(item: SettingsItem) {
        // Types other than 10, 20 and 30 are ignored.
        when (item.type) {
            SwitchItemType -> handleSwitchItemClicked(item)
            ListDialogItemType -> dialogs.handleListDialogItemClicked(item)
            10 -> when (item.id) {
                ITEM_ONLINE_SUBTITLE_OPTIONS -> {
                    // Replacing only the list container keeps the detail pane as it is, and
                    // addToBackStack lets Back return to this list.
                    parentFragmentManager.beginTransaction()
                        .replace(
                            R.id.setting_list_container,
                            OnlineSubtitleOptionsFragment()
                        ).addToBackStack("OnlineSubtitleOptionsFragment")
                        .commit()
                }
                ITEM_SUBTITLE_APPEARANCE -> {
                    // Both panes are replaced in one transaction with a single back-stack entry,
                    // so one Back press restores the list and the detail pane together.
                    parentFragmentManager.beginTransaction()
                        .replace(
                            R.id.setting_list_container,
                            CaptionSettingRootHeaderFragment()
                        ).replace(
                            R.id.setting_detail_container,
                            CaptionSettingContentFragment()
                        ).addToBackStack("CaptionSettingRootHeaderFragment")
                        .commit()
                }
            }
            else -> {}
        }
    }

    private fun handleSwitchItemClicked(item: SettingsItem) {
        // Any current value other than "on", including null, toggles to "on".
        val newValue = when (item.value) {
            "on" -> "off"
            else -> "on"
        }

        Clog.r(TAG, "handleSwitchItemClicked - ${item.title}/${newValue}")

        // The preference is written before updateItem so that the refreshed row reads the new
        // value.
        setSwitchItemValue(item, newValue)
        updateItem(item)
    }

    private fun setSwitchItemValue(item: SettingsItem, newValue: String) {
        // Only the exact string "on" counts as true.
        val boolValue = newValue == "on"
        // Ids without a branch throw, so every MODULE_MV row needs a case here.
        when (item.id) {
            ITEM_ENABLE_AFR_LIVE ->
                handleAfrOptionChanged(item.id, boolValue)
            ITEM_ENABLE_AFR_VOD ->
                handleAfrOptionChanged(item.id, boolValue)
            ITEM_ENABLE_AFR_SERIES ->
                handleAfrOptionChanged(item.id, boolValue)
            ITEM_ENABLE_AFR_SCALE_UP ->
                PrefMgr.Settings.Afr.enableScaleUp(boolValue)
            ITEM_ENABLE_METADATA_API ->
                handleMetadataApiOptionChanged(boolValue)
            else ->
                throw IllegalArgumentException("this switch does not supported: ${item.id}")
        }
    }

    private fun handleMetadataApiOptionChanged(isEnabled: Boolean) {
        // Converts the boolean to the 1/0 integer that the metadata row's value getter compares
        // against 1.
        val newValue = when (isEnabled) {
            true -> 1
            else -> 0
        }

        PrefMgr.Settings.setMetadataApiEnabled(requireContext(), newValue)
    }

    private fun handleAfrOptionChanged(module: Int, isEnabled: Boolean) {
        // The item id doubles as the module selector. Any id other than the three auto-frame-rate
        // ids throws IllegalArgumentException.
        when (module) {
            ITEM_ENABLE_AFR_LIVE ->
                PrefMgr.Settings.Afr.Module.LIVE.enableAfr(isEnabled)
            ITEM_ENABLE_AFR_VOD ->
                PrefMgr.Settings.Afr.Module.VOD.enableAfr(isEnabled)
            ITEM_ENABLE_AFR_SERIES ->
                PrefMgr.Settings.Afr.Module.SERIES.enableAfr(isEnabled)
            else ->
                throw IllegalArgumentException()
        }
    }

    /**
     * Formats a retry count for display: -1 shows the unlimited label, 1 uses the singular unit,
     * and any other number uses the plural, for example 3 becomes "3" followed by the plural unit.
     */
    private fun getRetryCountString(retryCount: Int): String {
        return if (retryCount == -1)
            getString(StreamR.string.unlimited)
        else if (retryCount == 1)
            "$retryCount ${getString(StreamR.string.time)}"
        else
            "$retryCount ${getString(StreamR.string.times)}"
    }

}

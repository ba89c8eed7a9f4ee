/*
 * Builds the top-level settings list and turns each row click into an action. newItems creates
 * SettingsItems whose value getters read PrefMgr or GlobalSettings, and each item's type code
 * picks a handler in onItemClicked. Switch rows flip and write a preference, and list rows open a
 * ListDialog built by the lazily created inner Dialogs helper. Entry rows push a sub-fragment onto
 * the back stack, and the color theme and reset rows open their own dialogs. Row ids in the
 * companion object tie rows to handlers. List dialogs write the chosen value through PrefMgr and
 * then call updateItem, while language and reset changes recreate the whole activity instead.
 */
package tv.solvinia.mol3.setting

import android.os.Bundle
import tv.solvinia.core.settings.GlobalSettings
import tv.solvinia.core.settings.model.Language
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.common.dialog.PinDialogFragment
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.installer.InstallerManager
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.mol3.setting.backup.BackupRestoreOptionsFragment
import tv.solvinia.mol3.setting.colortheme.ColorThemeDialog
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.stream.R

/**
 * Root of the settings screen. Its callbacks cast the host activity to BaseActivity, and the reset
 * path casts it to SettingsActivity, so in any other host those casts fail with
 * ClassCastException.
 */
class RootFragment: BaseSettingsFragment()  {

    /**
     * Created on the first list or two-button click. As an inner class it uses this fragment's
     * context, resources and updateItem, so it may only run while the fragment is attached,
     * because requireContext and requireActivity throw otherwise.
     */
    private val dialogs by lazy {
        Dialogs()
    }

    /**
     * The lifecycle overrides call super and then add a Clog.r trace with TAG; they keep no state
     * of their own.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Clog.r(TAG, "onCreate")
    }

    override fun onStart() {
        super.onStart()
        Clog.r(TAG, "onStart")
    }

    /**
     * Both the title icon and the menu key open the host's main menu rather than stepping back
     * within settings.
     */
    override fun onTitleIconClicked() {
        (activity as BaseActivity).showMainMenu()
    }

    override fun handleMenuKey() {
        (activity as BaseActivity).showMainMenu()
    }

    override fun onResume() {
        super.onResume()
        Clog.r(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        Clog.r(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        Clog.r(TAG, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        Clog.r(TAG, "onDestroy")
    }

    /**
     * Resource ids the base class asks for: the menu icon and menu text for the icon, and the
     * settings string for the title.
     */
    override fun getIconId(): Int {
        return tv.solvinia.mol3.real.R.drawable.selectable_ic_menu
    }

    override fun getIconTextId(): Int {
        return R.string.menu
    }

    override fun getTitleId(): Int {
        return R.string.settings
    }

    /**
     * Builds the rows in display order, with fresh items on each call. Each getter is an object
     * that reads the stored preference every time getValue runs, so the shown value is not a copy
     * captured here.
     */
    override fun newItems(): ArrayList<SettingsItem> {
        val items = ArrayList<SettingsItem>()

        items.add(
            SettingsItem(id = ID_LANGUAGE,
                type = 30,
                title = getString(R.string.menu_language),
                description = getString(R.string.settings_detail_info_menu_language),
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_world,
                itemValueGetter = object : ValueGetter {
                    override fun getValue(): String {
                        // Shows the current language's display name; the language dialog matches
                        // rows by Language id, not by this name.
                        return GlobalSettings.getCurrentLanguage(requireContext()).displayName
                    }
                })
        )
        val subtitleItem = SettingsItem(id = ID_SUBTITLE_LANGUAGE,
            type = 30,
            title = getString(R.string.subtitle_language),
            description = getString(R.string.settings_detail_info_subtitle_language),
            iconResource = tv.solvinia.mol3.real.R.drawable.selector_ic_subtitle,
            itemValueGetter = object : ValueGetter {
                override fun getValue(): String {
                    // A value of -1 means no subtitles. Any other value is used as a position in
                    // native_language_set, the same array the media language dialog lists, so both
                    // must keep the same order.
                    val subtitleIndex = PrefMgr.Settings.languageSubtitleIndex
                    return if (subtitleIndex == -1) {
                        getString(R.string.off)
                    } else {
                        resources.getStringArray(tv.solvinia.mol3.real.R.array.native_language_set)[subtitleIndex]
                    }
                }
            })
        items.add(subtitleItem)

        items.add(
            SettingsItem(id = ID_CLOSED_CAPTION,
                type = 20,
                title = getString(R.string.closed_captions),
                description = getString(R.string.desc_settings_closed_caption),
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_cc_thick_stroke,
                itemValueGetter = object : ValueGetter {
                    override fun getValue(): String {
                        // Switch rows show getSwitchString of the stored boolean;
                        // handleSwitchItemClicked later compares item.value with the on constant
                        // to decide the new state.
                        return getSwitchString(PrefMgr.Settings.isClosedCaptionEnabled)
                    }
                })
        )

        items.add(
            SettingsItem(id = ID_AUDIO_LANGUAGE,
                type = 30,
                title = getString(R.string.audio_language),
                description = getString(R.string.settings_detail_info_audio_language),
                iconResource = tv.solvinia.mol3.real.R.drawable.ic_audio_track,
                itemValueGetter = object : ValueGetter {
                    override fun getValue(): String {
                        // Audio has no off value: the stored index is used directly as a position
                        // in native_language_set, matching the dialog's row ids one to one.
                        val audioIndex = PrefMgr.Settings.languageAudioIndex
                        return resources.getStringArray(tv.solvinia.mol3.real.R.array.native_language_set)[audioIndex]
                    }
                })
        )

        items.add(
            SettingsItem(id = ID_OSD_TIMEOUT,
                type = 30,
                title = getString(R.string.osd_timeout),
                description = getString(R.string.settings_detail_info_osd_timeout),
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_osd,
                itemValueGetter = object : ValueGetter {
                    override fun getValue(): String {
                        // Zero or negative seconds read as Never; a positive value such as 10
                        // shows as "10" followed by the sec string.
                        val osdTimeoutSec = PrefMgr.Settings.osdTimeoutSec
                        return if (osdTimeoutSec <= 0) {
                            getString(R.string.never)
                        } else {
                            "$osdTimeoutSec ${getString(R.string.sec)}"
                        }
                    }
                })
        )

        items.add(
            SettingsItem(id = ID_CHANNEL_LIST_STYLE,
                type = 30,
                title = getString(R.string.channel_list_style),
                description = getString(R.string.settings_detail_info_channel_list_style),
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_channellist,
                itemValueGetter = object : ValueGetter {
                    override fun getValue(): String {
                        // The saved style is an untranslated key. "Classic" and a value with no
                        // text both show the localized classic title, "Normal" shows the normal
                        // title, and any other stored text is shown unchanged.
                        val savedValue = PrefMgr.Settings.channelListStyle
                        return when (savedValue) {
                            "Classic", "" -> {
                                resources.getString(R.string.classic)
                            }

                            "Normal" -> {
                                resources.getString(R.string.normal)
                            }

                            else -> savedValue
                        }
                    }
                })
        )

        items.add(
            SettingsItem(id = ID_PLAYBACK_LIMIT,
                type = 30,
                title = getString(R.string.playback_limit),
                description = getString(R.string.settings_detail_info_playback_limit),
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_playback_limit,
                isDividerVisible = true,
                itemValueGetter = object : ValueGetter {
                    override fun getValue(): String {
                        // The limit is stored as a String, so Off is chosen only on the exact text
                        // "0"; any other text, such as "2", shows as "2" followed by the hour
                        // string.
                        val playbackLimit = PrefMgr.Settings.playbackLimit
                        return if (playbackLimit == "0") {
                            getString(R.string.off)
                        } else {
                            "$playbackLimit ${getString(R.string.hour)}"
                        }
                    }
                })
        )

        items.add(
            SettingsItem(id = ID_ON_SCREEN_HELP,
                type = 20,
                title = getString(R.string.on_screen_help),
                description = getString(R.string.settings_detail_info_on_screen_help),
                iconResource = tv.solvinia.mol3.real.R.drawable.selector_ic_on_screen_help,
                itemValueGetter = object : ValueGetter {
                    override fun getValue(): String {
                        return getSwitchString(PrefMgr.Settings.isOnScreenHelpEnabled)
                    }
                })
        )

        items.add(
            SettingsItem(id = ID_NOTIFICATION_POPUPS,
                type = 20,
                title = getString(R.string.notification_popups),
                description = getString(R.string.desc_settings_notification_message),
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_notification,
                itemValueGetter = object : ValueGetter {
                    override fun getValue(): String {
                        return getSwitchString(PrefMgr.Settings.isNotificationToastShow)
                    }
                })
        )

        items.add(
            SettingsItem(id = ID_CONVERT_PLAYLIST_TO_PORTAL,
                type = 20,
                title = getString(R.string.convert_playlist_to_portal),
                description = getString(R.string.msg_settings_convert_playlist_to_portal),
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_conversion_path,
                itemValueGetter = object : ValueGetter {
                    override fun getValue(): String {
                        return getSwitchString(PrefMgr.Settings.isConvertPlaylistToPortalEnabled)
                    }
                })
        )

        items.add(
            SettingsItem(id = ID_PLAYBACK_OPTION,
                type = 10,
                title = getString(R.string.player_options),
                description = getString(R.string.settings_detail_info_player_options),
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_playback_option)
        )
        items.add(
            SettingsItem(id = ID_DVR_OPTION,
                type = 10,
                title = getString(R.string.dvr_options),
                description = getString(R.string.settings_detail_dvr_options),
                iconResource = tv.solvinia.mol3.real.R.drawable.selector_ic_dvr)
        )
        items.add(
            SettingsItem(id = ID_PARENTAL_OPTION,
                type = 10,
                title = getString(R.string.parental_options),
                description = getString(R.string.settings_detail_parental_options),
                iconResource = tv.solvinia.mol3.real.R.drawable.selector_ic_parental)
        )

        items.add(
            SettingsItem(id = ID_COLOR_THEME, type = 11,
                title = getString(R.string.color_theme),
                description = getString(R.string.desc_settings_color_theme),
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_colorscheme,
                itemValueGetter = object : ValueGetter {
                    override fun getValue(): String {
                        val name = PrefMgr.Settings.colorTheme
                        // Resolves the theme_title attribute for the saved theme name through
                        // ColorThemeDialog and shows that string, so the shown title follows
                        // whatever resource ColorThemeDialog maps the name to.
                        val titleResId = ColorThemeDialog.getResourceId(
                            resources, name, tv.solvinia.mol3.real.R.attr.theme_title
                        )

                        return getString(titleResId)
                    }
                }))

        // In installer mode the backup and restore row is left out, so its branch in
        // handleEntriesItemClicked is reached only when the row exists.
        if (!InstallerManager.IS_INSTALLER_MODE) {
            items.add(
                SettingsItem(
                    id = ID_BACKUP_RESTORE_OPTION,
                    type = 10,
                    title = getString(R.string.settings_title_backup_restore_options),
                    description = getString(R.string.settings_desc_backup_restore_options),
                    iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_backup_restore)
            )
        }

        // The reset row has type 0, so a click opens a confirmation dialog rather than resetting
        // at once.
        items.add(
            SettingsItem(id = ID_RESET_USER_PREFERENCES,
                type = 0,
                title = getString(R.string.reset_user_preferences),
                description = "",
                iconResource = tv.solvinia.mol3.real.R.drawable.selectable_ic_reset,
                null,
                true)
        )

        return items
    }

    // Item types: 30 list dialog, 20 switch, 10 entries, 0 two-button dialog, 11 entry dialog
    override fun onItemClicked(item: SettingsItem) {
        // Types missing from this when are ignored without error, so the type codes assigned in
        // newItems must match these branches.
        when (item.type) {
            30 -> dialogs.handleListDialogItemClicked(item)
            20 -> handleSwitchItemClicked(item)
            10 -> handleEntriesItemClicked(item)
            0 -> dialogs.handleTwoButtonDialogItemClicked(item)
            11 -> handleEntryDialog(item)
        }
    }

    /**
     * Long presses do nothing on this screen.
     */
    override fun onItemLongClicked(item: SettingsItem) {
    }

    private fun handleSwitchItemClicked(item: SettingsItem) {
        // Anything other than exactly on counts as off, so every click flips the state: on becomes
        // off, and any other value becomes on.
        val activate = if (item.value == on) off else on
        Clog.r(
            TAG, "handleSwitchItemClicked - ${item.title}/${if (activate == on) on else off}"
        )

        // The preference is written before updateItem, so the update sees the new stored value.
        setSwitchValue(item, activate)

        updateItem(item)
    }

    private fun setSwitchValue(item: SettingsItem, activate: String) {
        // Only the four switch ids write a preference. A new type-20 row without a branch here
        // changes nothing but is still passed to updateItem.
        when (item.id) {
            ID_CLOSED_CAPTION -> PrefMgr.Settings.isClosedCaptionEnabled = activate == on
            ID_ON_SCREEN_HELP -> PrefMgr.Settings.setOnScreenHelp(activate == on)
            ID_NOTIFICATION_POPUPS -> PrefMgr.Settings.isNotificationToastShow = activate == on
            ID_CONVERT_PLAYLIST_TO_PORTAL -> PrefMgr.Settings.enableConvertPlaylistToPortal(activate == on)
        }
    }

    private fun handleEntriesItemClicked(item: SettingsItem) {

        Clog.r(TAG, "handleEntriesItemClicked - ${item.title}")
        val fragment: BaseSettingsFragment
        val tag: String
        // Each entry id maps to a new sub-fragment and a back-stack name. Any other id throws, so
        // a new type-10 row needs a branch here.
        when (item.id) {
            ID_PLAYBACK_OPTION -> {
                tag = "PlayerOptionsFragment"
                fragment = PlayerOptionsFragment()
            }
            ID_DVR_OPTION -> {
                tag = "DvrOptionsFragment"
                fragment = DvrOptionsFragment()
            }
            ID_PARENTAL_OPTION -> {
                tag = "ParentalOptionsFragment"
                fragment = ParentalOptionsFragment()
            }
            ID_BACKUP_RESTORE_OPTION -> {
                tag = "BackupRestoreOptionsFragment"
                fragment = BackupRestoreOptionsFragment()
            }
            else -> throw IllegalArgumentException()
        }

        // replace swaps this list out of setting_list_container, and addToBackStack records the
        // swap, so Back pops the sub-screen and brings this root list back.
        parentFragmentManager.beginTransaction()
            .replace(tv.solvinia.mol3.real.R.id.setting_list_container, fragment)
            .addToBackStack(tag)
            .commit()
    }

    private fun handleEntryDialog(item: SettingsItem) {
        // Only the color theme id has an entry dialog, and other ids do nothing. No updateItem
        // call follows the theme dialog here.
        when (item.id) {
            ID_COLOR_THEME -> {
                ColorThemeDialog().show(parentFragmentManager, "ColorschemeDialog")
            }

            else -> {}
        }
    }

    private inner class Dialogs {
        fun newLanguageDialog(item: SettingsItem): ListDialog {
            // Row ids are positions in the returned locales list, which is how the click handler
            // maps a row back to a Language. The row whose Language id equals the current one is
            // preselected; with no match, row 0 is.
            val locales = Language.getValues(1924, 1925)
            val currentLocaleId = GlobalSettings.getCurrentLanguage(requireContext()).id
            val items = ArrayList<ListDialogItem>()
            var selectedItemIndex = 0
            locales.forEachIndexed { index, locale ->
                val item = ListDialogItem(index, locale.displayName)
                if (currentLocaleId == locale.id) {
                    selectedItemIndex = index
                }
                items.add(item)
            }

            val dialog = ListDialog(
                item.title,
                items,
                selectedItemIndex
            )

            dialog.setOnItemClickListener { _, targetItem ->
                Clog.r(
                    TAG, "newLanguageDialog- selected position : ${targetItem.id}"
                )

                // Saves the language and then recreates the activity so every screen reloads its
                // strings; updateItem is not called because the whole activity is rebuilt.
                val locale = locales[targetItem.id]
                GlobalSettings.setLanguage(requireContext(), locale)
                requireActivity().recreate()
            }

            return dialog
        }

        private fun newOsdTimeoutDialog(item: SettingsItem): ListDialog {
            // Row 0 is always Never, and rows from 1 label timeoutValues[i] seconds, so row ids
            // equal indexes into OSD_TIMEOUT_VALUES. item.intValue is compared from index 1: with
            // values such as 0, 5 and 10, an intValue of 10 checks row 2, and no match leaves row
            // 0 checked.
            val value = item.intValue
            val timeoutValues = SettingConfig.OSD_TIMEOUT_VALUES
            val items = ArrayList<ListDialogItem>()
            var checkedItemIndex = 0
            items.add(ListDialogItem(0, getString(R.string.never)))
            for (i in 1 until timeoutValues.size) {
                val timeout = ListDialogItem(i,
                    "${timeoutValues[i]} ${getString(R.string.sec)}")
                if (timeoutValues[i] == value) {
                    checkedItemIndex = i
                }
                items.add(timeout)
            }

            val dialog = ListDialog(
                item.title,
                items,
                checkedItemIndex
            )

            dialog.setOnItemClickListener { _, targetItem ->
                Clog.r(
                    TAG, "newOsdTimeoutDialog- selected position : ${targetItem.id}"
                )
                // The row id indexes straight into OSD_TIMEOUT_VALUES, so picking Never stores
                // timeoutValues[0].
                PrefMgr.Settings.osdTimeoutSec = timeoutValues[targetItem.id]
                updateItem(item)
            }

            return dialog
        }

        private fun newMediaLanguageDialog(item: SettingsItem): ListDialog {
            // Subtitle lists get an Off row at the front, which shifts the language rows by one;
            // audio rows use the array index directly.
            val isSubtitle = item.id == ID_SUBTITLE_LANGUAGE
            val langs = resources.getStringArray(tv.solvinia.mol3.real.R.array.native_language_set)

            val listItems = ArrayList<ListDialogItem>()
            var selectedItemIndex = 0
            langs.forEachIndexed { index, value ->
                val itemPosition = if (isSubtitle) index + 1 else index
                listItems.add(ListDialogItem(itemPosition, value))
                // Matching uses the shown text in item.value. When subtitles are off, that text
                // equals no language name, so the selection stays at 0, which is the Off row.
                if (value == item.value) {
                    selectedItemIndex = itemPosition
                }
            }
            // Off is inserted at list position 0 after the loop, using id 0 to match the shift
            // applied above.
            if (isSubtitle) {
                listItems.add(
                    0, ListDialogItem(0, getString(R.string.off))
                )
            }

            val dialog = ListDialog(
                item.title, listItems, selectedItemIndex
            )

            dialog.setOnItemClickListener { _, targetItem ->
                Clog.r(
                    TAG, "newMediaLanguageDialog- selected position : ${targetItem.id}"
                )
                // Undoes the shift. With three languages the subtitle rows are 0 Off and 1 to 3
                // languages: picking id 0 saves -1, and picking id 2 saves index 1. Audio ids are
                // saved unchanged.
                val position = if (isSubtitle) {
                    if (targetItem.id > 0) {
                        targetItem.id - 1
                    } else {
                        -1
                    }
                } else {
                    targetItem.id
                }

                // Only the two media language ids reach this builder; any other id throws inside
                // the click handler.
                when (item.id) {
                    ID_SUBTITLE_LANGUAGE -> {
                        PrefMgr.Settings.languageSubtitleIndex = position
                    }

                    ID_AUDIO_LANGUAGE -> {
                        PrefMgr.Settings.languageAudioIndex = position
                    }

                    else -> throw Exception()
                }

                updateItem(item)
            }

            return dialog
        }

        private fun newChannelListStyleDialog(item: SettingsItem): ListDialog {
            // Rows are fixed as 0 Classic and 1 Normal. Row 1 is preselected only when the shown
            // value equals the localized normal string; any other value, including raw stored text
            // shown unchanged, preselects Classic.
            val value = item.value
            val styleTitles = ArrayList<String>()
            styleTitles.add(getString(R.string.classic))
            styleTitles.add(getString(R.string.normal))

            val items = ArrayList<ListDialogItem>()

            val classicWidget = ListDialogItem(0, getString(R.string.classic))
            var selectedItemIndex = 0
            if (value == classicWidget.title) {
                selectedItemIndex = 0
            }
            items.add(classicWidget)

            val normalWidget = ListDialogItem(1, getString(R.string.normal))
            selectedItemIndex = if (value == normalWidget.title) {
                1
            } else {
                0
            }
            items.add(normalWidget)

            val dialog = ListDialog(
                item.title,
                items,
                selectedItemIndex
            )

            dialog.setOnItemClickListener { _, targetItem ->
                Clog.r(
                    TAG, "newChannelListStyleDialog - selected position : ${targetItem.id}"
                )
                // styleTitles uses the same order as the row ids (0 Classic, 1 Normal). Only
                // "Normal" is saved for row 1; every other row saves "Classic".
                PrefMgr.Settings.channelListStyle =
                    if (styleTitles[targetItem.id] == getString(R.string.normal)) {
                        "Normal"
                    } else {
                        "Classic"
                    }
                updateItem(item)
            }

            return dialog
        }

        private fun newPlaybackLimitDialog(item: SettingsItem): ListDialog {
            // Same layout as the OSD dialog: row 0 is Off and rows from 1 label playbackLimits[i]
            // hours, so the row id indexes PLAYBACK_LIMIT_VALUES. item.intValue picks the checked
            // row, and no match leaves row 0.
            val value = item.intValue
            val items = ArrayList<ListDialogItem>()

            var checkedItemIndex = 0
            items.add(ListDialogItem(0, getString(R.string.off)))

            val playbackLimits = SettingConfig.PLAYBACK_LIMIT_VALUES
            for (i in 1 until playbackLimits.size) {
                val playbackLimit = ListDialogItem(i,
                    "${playbackLimits[i]} ${getString(R.string.hour)}")
                if (playbackLimits[i] == value) {
                    checkedItemIndex = i
                }
                items.add(playbackLimit)
            }

            val dialog = ListDialog(
                item.title,
                items,
                checkedItemIndex
            )

            dialog.setOnItemClickListener { _, targetItem ->
                Clog.r(
                    TAG, "newPlaybackLimitDialog - selected position : ${targetItem.id}"
                )
                // Stores the chosen entry as text, which the row getter compares with "0" to
                // decide whether to show Off.
                PrefMgr.Settings.playbackLimit =
                    playbackLimits[targetItem.id].toString()
                updateItem(item)
            }

            return dialog
        }

        private fun newResetUserPreferencesPinDialog(): TwoButtonDialog {
            // Focus starts on the cancel button (index 1); index 0 is OK
            val dialog = TwoButtonDialog(
                getString(R.string.warning),
                getString(R.string.reset_preference_message),
                null,
                getString(R.string.ok),
                getString(R.string.cancel),
                tv.solvinia.mol3.real.R.drawable.ic_round_border_error,
                1
            )

            // Only index 0, the OK button, continues to the PIN step; any other index closes the
            // dialog with no change.
            dialog.setOnButtonClickListener { index ->
                Clog.r(
                    TAG, "newResetUserPreferencesPinDialog - selected position : $index"
                )
                if (index == 0) {
                    showUserPreferencesResetDialog()
                }
            }

            return dialog
        }

        /**
         * Nothing is reset until the MENU-type PIN check reports success; a false result leaves
         * every setting as it was.
         */
        private fun showUserPreferencesResetDialog() {
            (requireActivity() as SettingsActivity).showPinDialog(
                requireActivity().window.decorView, { isSuccess ->
                    if (isSuccess) {
                        // The reset runs before recreate, so the rebuilt activity reads the
                        // restored defaults and the system language.
                        resetUserPreferences()
                        requireActivity().recreate()
                    }
                }, null, PinDialogFragment.PinType.MENU
            )
        }

        fun handleListDialogItemClicked(item: SettingsItem) {
            // Maps list-type ids to their builders. Both media language ids share one builder,
            // which branches on the id, and an unmapped id throws before any dialog is shown.
            val dialog: ListDialog = when (item.id) {
                ID_LANGUAGE -> newLanguageDialog(item)
                ID_SUBTITLE_LANGUAGE -> newMediaLanguageDialog(item)
                ID_AUDIO_LANGUAGE -> newMediaLanguageDialog(item)
                ID_OSD_TIMEOUT -> newOsdTimeoutDialog(item)
                ID_CHANNEL_LIST_STYLE -> newChannelListStyleDialog(item)
                ID_PLAYBACK_LIMIT -> newPlaybackLimitDialog(item)
                else -> throw IllegalArgumentException()
            }

            showDialog(dialog, "ListDialog")
        }

        fun handleTwoButtonDialogItemClicked(item: SettingsItem) {
            // Reset is the only two-button row; any other id throws.
            val dialog: TwoButtonDialog = when (item.id) {
                ID_RESET_USER_PREFERENCES -> newResetUserPreferencesPinDialog()
                else -> throw IllegalArgumentException()
            }

            showDialog(dialog, "TwoButtonDialog")
        }
    }

    /**
     * Resets in this order: language back to the system setting, picons cleared, PrefMgr reset,
     * and then the register settings re-applied.
     */
    private fun resetUserPreferences() {
        GlobalSettings.setLanguage(requireContext(), Language.SYSTEM)
        TunerMgr.get().clearAllPicon()
        PrefMgr.reset(requireContext())
        resetRegisterSettings()
    }

    private fun resetRegisterSettings() {
        // Turns auto refresh back on and sets EPG storage to 6 days. The auto update value comes
        // from the installer's autoUpdateIntervalIndexPortal, or is 5 when molSettings or that
        // value is null.
        Wrapper.settings.enableAutoRefresh(true)
        Wrapper.settings.setAutoUpdateTimeOfDay(
            InstallerManager.get().molSettings?.autoUpdateIntervalIndexPortal ?: 5
        )
        Wrapper.settings.setEpgStorageDays(6)
    }

    companion object {
        private const val TAG = "RootFragment"
        /**
         * The switch state strings compared with item.value; they are plain vals rather than
         * const, but are used only as fixed values.
         */
        private val on = "on"
        private val off = "off"

        /**
         * These ids are the keys in every handler's when. Each must stay unique across rows, since
         * a shared id would route two rows to the same branch.
         */
        private const val ID_PLAYBACK_OPTION = 11
        private const val ID_DVR_OPTION = 12
        private const val ID_PARENTAL_OPTION = 13
        private const val ID_LANGUAGE = 0
        private const val ID_SUBTITLE_LANGUAGE = 1
        private const val ID_CLOSED_CAPTION = 2
        private const val ID_AUDIO_LANGUAGE = 3
        private const val ID_OSD_TIMEOUT = 4
        private const val ID_CHANNEL_LIST_STYLE = 5
        private const val ID_PLAYBACK_LIMIT = 6
        private const val ID_RESET_USER_PREFERENCES = 16
        private const val ID_ON_SCREEN_HELP = 8
        private const val ID_NOTIFICATION_POPUPS = 9
        private const val ID_CONVERT_PLAYLIST_TO_PORTAL = 10
        private const val ID_COLOR_THEME = 14
        private const val ID_BACKUP_RESTORE_OPTION = 15
    }
}

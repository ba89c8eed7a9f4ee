/*
 * Keeps the app's preferences as typed properties over MolPref key/value storage: every getter
 * reads a key with a fallback default, and every setter writes it straight back with no caching in
 * between. Settings groups the player, caption, DVR and parental options and owns reset, backup
 * and restore for them. Its nested RecStorage, Afr and Parental objects handle their own keys and
 * take part through MolPref's reset and backup interfaces. RecInterrupt holds three flags, and the
 * top-level properties cover dialogs, jump intervals, the recordings view and report counters.
 * Backup builds JSON text by hand from the current values, and restore writes values back from a
 * parsed Gson JsonObject under the same key strings.
 */
package tv.solvinia.mol3.common.manager

import android.content.Context
import androidx.collection.ArraySet
import com.google.gson.JsonObject
import device.solvinia.util.storage.FStorageManager
import tv.solvinia.core.MolPref
import tv.solvinia.core.settings.GlobalSettings
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolStorageUtils
import tv.solvinia.mol3.installer.InstallerManager
import tv.solvinia.mol3.live.LivePref
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.setting.PlayerOptionsFragment
import tv.solvinia.mol3.setting.SettingConfig
import tv.solvinia.mol3.setting.caption.data.CaptionColorPalette
import tv.solvinia.mol3.setting.caption.data.CaptionEdgeType
import tv.solvinia.mol3.setting.caption.data.CaptionFontFamily
import tv.solvinia.mol3.setting.caption.data.CaptionFontSize
import tv.solvinia.mol3.setting.caption.data.CaptionOpacity
import tv.solvinia.mol3.setting.caption.data.CaptionStyle
import tv.solvinia.mol3.setting.trailer.TrailerPlayer
import tv.solvinia.mol3.vod.ui.playback.model.JumpInterval

/**
 * Holds no state of its own; all values live in MolPref, so two reads of the same property can
 * differ if another caller wrote in between.
 */
object PrefMgr {

    /**
     * Each string is the MolPref key and, for the ones backup copies, also the JSON member name
     * that restore looks up, so renaming one leaves already stored values and older backups
     * unread.
     */
    private const val SPORTS_TUTORIAL_DIALOG_SHOW = "sports_tutorial_dialog_show"
    private const val SPORTS_ALARM_DELETE_DIALOG_SHOW = "sports_alarm_delete_dialog_show"
    private const val MOBILE_DIALOG_SHOW = "new_mobile_dialog_show"
    private const val LAUNCHER_HISTORY_CHANNEL_BLACKLIST = "pref_launcher_history_channel_blacklist"
    private const val CLOUD_TS_PLAYER_JUMP_INTERVAL = "pref_cloudts_player_jump_interval"
    private const val VOD_PLAYER_JUMP_INTERVAL = "pref_vod_player_jump_interval"
    private const val ASK_CODEC_DOWNLOAD = "pref_ask_codec_download"
    private const val PVR_TIMESHIFT_INTERVAL = "pref_pvr_timeshift_interval"
    private const val LAST_STREAM_TYPE = "pref_last_stream_type"
    private const val GROUP_CHANNEL_NUMBERING = "pref_group_channel_numbering"
    private const val RECORDINGS_SORTBY = "pref_recordings_sortby"
    private const val RECORDINGS_GROUPBY = "pref_recordings_groupby"
    private const val RECORDINGS_STORAGE = "pref_recordings_storage"
    private const val ONBOARDING_EULA = "pref_onboarding_eura"

    /**
     * Report counters and usage values; none of these keys is touched by this object's reset,
     * backup or restore, so they survive a settings reset.
     */
    private const val REPORT_USE_BACKUP = "pref_report_use_backup"
    private const val REPORT_USE_RESTORE = "pref_report_use_restore"
    private const val REPORT_NORMAL_RECORDING = "pref_report_normal_recording_count"
    private const val REPORT_ALARM_RECORDING = "pref_report_alarm_recording_count"
    private const val REPORT_ALARM_REMIND = "pref_report_alarm_remind_count"
    private const val REPORT_CATCHUP_PLAY = "pref_report_catchup_play_count"
    private const val USAGE_TOTAL_TIME = "pref_usage_total_time"
    private const val USAGE_START_TIME = "pref_usage_start_time"

    /**
     * User settings with their own reset, backup and restore; a new property has to be added to
     * all three to be cleared and carried across a backup.
     */
    object Settings {
        /**
         * Each key here doubles as the member name in backup's JSON and in restore's lookup, so
         * changing a string affects both earlier stored values and earlier backups.
         */
        private const val PREF_LANGUAGE_SUBTITLE = "pref_settings_language_subtitle"
        private const val PREF_CLOSED_CAPTION = "pref_closed_caption"
        private const val PREF_LANGUAGE_AUDIO = "pref_settings_language_audio"
        private const val PREF_OSD_TIMEOUT = "pref_settings_osd_timeout"
        private const val PREF_CHANNEL_LIST_STYLE = "pref_settings_channel_list_style"
        private const val PREF_PLAYBACK_LIMIT = "pref_settings_playback_limit"
        private const val PREF_ON_SCREEN_HELP = "pref_settings_on_screen_help"
        private const val PREF_START_ON_BOOT = "pref_settings_start_on_boot"
        private const val PREF_NOTIFICATION_TOAST_SHOW = "pref_settings_notification_toast_show"
        private const val PREF_CONVERT_PLAYLIST_TO_PORTAL = "pref_settings_convert_playlist_to_portal"
        private const val PREF_UI_COLOR_THEME = "pref_settings_ui_colorscheme"
        private const val PREF_PLAYER_BUFFER_TIME = "pref_settings_player_buffer_time"
        private const val PREF_PLAYER_RESUME_PLAYBACK = "pref_settings_player_playback_resume"
        private const val PREF_PLAYER_EXTERNAL_VOD_PLAYER = "pref_settings_player_external_vod_player"
        private const val PREF_PLAYER_TRAILER_PLAYER = "pref_settings_player_trailer_player"
        private const val PREF_PLAYER_ONLINE_SUBTITLE_USERNAME = "pref_settings_player_online_subtitle_user_name_1.0.0"
        private const val PREF_PLAYER_ONLINE_SUBTITLE_PASSWORD = "pref_settings_player_online_subtitle_password_1.0.0"
        private const val PREF_PLAYER_ONLINE_SUBTITLE_PREFERRED_ATTRIBUTES = "pref_settings_player_online_subtitle_preferred_attributes_1.0.0"
        private const val PREF_PLAYER_RETRY_INTERVAL = "pref_settings_player_retry_interval"
        private const val PREF_PLAYER_RETRY_COUNT = "pref_settings_player_retry_count"
        private const val PREF_PLAYER_OSD_CAPTION_STYLE = "pref_settings_player_caption_style"
        private const val PREF_PLAYER_OSD_CAPTION_TEXT_SIZE = "pref_settings_player_caption_text_size"
        private const val PREF_PLAYER_OSD_CAPTION_FONT_FAMILY = "pref_settings_player_caption_font_family"
        private const val PREF_PLAYER_OSD_CAPTION_TEXT_COLOR = "pref_settings_player_caption_text_color"
        private const val PREF_PLAYER_OSD_CAPTION_TEXT_OPACITY = "pref_settings_player_caption_text_opacity"
        private const val PREF_PLAYER_OSD_CAPTION_EDGE_TYPE = "pref_settings_player_caption_edge_type"
        private const val PREF_PLAYER_OSD_CAPTION_EDGE_COLOR = "pref_settings_player_caption_edge_color"
        private const val PREF_PLAYER_OSD_CAPTION_SHOW_BACKGROUND = "pref_settings_player_caption_show_background"
        private const val PREF_PLAYER_OSD_CAPTION_BACKGROUND_COLOR = "pref_settings_player_caption_background_color"
        private const val PREF_PLAYER_OSD_CAPTION_BACKGROUND_OPACITY = "pref_settings_player_caption_background_opacity"
        private const val PREF_PLAYER_AFR_LIVE_ENABLED = "pref_settings_player_afr_live_enabled"
        private const val PREF_PLAYER_AFR_VOD_ENABLED = "pref_settings_player_afr_vod_enabled"
        private const val PREF_PLAYER_AFR_SERIES_ENABLED = "pref_settings_player_afr_series_enabled"
        private const val PREF_PLAYER_AFR_SCALE_UP = "pref_settings_player_afr_scale_up"

        private const val PREF_DVR_LOCAL_TIMESHIFT_ENABLED = "pref_settings_dvr_local_timeshift_enabled"
        private const val PREF_DVR_EXTRA_RECORD_TIME = "pref_settings_dvr_extra_rec_time"

        /**
         * Unset reads as -1, unlike languageAudioIndex which reads 0; reset stores the
         * installer-derived index or 0, never -1.
         */
        @JvmStatic
        var languageSubtitleIndex: Int
            get() = MolPref.get(PREF_LANGUAGE_SUBTITLE, -1)
            set(index) {
                MolPref.put(PREF_LANGUAGE_SUBTITLE, index)
            }

        /**
         * Off when unset; reset takes the installer's closedCaptions value when molSettings
         * exists, otherwise false.
         */
        @JvmStatic
        var isClosedCaptionEnabled: Boolean
            get() = MolPref.get(PREF_CLOSED_CAPTION, false)
            set(index) {
                MolPref.put(PREF_CLOSED_CAPTION, index)
            }


        @JvmStatic
        var languageAudioIndex: Int
            get() = MolPref.get(PREF_LANGUAGE_AUDIO, 0)
            set(index) {
                MolPref.put(PREF_LANGUAGE_AUDIO, index)
            }

        /**
         * Unset falls back to the fifth entry of OSD_TIMEOUT_VALUES; a stored negative is clamped
         * on read, e.g. -3 reads as 0 while 10 stays 10, and the setter stores whatever it is
         * given.
         */
        @JvmStatic
        var osdTimeoutSec: Int
            get() {
                val default = SettingConfig.OSD_TIMEOUT_VALUES[4]
                val value = MolPref.get(PREF_OSD_TIMEOUT, default)
                // The clamp happens only on read, so a negative written value stays stored; backup
                // uses this getter and so writes the clamped value.
                return if (value > 0) value else 0
            }
            set(sec) {
                MolPref.put(PREF_OSD_TIMEOUT, sec)
            }

        /**
         * The elvis keeps the property non-null even if MolPref hands back null, so unset and null
         * both yield Classic.
         */
        @JvmStatic
        var channelListStyle: String
            get() = MolPref.get(PREF_CHANNEL_LIST_STYLE, "Classic") ?: "Classic"
            set(style) {
                MolPref.put(PREF_CHANNEL_LIST_STYLE, style)
            }


        /**
         * Kept as text: the default is PLAYBACK_LIMIT_VALUES[0] converted with toString, backup
         * writes it quoted and restore reads it back with asString.
         */
        @JvmStatic
        var playbackLimit: String
            get() = MolPref.get(PREF_PLAYBACK_LIMIT, SettingConfig.PLAYBACK_LIMIT_VALUES[0].toString())
                ?: SettingConfig.PLAYBACK_LIMIT_VALUES[0].toString()
            set(limit) {
                MolPref.put(PREF_PLAYBACK_LIMIT, limit)
            }

        /**
         * True only when the stored text equals on exactly; off or any other text gives false, and
         * an unset key counts as on.
         */
        @JvmStatic
        val isOnScreenHelpEnabled: Boolean
            get() = "on" == MolPref.get(PREF_ON_SCREEN_HELP, "on")

        @JvmStatic
        var onScreenHelp: String
            get() = MolPref.get(PREF_ON_SCREEN_HELP, "on") ?: "on"
            set(onOff) {
                MolPref.put(PREF_ON_SCREEN_HELP, onOff)
            }

        /**
         * Boolean front end for onScreenHelp, storing the text on or off that
         * isOnScreenHelpEnabled compares against.
         */
        @JvmStatic
        fun setOnScreenHelp(on: Boolean) {
            onScreenHelp = if (on) "on" else "off"
        }

        /**
         * Read-only here and off when unset; reset, backup and restore in this object never write
         * it.
         */
        @JvmStatic
        val startOnBoot: String
            get() = MolPref.get(PREF_START_ON_BOOT, "off") ?: "off"


        @JvmStatic
        var isNotificationToastShow: Boolean
            get() = MolPref.get(PREF_NOTIFICATION_TOAST_SHOW, true)
            set(show) {
                MolPref.put(PREF_NOTIFICATION_TOAST_SHOW, show)
            }

        /**
         * True when unset; enableConvertPlaylistToPortal is the only writer in this object, used
         * by reset and restore.
         */
        @JvmStatic
        val isConvertPlaylistToPortalEnabled: Boolean
            get() = MolPref.get(PREF_CONVERT_PLAYLIST_TO_PORTAL, true)

        @JvmStatic
        fun enableConvertPlaylistToPortal(convert: Boolean) {
            MolPref.put(PREF_CONVERT_PLAYLIST_TO_PORTAL, convert)
        }

        /**
         * Unset falls back to UI_COLOR_THEME_KEYS[0]; reset instead stores the installer's
         * colorTheme, or 0 without molSettings.
         */
        @JvmStatic
        var colorTheme: Int
            get() {
                val default = SettingConfig.UI_COLOR_THEME_KEYS[0]
                return MolPref.get(PREF_UI_COLOR_THEME, default)
            }
            set(theme) {
                MolPref.put(PREF_UI_COLOR_THEME, theme)
            }

        /**
         * Buffer time kept as text; unset and null both give the SHORT BufferTime value turned
         * into a string, the same fallback reset uses.
         */
        @JvmStatic
        var playerBufferTime: String
            get() {
                val default = PlayerOptionsFragment.BufferTime.SHORT.value.toString()
                return MolPref.get(PREF_PLAYER_BUFFER_TIME, default) ?: default
            }
            set(timeMs) {
                MolPref.put(PREF_PLAYER_BUFFER_TIME, timeMs)
            }

        /**
         * Index with default 2; reset writes the same 2, so a reset and an unset key read alike.
         */
        @JvmStatic
        var playerResumePlayback: Int
            get() = MolPref.get(PREF_PLAYER_RESUME_PLAYBACK, 2)
            set(index) {
                MolPref.put(PREF_PLAYER_RESUME_PLAYBACK, index)
            }

        /**
         * Empty text when unset or null, and reset stores empty text too.
         */
        @JvmStatic
        var playerExternalVodPlayer: String
            get() = MolPref.get(PREF_PLAYER_EXTERNAL_VOD_PLAYER, "") ?: ""
            set(player) {
                MolPref.put(PREF_PLAYER_EXTERNAL_VOD_PLAYER, player)
            }

        /**
         * Stores only the player's id; the getter maps the stored id back through
         * findTrailerPlayerById, with DEFAULT_TRAILER_PLAYER's id used when nothing is stored.
         */
        @JvmStatic
        var playerTrailerPlayer: TrailerPlayer
            get() {
                val default = TrailerPlayer.DEFAULT_TRAILER_PLAYER.id
                val playerId = MolPref.get(PREF_PLAYER_TRAILER_PLAYER, default)
                return TrailerPlayer.findTrailerPlayerById(playerId)
            }
            set(player) {
                MolPref.put(PREF_PLAYER_TRAILER_PLAYER, player.id)
            }

        /**
         * Delegates to GlobalSettings with the context rather than to MolPref; reset writes 1
         * through the setter, and backup has no member of its own for this value.
         */
        @JvmStatic
        fun getMetadataApiEnabled(context: Context): Int {
            return GlobalSettings.getMetadataApiEnabled(context)
        }

        @JvmStatic
        fun setMetadataApiEnabled(context: Context, value: Int) {
            GlobalSettings.setMetadataApiEnabled(context, value)
        }

        /**
         * Empty when unset; playerOnlineSubtitleIsSignIn checks this together with the password.
         */
        @JvmStatic
        var playerOnlineSubtitleUserName: String
            get() = MolPref.get(PREF_PLAYER_ONLINE_SUBTITLE_USERNAME, "") ?: ""
            set(userName) = MolPref.put(PREF_PLAYER_ONLINE_SUBTITLE_USERNAME, userName)

        @JvmStatic
        var playerOnlineSubtitlePassword: String
            get() = MolPref.get(PREF_PLAYER_ONLINE_SUBTITLE_PASSWORD, "") ?: ""
            set(password) = MolPref.put(PREF_PLAYER_ONLINE_SUBTITLE_PASSWORD, password)

        /**
         * Both stored fields must be non-empty; an empty password alone makes this false even with
         * a user name kept.
         */
        @JvmStatic
        val playerOnlineSubtitleIsSignIn: Boolean
            get() = (playerOnlineSubtitleUserName.isNotEmpty() && playerOnlineSubtitlePassword.isNotEmpty())

        /**
         * Unset reads as a new empty HashSet rather than null; restore writes an ArraySet and
         * reset an empty set.
         */
        @JvmStatic
        var playerOnlineSubtitlePreferredAttributes: Set<String>
            get() {
                // The cast on the null default makes the call resolve to the Set-typed
                // MolPref.get.
                val set: Set<String>? = MolPref.get(PREF_PLAYER_ONLINE_SUBTITLE_PREFERRED_ATTRIBUTES, null as Set<String>?)
                return set ?: HashSet()
            }
            set(set) = MolPref.put(PREF_PLAYER_ONLINE_SUBTITLE_PREFERRED_ATTRIBUTES, set)

        // #endregion online subtitle pref

        // #region player retry
        @JvmStatic
        var playerRetryInterval: Int
            get() = MolPref.get(PREF_PLAYER_RETRY_INTERVAL, SettingConfig.RETRY_INTERVAL_SEC_DEFAULT)
            set(sec) = MolPref.put(PREF_PLAYER_RETRY_INTERVAL, sec)

        /**
         * Both retry values fall back to SettingConfig defaults, which reset also writes, so an
         * unset key and a reset value match.
         */
        @JvmStatic
        var playerRetryCount: Int
            get() = MolPref.get(PREF_PLAYER_RETRY_COUNT, SettingConfig.RETRY_COUNT_DEFAULT)
            set(count) = MolPref.put(PREF_PLAYER_RETRY_COUNT, count)
        // #endregion

        // #region caption
        @JvmStatic
        var playerCaptionStyle: CaptionStyle
            get() {
                // Caption getters share one pattern: read the stored numeric id, defaulting to the
                // default entry's id, then look it up; a stored id with no match falls back to the
                // same default entry. Setters store only the id.
                val caption = MolPref.get(
                    PREF_PLAYER_OSD_CAPTION_STYLE,
                    CaptionStyle.DEFAULT.captionId)
                return CaptionStyle.findCaptionById(caption) ?: CaptionStyle.DEFAULT
            }
            set(scale) = MolPref.put(PREF_PLAYER_OSD_CAPTION_STYLE, scale.captionId)

        @JvmStatic
        var playerCaptionTextSize: CaptionFontSize
            get() {
                val fontSize = MolPref.get(
                    PREF_PLAYER_OSD_CAPTION_TEXT_SIZE,
                    CaptionFontSize.DEFAULT.id)
                return CaptionFontSize.findFontSizeById(fontSize) ?: CaptionFontSize.DEFAULT
            }
            set(size) = MolPref.put(PREF_PLAYER_OSD_CAPTION_TEXT_SIZE, size.id)

        @JvmStatic
        var playerCaptionFontFamily: CaptionFontFamily
            get() {
                val fontFamily = MolPref.get(
                    PREF_PLAYER_OSD_CAPTION_FONT_FAMILY,
                    CaptionFontFamily.Default.id)
                return CaptionFontFamily.findFontFamilyById(fontFamily) ?: CaptionFontFamily.Default
            }
            set(fontFamily) = MolPref.put(PREF_PLAYER_OSD_CAPTION_FONT_FAMILY, fontFamily.id)

        /**
         * Text and edge colors default to White, while the background color further down defaults
         * to Black.
         */
        @JvmStatic
        var playerCaptionTextColor: CaptionColorPalette
            get() {
                val color = MolPref.get(
                    PREF_PLAYER_OSD_CAPTION_TEXT_COLOR,
                    CaptionColorPalette.White.id)
                return CaptionColorPalette.findColorById(color) ?: CaptionColorPalette.White
            }
            set(color) = MolPref.put(PREF_PLAYER_OSD_CAPTION_TEXT_COLOR, color.id)

        /**
         * Text opacity defaults to Hundred; the background opacity further down defaults to
         * Seventy.
         */
        @JvmStatic
        var playerCaptionTextOpacity: CaptionOpacity
            get() {
                val opacity = MolPref.get(
                    PREF_PLAYER_OSD_CAPTION_TEXT_OPACITY,
                    CaptionOpacity.Hundred.id)
                return CaptionOpacity.findOpacityById(opacity) ?: CaptionOpacity.Hundred
            }
            set(opacity) = MolPref.put(PREF_PLAYER_OSD_CAPTION_TEXT_OPACITY, opacity.id)

        @JvmStatic
        var playerCaptionEdgeType: CaptionEdgeType
            get() {
                val edgeType = MolPref.get(
                    PREF_PLAYER_OSD_CAPTION_EDGE_TYPE,
                    CaptionEdgeType.DEFAULT.id)
                return CaptionEdgeType.findEdgeTypeById(edgeType) ?: CaptionEdgeType.DEFAULT
            }
            set(edgeType) = MolPref.put(PREF_PLAYER_OSD_CAPTION_EDGE_TYPE, edgeType.id)

        @JvmStatic
        var playerCaptionEdgeColor: CaptionColorPalette
            get() {
                val color = MolPref.get(
                    PREF_PLAYER_OSD_CAPTION_EDGE_COLOR,
                    CaptionColorPalette.White.id)
                return CaptionColorPalette.findColorById(color) ?: CaptionColorPalette.White
            }
            set(color) = MolPref.put(PREF_PLAYER_OSD_CAPTION_EDGE_COLOR, color.id)

        /**
         * Plain Boolean, true when unset and after reset.
         */
        @JvmStatic
        var playerCaptionShowBackground: Boolean
            get() = MolPref.get(
                PREF_PLAYER_OSD_CAPTION_SHOW_BACKGROUND,
                true)
            set(value) = MolPref.put(PREF_PLAYER_OSD_CAPTION_SHOW_BACKGROUND, value)

        @JvmStatic
        var playerCaptionBackgroundColor: CaptionColorPalette
            get() {
                val color = MolPref.get(
                    PREF_PLAYER_OSD_CAPTION_BACKGROUND_COLOR,
                    CaptionColorPalette.Black.id)
                return CaptionColorPalette.findColorById(color) ?: CaptionColorPalette.Black
            }
            set(color) = MolPref.put(PREF_PLAYER_OSD_CAPTION_BACKGROUND_COLOR, color.id)

        @JvmStatic
        var playerCaptionBackgroundOpacity: CaptionOpacity
            get() {
                val opacity = MolPref.get(
                    PREF_PLAYER_OSD_CAPTION_BACKGROUND_OPACITY,
                    CaptionOpacity.Seventy.id)
                return CaptionOpacity.findOpacityById(opacity) ?: CaptionOpacity.Seventy
            }
            set(opacity) = MolPref.put(PREF_PLAYER_OSD_CAPTION_BACKGROUND_OPACITY, opacity.id)
        // #endregion caption

        // #region record / timeshift
        @JvmStatic
        var isDvrLocalTimeshiftEnabled: Boolean
            get() = MolPref.get(PREF_DVR_LOCAL_TIMESHIFT_ENABLED, false)
            set(enabled) = MolPref.put(PREF_DVR_LOCAL_TIMESHIFT_ENABLED, enabled)

        /**
         * 0 when unset, and reset writes 0 too.
         */
        @JvmStatic
        var dvrExtraRecTimeMinute: Int
            get() = MolPref.get(PREF_DVR_EXTRA_RECORD_TIME, 0)
            set(value) = MolPref.put(PREF_DVR_EXTRA_RECORD_TIME, value)

        /**
         * Four path/device triples, each a RecordInfo over three keys; the two Temp entries serve
         * as fallbacks in the getDvrAvailable lookups, and reset clears all four.
         */
        object RecStorage : MolPref.ResetPref {
            @JvmStatic
            val rec =
                RecordInfo(
                    "pref_settings_dvr_record_path",
                    "pref_settings_dvr_record_device_name",
                    "pref_settings_dvr_record_device_type"
                )

            @JvmStatic
            val recTemp =
                RecordInfo(
                    "pref_settings_dvr_temp_record_path",
                    "pref_settings_dvr_temp_record_device_name",
                    "pref_settings_dvr_temp_record_device_type"
                )

            @JvmStatic
            val localTs =
                RecordInfo(
                    "pref_settings_dvr_local_timeshift_path",
                    "pref_settings_dvr_local_timeshift_device_name",
                    "pref_settings_dvr_local_timeshift_device_type"
                )

            @JvmStatic
            val localTsTemp =
                RecordInfo(
                    "pref_settings_dvr_temp_local_timeshift_path",
                    "pref_settings_dvr_temp_local_timeshift_device_name",
                    "pref_settings_dvr_temp_local_timeshift_device_type"
                )

            // Wraps three MolPref keys; reset writes the same empty text and -1 the getters return
            // for unset keys, so a reset entry and a never-set one read the same.
            data class RecordInfo(
                private val keyPath: String,
                private val keyName: String,
                private val keyType: String,
            ) {
                fun reset() {
                    set("", "", -1)
                }

                // Writes path, name, then type as three separate puts; empty text and -1 mark an
                // entry as empty, as reset does.
                fun set(path: String, name: String, type: Int) {
                    MolPref.put(keyPath, path)
                    MolPref.put(keyName, name)
                    MolPref.put(keyType, type)
                }

                val path: String
                    get() = MolPref.get(keyPath, "") ?: ""

                val name: String
                    get() = MolPref.get(keyName, "") ?: ""


                val type: Int
                    get() = MolPref.get(keyType, -1)
            }

            // Implements MolPref.ResetPref by clearing every entry; Settings.reset calls it just
            // before the MolStorageUtils path checks.
            override fun reset() {
                rec.reset()
                recTemp.reset()
                localTs.reset()
                localTsTemp.reset()
            }

            // Returns rec's path, or recTemp's when rec's is empty; e.g. rec empty and recTemp
            // holding a path returns that path, and both empty gives empty text.
            @JvmStatic
            fun getDvrAvailableRecordPath(): String {
                return rec.path.ifEmpty {
                    recTemp.path
                }
            }

            // Same fallback for local timeshift: localTs first, then localTsTemp.
            @JvmStatic
            fun getDvrAvailableLocalTimeshiftPath(): String {
                return localTs.path.ifEmpty {
                    localTsTemp.path
                }
            }
        }

        /**
         * Three per-module flags plus a scale-up flag, all stored as 1 or 0; Afr backs them up,
         * restores and resets them as a group.
         */
        object Afr : MolPref.BackupPref, MolPref.ResetPref {
            /**
             * Each constant owns one key; as a BackupPref it backs up and restores only that key.
             */
            enum class Module(private val key: String) : MolPref.BackupPref {
                LIVE(PREF_PLAYER_AFR_LIVE_ENABLED),
                VOD(PREF_PLAYER_AFR_VOD_ENABLED),
                SERIES(PREF_PLAYER_AFR_SERIES_ENABLED);

                /**
                 * True only for a stored 1; unset reads 0, so every module starts disabled.
                 */
                val isEnabled: Boolean
                    get() = getEnabled() == 1

                fun getEnabled(): Int {
                    return MolPref.get(key, 0)
                }

                fun enableAfr(enabled: Boolean) {
                    MolPref.put(key, if (enabled) 1 else 0)
                }

                /**
                 * A single entry holding the key and the stored number as text, e.g. 1 becomes
                 * "1".
                 */
                override fun onBackup(): List<MolPref.BackupData> {
                    return mutableListOf<MolPref.BackupData>().also {
                        it.add(MolPref.BackupData(key, getEnabled().toString()))
                    }
                }

                /**
                 * The key must be present in jsonObj, since Gson's get returns null for a missing
                 * member; any value but 1 disables the module.
                 */
                override fun onRestore(jsonObj: JsonObject) {
                    enableAfr(jsonObj[key].asInt == 1)
                }
            }

            /**
             * The fixed order LIVE, VOD, SERIES drives backup, restore and reset; a new Module
             * constant has to be added here to take part.
             */
            private val modules = arrayListOf(Module.LIVE, Module.VOD, Module.SERIES)

            /**
             * Produces the three module entries in list order, then the scale-up entry.
             */
            override fun onBackup(): List<MolPref.BackupData> {
                return mutableListOf<MolPref.BackupData>().also {
                    modules.forEach { module ->
                        it.addAll(module.onBackup())
                    }
                    it.add(MolPref.BackupData(PREF_PLAYER_AFR_SCALE_UP, scaleUpEnabled.toString()))
                }
            }

            /**
             * Restores each module from its own key, then scale-up; all four keys must be present,
             * and any value but 1 turns that flag off.
             */
            override fun onRestore(jsonObj: JsonObject) {
                modules.forEach { module ->
                    module.onRestore(jsonObj)
                }
                enableScaleUp(jsonObj[PREF_PLAYER_AFR_SCALE_UP].asInt == 1)
            }

            /**
             * Leaves every module off and scale-up on, matching how the keys read when unset (0
             * and 1).
             */
            override fun reset() {
                modules.forEach { module ->
                    module.enableAfr(false)
                }
                enableScaleUp(true)
            }

            fun enableScaleUp(enabled: Boolean) {
                MolPref.put(PREF_PLAYER_AFR_SCALE_UP, if (enabled) 1 else 0)
            }

            /**
             * On (1) when unset; onBackup writes it with toString, so the entry holds the number
             * as text.
             */
            private val scaleUpEnabled
                get() = MolPref.get(
                    PREF_PLAYER_AFR_SCALE_UP,
                    1)
        }

        /**
         * Menu lock flag, menu PIN and the parental lock value, one key each; the object backs up,
         * restores and resets all three.
         */
        object Parental : MolPref.BackupPref, MolPref.ResetPref {
            private const val PARENTAL_LOCK = "pref_settings_parent_lock_adult_group_"
            private const val MENU_LOCK_ONOFF = "pref_settings_parent_menu_lock_onoff"
            private const val MENU_LOCK_PIN = "pref_settings_parent_menu_lock_pin"

            /**
             * Raw 0/1 flag; isMenuLocked treats only 1 as locked, and setMenuLocked writes 1 or 0.
             */
            @JvmStatic
            var menuLocked: Int
                get() = MolPref.get(MENU_LOCK_ONOFF, 0)
                set(flag) = MolPref.put(MENU_LOCK_ONOFF, flag)

            @JvmStatic
            val isMenuLocked: Boolean
                get() = menuLocked == 1

            @JvmStatic
            fun setMenuLocked(lock: Boolean) {
                menuLocked = if (lock) 1 else 0
            }

            /**
             * Falls back to 0000 when unset or null; reset writes the same default.
             */
            @JvmStatic
            var menuLockPin: String
                get() = MolPref.get(MENU_LOCK_PIN, "0000") ?: "0000"
                set(pin) = MolPref.put(MENU_LOCK_PIN, pin)

            /**
             * Shares the PARENTAL_LOCK key with parentLockPrefix: this view is true only for a
             * stored 1 and its setter writes 1 or 0, while parentLockPrefix exposes the raw
             * number. E.g. a restored 2 reads here as false but as 2 through parentLockPrefix.
             */
            @JvmStatic
            var isParentalLocked: Boolean
                get() = MolPref.get(PARENTAL_LOCK, 1) == 1
                set(flag) = MolPref.put(PARENTAL_LOCK, if (flag) 1 else 0)

            /**
             * The setter is private, so within this object only onRestore writes an arbitrary
             * number; other callers go through isParentalLocked.
             */
            var parentLockPrefix: Int
                @JvmStatic get() = MolPref.get(PARENTAL_LOCK, 1)
                private set(prefix) = MolPref.put(PARENTAL_LOCK, prefix)

            /**
             * Three entries, each value as text: menu flag, PIN and the raw parental value.
             */
            override fun onBackup(): List<MolPref.BackupData> {
                return mutableListOf<MolPref.BackupData>().also {
                    it.add(MolPref.BackupData(MENU_LOCK_ONOFF, menuLocked.toString()))
                    it.add(MolPref.BackupData(MENU_LOCK_PIN, menuLockPin))
                    it.add(MolPref.BackupData(PARENTAL_LOCK, parentLockPrefix.toString()))
                }
            }

            /**
             * Writes raw values back, so all three keys must be present; parentLockPrefix keeps
             * any number the backup holds.
             */
            override fun onRestore(jsonObj: JsonObject) {
                menuLocked = jsonObj[MENU_LOCK_ONOFF].asInt
                menuLockPin = jsonObj[MENU_LOCK_PIN].asString
                parentLockPrefix = jsonObj[PARENTAL_LOCK].asInt
            }

            /**
             * Parental lock 1, menu lock off and PIN 0000, the same values the getters give for
             * unset keys.
             */
            override fun reset() {
                isParentalLocked = true
                setMenuLocked(false)
                menuLockPin = "0000"
            }
        }


        // #endregion record


        @JvmStatic
        fun reset(context: Context) {
            // Puts every Settings value back to a default. Fixed ones come from constants, while
            // language, OSD timeout, list style, buffer time, captions, toasts and theme take the
            // installer's molSettings when present and a hard-coded fallback otherwise.
            playbackLimit = SettingConfig.PLAYBACK_LIMIT_VALUES[0].toString()
            onScreenHelp = "on"
            enableConvertPlaylistToPortal(true)

            playerResumePlayback = 2
            playerExternalVodPlayer = ""

            playerTrailerPlayer = TrailerPlayer.DEFAULT_TRAILER_PLAYER

            playerOnlineSubtitlePreferredAttributes = emptySet()

            Afr.reset()
            // Goes to GlobalSettings with the context, unlike the MolPref writes around it.
            setMetadataApiEnabled(context, 1)

            playerRetryInterval = SettingConfig.RETRY_INTERVAL_SEC_DEFAULT
            playerRetryCount = SettingConfig.RETRY_COUNT_DEFAULT

            playerCaptionStyle = CaptionStyle.DEFAULT
            playerCaptionTextSize = CaptionFontSize.DEFAULT
            playerCaptionFontFamily = CaptionFontFamily.Default
            playerCaptionTextColor = CaptionColorPalette.White
            playerCaptionTextOpacity = CaptionOpacity.Hundred
            playerCaptionEdgeType = CaptionEdgeType.DEFAULT
            playerCaptionEdgeColor = CaptionColorPalette.White
            playerCaptionShowBackground = true
            playerCaptionBackgroundColor = CaptionColorPalette.Black
            playerCaptionBackgroundOpacity = CaptionOpacity.Seventy

            isDvrLocalTimeshiftEnabled = false
            // Paths are cleared first, then both MolStorageUtils checks run with the current
            // FStorageManager storage list, so they see the entries already emptied.
            RecStorage.reset()
            MolStorageUtils.checkRecordPath(FStorageManager.getInstance().storageInfoList)
            MolStorageUtils.checkLocalTimeshiftPath(FStorageManager.getInstance().storageInfoList)
            dvrExtraRecTimeMinute = 0


            // getLanguageIndex turns the installer's audio language into an index; without
            // molSettings the index is 0.
            languageAudioIndex = InstallerManager.get().molSettings?.let {
                InstallerManager.get().getLanguageIndex(context, it.audioLanguage)
            } ?: 0

            languageSubtitleIndex = InstallerManager.get().molSettings?.let {
                InstallerManager.get().getSubtitleLanguageIndex(context, it.subtitleLanguage)
            } ?: 0

            // Installer timeout when present, otherwise the same fifth OSD_TIMEOUT_VALUES entry
            // the getter falls back to.
            osdTimeoutSec = InstallerManager.get().molSettings?.osdTimeout
                ?: SettingConfig.OSD_TIMEOUT_VALUES[4]

            channelListStyle = InstallerManager.get().molSettings?.channelListStyleToString ?: "Classic"

            playerBufferTime = InstallerManager.get().molSettings?.bufferTime
                ?: PlayerOptionsFragment.BufferTime.SHORT.value.toString()

            isClosedCaptionEnabled = InstallerManager.get().molSettings?.closedCaptions ?: false

            isNotificationToastShow = InstallerManager.get().molSettings?.notificationPopups ?: true

            colorTheme = InstallerManager.get().molSettings?.colorTheme ?: 0

            // Parental reset runs last, setting parental lock on, menu lock off and the PIN to
            // 0000.
            Parental.reset()
        }

        @JvmStatic
        fun backup(context: Context): String {
            // Builds the JSON by hand: GlobalSettings.backup appends right after the opening
            // brace, and every later member begins with a comma, so valid output needs that text
            // to be at least one member with no trailing comma. Text values are quoted, numbers
            // and Booleans written bare, matching the asString, asInt and asBoolean reads in
            // restore.
            val stringBuffer = StringBuffer()
            stringBuffer.append("{")

            GlobalSettings.backup(context, stringBuffer)

            stringBuffer.append(",\"$PREF_LANGUAGE_SUBTITLE\":" + languageSubtitleIndex)
            stringBuffer.append(",\"$PREF_CLOSED_CAPTION\":" + isClosedCaptionEnabled)

            stringBuffer.append(",\"$PREF_LANGUAGE_AUDIO\":" + languageAudioIndex)
            stringBuffer.append(",\"$PREF_OSD_TIMEOUT\":" + osdTimeoutSec)
            stringBuffer.append(",\"$PREF_CHANNEL_LIST_STYLE\":\"" + channelListStyle + "\"")
            stringBuffer.append(",\"$PREF_PLAYBACK_LIMIT\":\"" + playbackLimit + "\"")
            stringBuffer.append(",\"$PREF_ON_SCREEN_HELP\":\"" + onScreenHelp + "\"")
            stringBuffer.append(",\"$PREF_NOTIFICATION_TOAST_SHOW\":" + isNotificationToastShow)

            // Written as quoted text true or false; restore reads it with Gson's asBoolean, which
            // parses such text.
            stringBuffer.append(",\"$PREF_CONVERT_PLAYLIST_TO_PORTAL\":\"" + isConvertPlaylistToPortalEnabled + "\"")

            stringBuffer.append(",\"$PREF_UI_COLOR_THEME\":" + colorTheme)

            stringBuffer.append(",\"$PREF_PLAYER_BUFFER_TIME\":\"" + playerBufferTime + "\"")
            stringBuffer.append(",\"$PREF_PLAYER_RESUME_PLAYBACK\":" + playerResumePlayback)
            stringBuffer.append(",\"$PREF_PLAYER_EXTERNAL_VOD_PLAYER\":\"" + playerExternalVodPlayer + "\"")
            // Only the id is written, as quoted text; restore reads it with asInt, which Gson
            // parses from numeric text.
            stringBuffer.append(",\"$PREF_PLAYER_TRAILER_PLAYER\":\"" + playerTrailerPlayer.id + "\"")

            // Afr's members follow a comma; restore reads them back through Afr.onRestore.
            stringBuffer.append(",").append(Afr.toBackupString())

            stringBuffer.append(
                ",\"$PREF_PLAYER_ONLINE_SUBTITLE_USERNAME\":\"" + playerOnlineSubtitleUserName + "\""
            )
            stringBuffer.append(
                ",\"$PREF_PLAYER_ONLINE_SUBTITLE_PASSWORD\":\"" + playerOnlineSubtitlePassword + "\""
            )

            // Writes a JSON array in the set's iteration order, closing the bracket after the last
            // item; e.g. a set of a and b gives ["a","b"], and an empty set gives [].
            val preferredAttributes = playerOnlineSubtitlePreferredAttributes
            if (preferredAttributes.isNotEmpty()) {
                stringBuffer.append(",\"$PREF_PLAYER_ONLINE_SUBTITLE_PREFERRED_ATTRIBUTES\":[")
                preferredAttributes.forEachIndexed { index, attribute ->
                    if (index == preferredAttributes.size - 1) {
                        stringBuffer.append("\"$attribute\"]")
                    } else {
                        stringBuffer.append("\"$attribute\",")
                    }

                }
            } else {
                stringBuffer.append(",\"$PREF_PLAYER_ONLINE_SUBTITLE_PREFERRED_ATTRIBUTES\":[]")
            }

            // Caption values go out as bare numeric ids and come back in restore through the same
            // find lookups the getters use.
            stringBuffer.append(",\"$PREF_PLAYER_OSD_CAPTION_STYLE\":" + playerCaptionStyle.captionId)
            stringBuffer.append(",\"$PREF_PLAYER_OSD_CAPTION_TEXT_SIZE\":" + playerCaptionTextSize.id)
            stringBuffer.append(",\"$PREF_PLAYER_OSD_CAPTION_FONT_FAMILY\":" + playerCaptionFontFamily.id)
            stringBuffer.append(",\"$PREF_PLAYER_OSD_CAPTION_TEXT_COLOR\":" + playerCaptionTextColor.id)
            stringBuffer.append(",\"$PREF_PLAYER_OSD_CAPTION_TEXT_OPACITY\":" + playerCaptionTextOpacity.id)
            stringBuffer.append(",\"$PREF_PLAYER_OSD_CAPTION_EDGE_TYPE\":" + playerCaptionEdgeType.id)
            stringBuffer.append(",\"$PREF_PLAYER_OSD_CAPTION_EDGE_COLOR\":" + playerCaptionEdgeColor.id)
            stringBuffer.append(
                ",\"$PREF_PLAYER_OSD_CAPTION_SHOW_BACKGROUND\":" + playerCaptionShowBackground
            )
            stringBuffer.append(
                ",\"$PREF_PLAYER_OSD_CAPTION_BACKGROUND_COLOR\":" + playerCaptionBackgroundColor.id
            )
            stringBuffer.append(
                ",\"$PREF_PLAYER_OSD_CAPTION_BACKGROUND_OPACITY\":" + playerCaptionBackgroundOpacity.id
            )

            stringBuffer.append(",\"$PREF_PLAYER_RETRY_INTERVAL\":" + playerRetryInterval)
            stringBuffer.append(",\"$PREF_PLAYER_RETRY_COUNT\":" + playerRetryCount)

            stringBuffer.append(
                ",\"$PREF_DVR_LOCAL_TIMESHIFT_ENABLED\":" + isDvrLocalTimeshiftEnabled
            )
            stringBuffer.append(
                ",\"$PREF_DVR_EXTRA_RECORD_TIME\":" + dvrExtraRecTimeMinute
            )

            // Parental comes last, then the closing brace; restore reads it through
            // Parental.onRestore.
            stringBuffer.append(",").append(Parental.toBackupString())

            stringBuffer.append("}")

            return stringBuffer.toString()
        }

        @JvmStatic
        fun restore(context: Context, jsonObj: JsonObject) {
            // Follows backup's order, GlobalSettings first. Members read without a has check must
            // exist, because Gson's get returns null for a missing member and the asInt, asString
            // or asBoolean call then fails; members wrapped in has may be absent and keep their
            // current values.
            Clog.r("PrefMgr", "settings restore start")

            GlobalSettings.restore(context, jsonObj)

            languageSubtitleIndex = jsonObj[PREF_LANGUAGE_SUBTITLE].asInt
            isClosedCaptionEnabled = jsonObj[PREF_CLOSED_CAPTION].asBoolean

            languageAudioIndex = jsonObj[PREF_LANGUAGE_AUDIO].asInt
            osdTimeoutSec = jsonObj[PREF_OSD_TIMEOUT].asInt
            channelListStyle = jsonObj[PREF_CHANNEL_LIST_STYLE].asString
            playbackLimit = jsonObj[PREF_PLAYBACK_LIMIT].asString
            onScreenHelp = jsonObj[PREF_ON_SCREEN_HELP].asString
            isNotificationToastShow = jsonObj[PREF_NOTIFICATION_TOAST_SHOW].asBoolean

            if (jsonObj.has(PREF_CONVERT_PLAYLIST_TO_PORTAL)) {
                enableConvertPlaylistToPortal(jsonObj[PREF_CONVERT_PLAYLIST_TO_PORTAL].asBoolean)
            }

            if (jsonObj.has(PREF_UI_COLOR_THEME)) {
                colorTheme = jsonObj[PREF_UI_COLOR_THEME].asInt
            }

            playerBufferTime = jsonObj[PREF_PLAYER_BUFFER_TIME].asString
            playerResumePlayback = jsonObj[PREF_PLAYER_RESUME_PLAYBACK].asInt
            playerExternalVodPlayer = jsonObj[PREF_PLAYER_EXTERNAL_VOD_PLAYER].asString

            // The stored id goes through findTrailerPlayerById, as in the getter.
            if (jsonObj.has(PREF_PLAYER_TRAILER_PLAYER)) {
                playerTrailerPlayer =
                    TrailerPlayer.findTrailerPlayerById(jsonObj[PREF_PLAYER_TRAILER_PLAYER].asInt)
            }

            Afr.onRestore(jsonObj)

            playerOnlineSubtitleUserName = jsonObj[PREF_PLAYER_ONLINE_SUBTITLE_USERNAME].asString
            playerOnlineSubtitlePassword = jsonObj[PREF_PLAYER_ONLINE_SUBTITLE_PASSWORD].asString

            // getAsJsonArray needs the member present and an array; each element is read as text
            // into an ArraySet, so duplicates collapse, e.g. ["a","a"] restores as one entry.
            val preferredArray = jsonObj.getAsJsonArray(PREF_PLAYER_ONLINE_SUBTITLE_PREFERRED_ATTRIBUTES)
            val attributes = ArraySet<String>()
            preferredArray.forEach { attribute ->
                attributes.add(attribute.asString)
            }
            playerOnlineSubtitlePreferredAttributes = attributes

            // Each caption member is optional; an id with no match restores the same default the
            // getter uses.
            if (jsonObj.has(PREF_PLAYER_OSD_CAPTION_STYLE)) {
                playerCaptionStyle =
                    CaptionStyle.findCaptionById(jsonObj[PREF_PLAYER_OSD_CAPTION_STYLE].asInt)
                        ?: CaptionStyle.DEFAULT
            }

            if (jsonObj.has(PREF_PLAYER_OSD_CAPTION_TEXT_SIZE)) {
                playerCaptionTextSize =
                    CaptionFontSize.findFontSizeById(jsonObj[PREF_PLAYER_OSD_CAPTION_TEXT_SIZE].asInt)
                        ?: CaptionFontSize.DEFAULT
            }

            if (jsonObj.has(PREF_PLAYER_OSD_CAPTION_FONT_FAMILY)) {
                playerCaptionFontFamily =
                    CaptionFontFamily.findFontFamilyById(jsonObj[PREF_PLAYER_OSD_CAPTION_FONT_FAMILY].asInt)
                        ?: CaptionFontFamily.Default
            }

            if (jsonObj.has(PREF_PLAYER_OSD_CAPTION_TEXT_COLOR)) {
                playerCaptionTextColor =
                    CaptionColorPalette.findColorById(jsonObj[PREF_PLAYER_OSD_CAPTION_TEXT_COLOR].asInt)
                        ?: CaptionColorPalette.White
            }

            if (jsonObj.has(PREF_PLAYER_OSD_CAPTION_TEXT_OPACITY)) {
                playerCaptionTextOpacity =
                    CaptionOpacity.findOpacityById(jsonObj[PREF_PLAYER_OSD_CAPTION_TEXT_OPACITY].asInt)
                        ?: CaptionOpacity.Hundred
            }

            if (jsonObj.has(PREF_PLAYER_OSD_CAPTION_EDGE_TYPE)) {
                playerCaptionEdgeType =
                    CaptionEdgeType.findEdgeTypeById(jsonObj[PREF_PLAYER_OSD_CAPTION_EDGE_TYPE].asInt)
                        ?: CaptionEdgeType.DEFAULT
            }

            if (jsonObj.has(PREF_PLAYER_OSD_CAPTION_EDGE_COLOR)) {
                playerCaptionEdgeColor =
                    CaptionColorPalette.findColorById(jsonObj[PREF_PLAYER_OSD_CAPTION_EDGE_COLOR].asInt)
                        ?: CaptionColorPalette.White
            }

            if (jsonObj.has(PREF_PLAYER_OSD_CAPTION_SHOW_BACKGROUND)) {
                playerCaptionShowBackground = jsonObj[PREF_PLAYER_OSD_CAPTION_SHOW_BACKGROUND].asBoolean
            }

            if (jsonObj.has(PREF_PLAYER_OSD_CAPTION_BACKGROUND_COLOR)) {
                playerCaptionBackgroundColor =
                    CaptionColorPalette.findColorById(jsonObj[PREF_PLAYER_OSD_CAPTION_BACKGROUND_COLOR].asInt)
                        ?: CaptionColorPalette.Black
            }

            if (jsonObj.has(PREF_PLAYER_OSD_CAPTION_BACKGROUND_OPACITY)) {
                playerCaptionBackgroundOpacity =
                    CaptionOpacity.findOpacityById(jsonObj[PREF_PLAYER_OSD_CAPTION_BACKGROUND_OPACITY].asInt)
                        ?: CaptionOpacity.Seventy
            }

            // Retry and DVR members are required; RecStorage paths are not in the backup and stay
            // as they are.
            playerRetryInterval = jsonObj[PREF_PLAYER_RETRY_INTERVAL].asInt
            playerRetryCount = jsonObj[PREF_PLAYER_RETRY_COUNT].asInt

            isDvrLocalTimeshiftEnabled = jsonObj[PREF_DVR_LOCAL_TIMESHIFT_ENABLED].asBoolean
            dvrExtraRecTimeMinute = jsonObj[PREF_DVR_EXTRA_RECORD_TIME].asInt

            // Parental last, needing all three of its keys.
            Parental.onRestore(jsonObj)

            Clog.r("PrefMgr", "settings restore end")
        }
    }

    /**
     * Three independent flags, one per Type; a flag is false until disableRecInterrupt sets it,
     * and only reset clears it again.
     */
    object RecInterrupt {
        private const val KEY_PREF_REC_INTERRUPT_INSTANCE = "pref_rec_interrupt_instance"
        private const val KEY_PREF_REC_INTERRUPT_ALARM = "pref_rec_interrupt_alarm"
        private const val KEY_PREF_REC_INTERRUPT_AWAY_FROM_LIVE = "pref_rec_interrupt_away_from_live"

        enum class Type {
            INSTANCE_REC,
            ALARM_REC,
            AWAY_FROM_LIVE
        }

        /**
         * Sets the flag for the given type to true; calling it again changes nothing.
         */
        @JvmStatic
        fun disableRecInterrupt(type: Type) {
            when (type) {
                Type.INSTANCE_REC -> {
                    MolPref.put(KEY_PREF_REC_INTERRUPT_INSTANCE, true)
                }

                Type.ALARM_REC -> {
                    MolPref.put(KEY_PREF_REC_INTERRUPT_ALARM, true)
                }

                Type.AWAY_FROM_LIVE -> {
                    MolPref.put(KEY_PREF_REC_INTERRUPT_AWAY_FROM_LIVE, true)
                }
            }
        }

        /**
         * Reads the type's flag with false as default.
         */
        @JvmStatic
        fun isRecInterruptDisabled(type: Type): Boolean {
            return when (type) {
                Type.INSTANCE_REC -> {
                    MolPref.get(KEY_PREF_REC_INTERRUPT_INSTANCE, false)
                }

                Type.ALARM_REC -> {
                    MolPref.get(KEY_PREF_REC_INTERRUPT_ALARM, false)
                }

                Type.AWAY_FROM_LIVE -> {
                    MolPref.get(KEY_PREF_REC_INTERRUPT_AWAY_FROM_LIVE, false)
                }
            }
        }

        /**
         * Writes false for all three rather than removing the keys, which reads the same as unset.
         */
        @JvmStatic
        fun reset() {
            MolPref.put(KEY_PREF_REC_INTERRUPT_INSTANCE, false)
            MolPref.put(KEY_PREF_REC_INTERRUPT_ALARM, false)
            MolPref.put(KEY_PREF_REC_INTERRUPT_AWAY_FROM_LIVE, false)
        }
    }

    /**
     * Hands the context to MolPref.init; every property in this object reads and writes through
     * MolPref.
     */
    @JvmStatic
    fun init(context: Context) {
        MolPref.init(context)
    }

    /**
     * The three dialog flags default to true, and reset sets them back to true.
     */
    @JvmStatic
    var isShowSportsTutorialDialog: Boolean
        get() = MolPref.get(SPORTS_TUTORIAL_DIALOG_SHOW, true)
        set(show) {
            MolPref.put(SPORTS_TUTORIAL_DIALOG_SHOW, show)
        }

    @JvmStatic
    var isShowSportsAlarmDeleteDialog: Boolean
        get() = MolPref.get(SPORTS_ALARM_DELETE_DIALOG_SHOW, true)
        set(show) {
            MolPref.put(SPORTS_ALARM_DELETE_DIALOG_SHOW, show)
        }

    @JvmStatic
    var isShowMobileAdDialog: Boolean
        get() = MolPref.get(MOBILE_DIALOG_SHOW, true)
        set(show) {
            MolPref.put(MOBILE_DIALOG_SHOW, show)
        }

    /**
     * 0 when unset and after reset.
     */
    @JvmStatic
    var pvrTimeshiftInterval: Int
        get() = MolPref.get(PVR_TIMESHIFT_INTERVAL, 0)
        set(min) {
            MolPref.put(PVR_TIMESHIFT_INTERVAL, min)
        }

    /**
     * Stored text, empty when unset; backup writes it quoted, restore reads it with asString, and
     * reset leaves it untouched.
     */
    @JvmStatic
    var launcherHistoryChannelBlackList: String
        get() = MolPref.get(LAUNCHER_HISTORY_CHANNEL_BLACKLIST, "") ?: ""
        set(json) {
            MolPref.put(LAUNCHER_HISTORY_CHANNEL_BLACKLIST, json)
        }

    // 1 min
    @JvmStatic
    var cloudTsInterval: Int
        get() {
            // Default is the Min1 id, and reset writes the same id.
            val default = JumpInterval.Min1.id
            return MolPref.get(CLOUD_TS_PLAYER_JUMP_INTERVAL, default)
        }
        set(id) {
            MolPref.put(CLOUD_TS_PLAYER_JUMP_INTERVAL, id)
        }

    @JvmStatic
    var lastStreamType: Int
        get() {
            // Unset gives StreamType.TV's value; reset writes it too, and backup leaves it out.
            val default = StreamType.TV.value
            return MolPref.get(LAST_STREAM_TYPE, default)
        }
        set(streamType) {
            MolPref.put(LAST_STREAM_TYPE, streamType)
        }

    @JvmStatic
    var isGroupChannelNumbering: Boolean
        get() = MolPref.get(GROUP_CHANNEL_NUMBERING, true)
        set(flag) {
            MolPref.put(GROUP_CHANNEL_NUMBERING, flag)
        }

    /**
     * Unset reads as JumpInterval.Auto's id; reset writes JumpInterval.Min1's id.
     */
    @JvmStatic
    var vodJumpInterval: Int
        get() = MolPref.get(VOD_PLAYER_JUMP_INTERVAL, JumpInterval.Auto.id)
        set(index) {
            MolPref.put(VOD_PLAYER_JUMP_INTERVAL, index)
        }

    /**
     * True when unset and after reset; backup leaves it out.
     */
    @JvmStatic
    var isAskCodecDownload: Boolean
        get() = MolPref.get(ASK_CODEC_DOWNLOAD, true)
        set(ask) {
            MolPref.put(ASK_CODEC_DOWNLOAD, ask)
        }

    /**
     * Sort and group indexes both default to 0, reset to 0 and are both carried in backup.
     */
    @JvmStatic
    var recordingsSortBy: Int
        get() = MolPref.get(RECORDINGS_SORTBY, 0)
        set(sortIndex) {
            MolPref.put(RECORDINGS_SORTBY, sortIndex)
        }

    @JvmStatic
    var recordingsGroupBy: Int
        get() = MolPref.get(RECORDINGS_GROUPBY, 0)
        set(groupIndex) {
            MolPref.put(RECORDINGS_GROUPBY, groupIndex)
        }

    /**
     * Nullable: the getter passes MolPref's result through without an elvis, so callers handle
     * null; reset writes empty text.
     */
    @JvmStatic
    var recordingsStorage: String?
        get() = MolPref.get(RECORDINGS_STORAGE, "")
        set(storage) {
            MolPref.put(RECORDINGS_STORAGE, storage)
        }

    /**
     * Raw flag; isEulaAccepted counts only a stored 1, so 0 or any other value means not accepted.
     */
    @JvmStatic
    var onBoardingEULA: Int
        get() = MolPref.get(ONBOARDING_EULA, 0)
        set(check) {
            MolPref.put(ONBOARDING_EULA, check)
        }

    /**
     * Reads the key directly rather than through onBoardingEULA, with the same 0 default.
     */
    @JvmStatic
    val isEulaAccepted: Boolean
        get() = MolPref.get(ONBOARDING_EULA, 0) == 1

    /**
     * Long total, 0L when unset.
     */
    @JvmStatic
    fun getUsageTotalTime() = MolPref.get(USAGE_TOTAL_TIME, 0L)

    @JvmStatic
    fun setUsageTotalTime(value: Long) = MolPref.put(USAGE_TOTAL_TIME, value)

    /**
     * Text, empty when unset.
     */
    @JvmStatic
    fun getUsageStartDate() = MolPref.get(USAGE_START_TIME, "")

    @JvmStatic
    fun setUsageStartDate(value: String) = MolPref.put(USAGE_START_TIME, value)

    /**
     * Report counters all default to 0 when unset.
     */
    @JvmStatic
    fun getReportBackup() = MolPref.get(REPORT_USE_BACKUP, 0)

    @JvmStatic
    fun setReportBackup(value: Int) = MolPref.put(REPORT_USE_BACKUP, value)

    @JvmStatic
    fun getReportRestore() = MolPref.get(REPORT_USE_RESTORE, 0)

    @JvmStatic
    fun setReportRestore(value: Int) = MolPref.put(REPORT_USE_RESTORE, value)

    @JvmStatic
    fun getReportNormalRecording() = MolPref.get(REPORT_NORMAL_RECORDING, 0)

    /**
     * Reads the current count and stores one more, e.g. 4 becomes 5 and an unset counter becomes
     * 1; the other increase methods work the same way.
     */
    @JvmStatic
    fun increaseReportNormalRecording() =
        MolPref.put(REPORT_NORMAL_RECORDING, getReportNormalRecording() + 1)

    @JvmStatic
    fun getReportAlarmRecording() = MolPref.get(REPORT_ALARM_RECORDING, 0)

    @JvmStatic
    fun increaseReportAlarmRecording() =
        MolPref.put(REPORT_ALARM_RECORDING, getReportAlarmRecording() + 1)

    @JvmStatic
    fun getReportAlarmRemind() = MolPref.get(REPORT_ALARM_REMIND, 0)

    @JvmStatic
    fun getReportCatchupPlay() = MolPref.get(REPORT_CATCHUP_PLAY, 0)

    @JvmStatic
    fun increaseReportAlarmRemind() = MolPref.put(REPORT_ALARM_REMIND, getReportAlarmRemind() + 1)

    @JvmStatic
    fun increaseReportCatchupPlay() = MolPref.put(REPORT_CATCHUP_PLAY, getReportCatchupPlay() + 1)

    /**
     * Resets Settings first, then the interrupt flags, dialog flags, LivePref and the remaining
     * view values; report counters, usage values, the EULA flag and the channel blacklist are left
     * as they are.
     */
    @JvmStatic
    fun reset(context: Context) {
        Settings.reset(context)
        RecInterrupt.reset()

        isShowMobileAdDialog = true
        isShowSportsTutorialDialog = true
        isShowSportsAlarmDeleteDialog = true
        pvrTimeshiftInterval = 0

        // LivePref.reset runs between the dialog flags and the jump intervals; its own keys are
        // not listed here.
        LivePref.reset()

        cloudTsInterval = JumpInterval.Min1.id
        lastStreamType = StreamType.TV.value
        isGroupChannelNumbering = true
        vodJumpInterval = JumpInterval.Min1.id
        isAskCodecDownload = true
        recordingsSortBy = 0
        recordingsGroupBy = 0
        recordingsStorage = ""
    }

    /**
     * Separate JSON from Settings.backup: the first member has no leading comma, LivePref.backup
     * appends after a comma and has to leave no trailing comma, and each following member starts
     * with one.
     */
    @JvmStatic
    fun backup(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("{")

        stringBuffer.append("\"$PVR_TIMESHIFT_INTERVAL\":" + pvrTimeshiftInterval)
        stringBuffer.append(",")
        LivePref.backup(stringBuffer)
        stringBuffer.append(",\"$LAUNCHER_HISTORY_CHANNEL_BLACKLIST\":\"" + launcherHistoryChannelBlackList + "\"")

        stringBuffer.append(",\"$CLOUD_TS_PLAYER_JUMP_INTERVAL\":" + cloudTsInterval)
        stringBuffer.append(",\"$GROUP_CHANNEL_NUMBERING\":" + isGroupChannelNumbering)
        stringBuffer.append(",\"$VOD_PLAYER_JUMP_INTERVAL\":" + vodJumpInterval)

        stringBuffer.append(",\"$RECORDINGS_SORTBY\":" + recordingsSortBy)
        stringBuffer.append(",\"$RECORDINGS_GROUPBY\":" + recordingsGroupBy)
        stringBuffer.append(",\"$RECORDINGS_STORAGE\":\"" + recordingsStorage + "\"")
        stringBuffer.append("}")

        return stringBuffer.toString()
    }

    /**
     * Counterpart of the backup above; every member is read without a has check, so each must
     * exist in jsonObj, and LivePref.restore reads its own members from the same object.
     */
    @JvmStatic
    fun restore(jsonObj: JsonObject) {
        Clog.r("PrefMgr", "restore start")
        pvrTimeshiftInterval = jsonObj[PVR_TIMESHIFT_INTERVAL].asInt
        LivePref.restore(jsonObj)
        launcherHistoryChannelBlackList = jsonObj[LAUNCHER_HISTORY_CHANNEL_BLACKLIST].asString

        cloudTsInterval = jsonObj[CLOUD_TS_PLAYER_JUMP_INTERVAL].asInt
        isGroupChannelNumbering = jsonObj[GROUP_CHANNEL_NUMBERING].asBoolean
        vodJumpInterval = jsonObj[VOD_PLAYER_JUMP_INTERVAL].asInt

        recordingsSortBy = jsonObj[RECORDINGS_SORTBY].asInt
        recordingsGroupBy = jsonObj[RECORDINGS_GROUPBY].asInt
        recordingsStorage = jsonObj[RECORDINGS_STORAGE].asString
        Clog.r("PrefMgr", "restore end")
    }
}

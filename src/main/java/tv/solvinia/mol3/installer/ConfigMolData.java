/*
 * Parses the mol section of the installer config into a list of portals, an optional list of
 * playlists and a settings block. The constructor reads portals first, then playlists, then
 * settings. A missing portals array or settings object, or a bad entry in either, throws
 * JSONException out of the constructor. A failure anywhere in the playlists step is only logged
 * and leaves playlists null. Integer fields go through parseInteger, which turns absent or empty
 * values into 0. Each list keeps entries from the first five array positions only.
 */
package tv.solvinia.mol3.installer;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.solvinia.mol3.common.util.Clog;

public class ConfigMolData {
    public static final String TAG = "config_mol";
    // Upper bound for both installer portals and playlists
    private static final int MAX_INSTALLER_PORTAL_SIZE = 5;

    /**
     * Returns 0 both when the key is absent and when its value is an empty string, so callers
     * cannot tell either case from a real 0. Otherwise the value is read as a string and parsed,
     * so "3" gives 3. Text that is not an integer throws NumberFormatException, which is not a
     * JSONException and is not caught by any constructor here.
     */
    public static int  parseInteger(String name, JSONObject json) throws JSONException {
        int result = 0;
        if (!json.has(name)) {
            Clog.d(TAG, "parseInteger" + " - this version has no " + name);
            return result;
        }

        String strValue = json.getString(name);
        if (!strValue.isEmpty()) {
            result = Integer.parseInt(strValue);
        }
        return result;
    }


    /**
     * Holds the portals that have both a name and a URL, in array order.
     */
    public static class Portals {
        public static final String TAG = "portals";

        public static class Portal {
            public static final String TAG = "portal";

            public static final String NAME = "portal_name";
            public static final String URL = "portal_url";
            public static final String LOGIN_REQUIRED = "login_required";
            public static final String EPG_OFFSET = "epg_offset";
            public static final String EPG_MODE = "epg_mode";
            public static final String GROUP_CHANNEL_NUMBERING = "group_channel_numbering";
            public static final int EPG_MODE_DEFAULT = 0;
            public static final int EPG_MODE_ALTERNATE = 1;
            public static final String PREFIX_MAC = "prefix_mac";
            public static final String PREFIX_EPG_UPDATE_INTERVAL = "epg_updt_inter";

            public String name;
            public String url;
            public boolean loginRequired;
            public String userName;
            public String userPassword;

            public int epgOffset;

            public int epgMode;

            public String prefixMac;
            public int epgUpdateIntervalHour = -1;

            /**
             * name and url use getString, so a portal without either key throws and aborts the
             * whole Portals list. epgMode and epgOffset become 0 when absent.
             */
            public Portal(JSONObject json) throws JSONException {
                name = json.getString(NAME);
                url = json.getString(URL);

                epgMode = parseInteger(EPG_MODE, json);
                epgOffset = parseInteger(EPG_OFFSET, json);

                initNewParams(json);
            }

            private void initNewParams(JSONObject json) throws JSONException {
                // Only the value 1 enables login. 0, 2, an empty value or a missing key all give
                // false.
                loginRequired = parseInteger(LOGIN_REQUIRED, json) == 1;

                if (json.has(PREFIX_MAC)) {
                    prefixMac = json.getString(PREFIX_MAC);
                } else {
                    // The fixed prefix is used only when the key is absent. An empty string in the
                    // config is stored unchanged.
                    prefixMac = "001A79";
                }

                // The has() check keeps the -1 default for a missing key, because parseInteger
                // alone would return 0. A present but empty value therefore gives 0, not -1.
                if (json.has(PREFIX_EPG_UPDATE_INTERVAL)) {
                    epgUpdateIntervalHour = parseInteger(PREFIX_EPG_UPDATE_INTERVAL, json);
                }
            }

            @Override
            public String toString() {
                return new StringBuilder()
                        .append(TAG).append("[")
                        .append("name").append(" : ").append(name)
                        .append(", ").append("url").append(" : ").append(url)
                        .append(", ").append("loginRequired").append(" : ").append(loginRequired)
                        .append(", ").append("userName").append(" : ").append(userName)
                        .append(", ").append("userPassword").append(" : ").append(userPassword)
                        .append(", ").append("epgMode").append(" : ").append(epgMode)
                        .append(", ").append("epgOffset").append(" : ").append(epgOffset)
                        .append(", ").append("prefixMac").append(": ").append(prefixMac)
                        .append(", ").append("epgUpdateIntervalHour").append(":").append(epgUpdateIntervalHour)
                        .append("]").toString();
            }
        }

        public ArrayList<Portal> portalArray = new ArrayList<>();

        /**
         * Stops at index MAX_INSTALLER_PORTAL_SIZE. With 7 entries, indexes 5 and 6 are never
         * parsed, so a broken entry there cannot throw. A dropped entry still uses one of the five
         * places. For example, if entry 2 has an empty url, only four portals are kept even when
         * entries 5 and 6 are valid.
         */
        public Portals(JSONArray portalArray) throws JSONException {
            int len = portalArray.length();
            for (int i = 0; i < len; ++i) {
                if (i == MAX_INSTALLER_PORTAL_SIZE) {
                    break;
                }
                // Throws JSONException if the element is not a JSON object, which ends parsing of
                // the whole list.
                JSONObject portalJson = portalArray.getJSONObject(i);
                Portal portal = new Portal(portalJson);
                // An empty string and a missing value are both rejected here. A missing key would
                // already have thrown in the Portal constructor.
                if (!TextUtils.isEmpty(portal.name) && !TextUtils.isEmpty(portal.url)) {
                    this.portalArray.add(portal);
                } else {
                    Clog.e(TAG, "installer portal name or url is null");
                }
            }
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append(TAG).append("[")
                    .append("portalArray").append(" : ").append(portalArray)
                    .append("]").toString();
        }
    }

    /**
     * Unlike Portals, entries are not checked for empty name or url. Every entry parsed from the
     * first five positions is kept.
     */
    public static class Playlists {
        public static final String TAG = "playlists";

        public static class Playlist {
            public static final String TAG = "playlist";

            public static final String NAME = "playlist_name";
            public static final String URL = "playlist_url";
            public static final String XMLTV_URL = "xmltv_url";
            public static final String GROUP_CHANNEL_NUMBERING = "group_channel_numbering";

            public String name;
            public String url;
            public String xmltvUrl;

            /**
             * Never read from JSON, so it stays 0.
             */
            public int epgOffset;

            /**
             * All three keys are required. For example, a playlist without xmltv_url throws, and
             * ConfigMolData then catches the exception and leaves playlists null.
             */
            public Playlist(JSONObject json) throws JSONException {
                name = json.getString(NAME);
                url = json.getString(URL);
                xmltvUrl = json.getString(XMLTV_URL);
            }

            @Override
            public String toString() {
                return new StringBuilder()
                        .append(TAG).append("[")
                        .append("name").append(" : ").append(name)
                        .append(", ").append("url").append(" : ").append(url)
                        .append(", ").append("xmltvUrl").append(" : ").append(xmltvUrl)
                        .append(", ").append("epgOffset").append(" : ").append(epgOffset)
                        .append("]").toString();
            }
        }

        public ArrayList<Playlist> playlistArray = new ArrayList<>();


        public Playlists(JSONArray playlistArray) throws JSONException {


            // Uses the same five-entry cap as portals. Entries past it are never parsed.
            int len = playlistArray.length();
            for (int i = 0; i < len; ++i) {
                if( i == MAX_INSTALLER_PORTAL_SIZE){
                    break;
                }

                JSONObject playlistJson = playlistArray.getJSONObject(i);
                Playlist playlist = new Playlist(playlistJson);
                this.playlistArray.add(playlist);
            }
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append(TAG).append("[")
                    .append("playlistArray").append(" : ").append(playlistArray)
                    .append("]").toString();
        }
    }

    /**
     * Combines integer and boolean values read through parseInteger with string values read
     * through getString.
     */
    public static class Settings {
        public static final String TAG = "settings";

        public static final String OSD_TIMEOUT = "osd_timeout";
        public static final String BUFFER_TIME = "buffer_time";
        public static final String SETTINGS_LOCK_PIN = "settings_lock_pin";
        public static final String CHANNEL_LIST_STYLE = "channel_list_style";
        public static final String CHANNEL_LIST_SORT_ORDER = "channel_list_sort_order";
        public static final String SUBTITLE_LANGUAGE = "subtitle_language";
        public static final String SUBTITLE_LANGUAGE_OFF = "Off";
        public static final String AUDIO_LANGUAGE = "audio_language";
        public static final String AUTO_UPDATE_INTERVAL_INDEX_PORTAL = "auto_update_interval_portal";
        public static final String CLOSED_CAPTIONS = "closed_captions";
        public static final String NOTIFICATION_POPUPS = "notification_popups";
        public static final String COLOR_THEME = "color_theme";
        public static final String CHANNEL_LIST_STYLE_STRING_NORMAL = "Normal";
        public static final String CHANNEL_LIST_STYLE_STRING_CLASSIC = "Classic";
        public static final int CHANNEL_LIST_STYLE_NORMAL = 0;
        public static final int CHANNEL_LIST_STYLE_CLASSIC = 1;
        public static final String CHANNEL_LIST_SORT_ORDER_STRING_LCN = "LCN";
        public static final String CHANNEL_LIST_SORT_ORDER_STRING_A_TO_Z = "A-Z";
        public static final String CHANNEL_LIST_SORT_ORDER_STRING_Z_TO_A = "Z-A";
        public static final int CHANNEL_LIST_SORT_ORDER_LCN = 0;
        public static final int CHANNEL_LIST_SORT_ORDER_A_TO_Z = 1;
        public static final int CHANNEL_LIST_SORT_ORDER_Z_TO_A = 2;

        public static final String EXPORT_PORTAL_DATA = "export_portal_data";
        public static final String ALLOW_USER_PORTALS = "allow_user_portals";
        public static final String LOCK_MENUS = "lock_menus";
        public static final String VOD_SMART_GROUPING = "vod_smart_grouping";
        public static final String AUTO_UPDATE_INTERVAL_INDEX_EPG = "auto_update_interval_epg";
        public static final String HLS_FAST_START = "hls_fast_start";

        public int osdTimeout;
        public String bufferTime;

        /**
         * Stays 0, which equals CHANNEL_LIST_STYLE_NORMAL, when the config value is empty.
         */
        public int channelListStyle;

        public String subtitleLanguage;
        public String audioLanguage;
        public int autoUpdateIntervalIndexPortal;
        public boolean closedCaptions;
        public boolean notificationPopups;
        public int colorTheme;
        public boolean exportPortalData;

        /**
         * BUFFER_TIME, CHANNEL_LIST_STYLE, SUBTITLE_LANGUAGE and AUDIO_LANGUAGE are read with
         * getString, so each must be present or the constructor throws. The integer fields
         * tolerate missing keys and become 0 or false.
         */
        public Settings(JSONObject json) throws JSONException {

            osdTimeout = parseInteger(OSD_TIMEOUT, json);
            bufferTime = json.getString(BUFFER_TIME);

            // Anything other than "Normal" selects the classic style; an empty value keeps the default
            String style = json.getString(CHANNEL_LIST_STYLE);
            if (!style.isEmpty()) {
                // The comparison ignores case. "normal" and "NORMAL" both give 0, while "Classic"
                // or a misspelling such as "Normall" gives 1.
                channelListStyle = style.equalsIgnoreCase(CHANNEL_LIST_STYLE_STRING_NORMAL) ? CHANNEL_LIST_STYLE_NORMAL : CHANNEL_LIST_STYLE_CLASSIC;
            }

            subtitleLanguage = json.getString(SUBTITLE_LANGUAGE);
            audioLanguage = json.getString(AUDIO_LANGUAGE);

            autoUpdateIntervalIndexPortal = parseInteger(AUTO_UPDATE_INTERVAL_INDEX_PORTAL, json);

            // As with loginRequired, only the value 1 gives true.
            closedCaptions = parseInteger(CLOSED_CAPTIONS, json) == 1;
            notificationPopups = parseInteger(NOTIFICATION_POPUPS, json) == 1;

            colorTheme = parseInteger(COLOR_THEME, json);

            exportPortalData = parseInteger(EXPORT_PORTAL_DATA, json) == 1;

        }

        /**
         * Any value other than CHANNEL_LIST_STYLE_NORMAL maps back to "Classic", matching how the
         * constructor maps any non-"Normal" text.
         */
        public String getChannelListStyleToString() {
            if (channelListStyle == Settings.CHANNEL_LIST_STYLE_NORMAL) {
                return Settings.CHANNEL_LIST_STYLE_STRING_NORMAL;
            } else
                return Settings.CHANNEL_LIST_STYLE_STRING_CLASSIC;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append(TAG).append(" : [")
                    .append("osdTimeout").append(": ").append(osdTimeout)
                    .append(", ").append("bufferTime").append(": ").append(bufferTime)
                    .append(", ").append("channelListStyle").append(": ").append(channelListStyle)
                    .append(", ").append("subtitleLanguage").append(": ").append(subtitleLanguage)
                    .append(", ").append("audioLanguage").append(": ").append(audioLanguage)
                    .append(", ").append("autoUpdateIntervalPortal").append(": ").append(autoUpdateIntervalIndexPortal)
                    .append(", ").append("closedCaptions").append(": ").append(closedCaptions)
                    .append(", ").append("notificationPopups").append(": ").append(notificationPopups)
                    .append(", ").append("colorTheme").append(": ").append(colorTheme)
                    .append(", ").append("exportPortalData").append(": ").append(exportPortalData)
                    .append("]").toString();
        }
    }


    public Portals portals;
    public Playlists playlists;
    public Settings settings;

    public ConfigMolData(JSONObject configMol) throws JSONException {
        portals = new Portals(configMol.getJSONArray(Portals.TAG));
        // Playlists are optional. A missing key or any JSONException raised while parsing them
        // leaves playlists null, so code that reads it must check for null.
        try {
            playlists = new Playlists(configMol.getJSONArray(Playlists.TAG));
        } catch (JSONException je) {
            Clog.r(TAG, "has no play list");
        }

        // Settings are read after the playlists block, so a failed playlist parse does not skip
        // them. A missing settings object still throws.
        settings = new Settings(configMol.getJSONObject(Settings.TAG));
    }

    @Override
    public String toString() {
        // A null playlists field is printed as "null" by StringBuilder.
        return new StringBuilder()
                .append(TAG).append(" : [")
                .append(portals).append(", ").append(playlists).append(", ")
                .append(settings)
                .append("]").toString();
    }
}

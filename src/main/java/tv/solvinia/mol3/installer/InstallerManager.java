/*
 * Detects an installer-provisioned setup from a JSON config file at a reserved path and applies
 * that file's settings and portals to the app. A lazily created singleton reads the config version
 * when it is built. init then compares that version with the last one stored in private
 * preferences. Only when the file's three-part version is higher does it push playback, language
 * and theme settings, replace the installer portals and store the new version. Each JSON section
 * (header, config_mol, config_brand, config_system) is parsed again from the whole file whenever
 * it is asked for, and getMolSettings, getMasterPin and isExportPortalDataEnabled return null or
 * false until init has parsed the file.
 */
package tv.solvinia.mol3.installer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.previewChannel.PreviewChannelManager;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.wrapper.Wrapper;
import tv.solvinia.mol3.wrapper.WrapperServerOtt;
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity;

public class InstallerManager {
    private static final String TAG = "InstallerManager";
    private static final boolean DEBUG = false;
    private static final String PREF_KEY_INSTALLER_VERSION = "PREF_KEY_INSTALLER_VERSION";
    private static final String PREF_LAST_NAME_INSTALLER = "SHARED_PREF_NAME_INSTALLER";
    /**
     * Must stay declared above IS_INSTALLER_MODE: static initializers run in textual order, and
     * isInstallerMode reads this path while the class is being initialized.
     */
    private static final String RESERVED_IPTV_CONFIG_FILE_PATH =
            BaseReservedPath.get().getConfigFilePath();
    /**
     * The stored name ends in PREF_LAST_NAME_INSTALLER, so the substring scan in
     * getInvalidFilesHighestVersion also matches this file.
     */
    private static final String PREF_NAME_INSTALLER = InstallerManager.class.getPackage().getName()
                                                      + "." + PREF_LAST_NAME_INSTALLER;
    private static final String VERSION_DELIMITER = ".";
    /**
     * Fixed once, at class initialization, so a config file that appears or disappears later does
     * not change the mode until the process restarts.
     */
    public static final boolean IS_INSTALLER_MODE = isInstallerMode();
    public static final String PORTAL_TYPE_UNKNOWN = "-1";
    public static final String PORTAL_TYPE_USER = "0";
    public static final String PORTAL_TYPE_INSTALLER = "1";
    private static InstallerManager mInstance = null;
    private static Drawable mLogo = null;
    /**
     * Set by init from the config_system section; null until init has read an existing file.
     */
    private String mMasterPin;
    /**
     * Set by init from the config_mol section; it stays null if the file is missing or fails to
     * parse, and setSettings and setInstallerPortals read it without a null check.
     */
    private ConfigMolData mConfigMolData;
    private String mCurrentVersion = null;


    /**
     * Created on the first call and reused afterwards, so the constructor's version read happens
     * once per process.
     */
    public static InstallerManager get() {
        if (mInstance == null) {
            mInstance = new InstallerManager();
        }
        return mInstance;
    }

    /**
     * Outside installer mode, or when the header cannot be parsed, mCurrentVersion stays null.
     */
    private InstallerManager() {
        try {
            if (IS_INSTALLER_MODE)
                mCurrentVersion = getVersion(new File(RESERVED_IPTV_CONFIG_FILE_PATH));

        } catch (JSONException e) {
            Clog.r(TAG, "InstallerManager - JSONException");
        }
    }

    /**
     * Returns the file's version when it is newer than the stored one, and null otherwise.
     */
    public String init(Context context) {

        SharedPreferences sharedPreferences =
                context.getSharedPreferences(PREF_NAME_INSTALLER, Context.MODE_PRIVATE);
        String installerVersion = sharedPreferences.getString(PREF_KEY_INSTALLER_VERSION, null);

        // With no stored version, any older preference files are read and deleted, and their
        // highest version is carried over so an upgrade is not treated as a first install.
        if (installerVersion == null) {
            installerVersion = getInvalidFilesHighestVersion(context);
            Clog.r(TAG, "init - invalid pref files highest version: "
                        + installerVersion);
            if (installerVersion != null) {
                sharedPreferences
                        .edit()
                        .putString(PREF_KEY_INSTALLER_VERSION, installerVersion)
                        .apply();
            }
        }

        // Example: stored "1.2.3" and file "1.3.0" give "1.3.0"; stored "1.3.0" and file "1.3.0"
        // give null, so nothing below is reapplied.
        final String newVersion = hasNewInstallerVersion(installerVersion);
        final File file = new File(RESERVED_IPTV_CONFIG_FILE_PATH);
        if (file.exists()) {
            try {
                mConfigMolData = getMolData(file);
                mMasterPin = getSystemData(file).masterPin;

            } catch (JSONException e) {
                Clog.r(TAG, "init - JSONException");
                e.printStackTrace();
            }
        }

        if (newVersion != null) {
            Clog.r(TAG,
                   "InstallerManager- init - installer mode updated - " + installerVersion
                                                                 + " -> " + newVersion);
            if (mConfigMolData != null) {
                setSettings(context);
                setInstallerPortals();

                // With no earlier version this counts as a first install, so existing favourite
                // groups and channels are cleared before the installer portals take effect.
                boolean reset = (installerVersion == null) || installerVersion.isEmpty();
                if (reset) {
                    Wrapper.getFav().removeAllGroupsAndChannels();
                }

                // The new version is saved only after settings and portals have been applied, so a
                // run with no parsed config retries on the next init.
                sharedPreferences
                        .edit()
                        .putString(PREF_KEY_INSTALLER_VERSION, newVersion)
                        .apply();
            } else {
                Clog.r(TAG, TAG + "init failed");
            }
        }
        return newVersion;
    }

    public ConfigMolData.Settings getMolSettings() {
        return (mConfigMolData != null) ? mConfigMolData.settings: null;
    }

    /**
     * Replaces the OTT server list with the config's portals and then clears live data for every
     * earlier server that did not survive as an installer portal.
     */
    public void setInstallerPortals() {
        final ConfigMolData.Portals portals = mConfigMolData.portals;
        Clog.r(TAG, "setInstallerPortals - portals:" + portals);
        ArrayList<ServerEntity> portalArrayList = new ArrayList<>();
        for (ConfigMolData.Portals.Portal portal : portals.portalArray) {
            // When login is required, EPG mode is forced to 0. An interval of zero or less is
            // passed through unchanged; otherwise hours become milliseconds, e.g. 6 → 6*60*60*1000
            // = 21,600,000. The 60L keeps this product in long arithmetic.
            portalArrayList.add(WrapperServerOtt.Companion.toEntity(
                    false,
                    portal.name,
                    checkPortalUrlScheme(portal.url),
                    portal.userName,
                    portal.userPassword,
                    (portal.loginRequired == true) ? 0 : portal.epgMode,
                    portal.epgOffset,
                    portal.prefixMac,
                    portal.loginRequired,
                    (portal.epgUpdateIntervalHour <= 0) ? portal.epgUpdateIntervalHour :
                            portal.epgUpdateIntervalHour * 60L * 60 * 1000 /* convert to ms */));
        }
        // Captured before setInstallerPortals so the comparison below runs against the servers as
        // they were before replacement.
        List<ServerEntity> invalidServers = Wrapper.getOtt().getServerEntityList();
        List<ServerEntity> installerPortals =
                Wrapper.getOtt().setInstallerPortals(portalArrayList).getServerList();
        for (ServerEntity invalidServer : invalidServers) {
            boolean invalidated = true;
            // 4096: server type of installer portals
            if (invalidServer.getServerType() == ServerEntity.TYPE_PORTAL) {
                // A server survives only if it is of portal type and its id also appears in the
                // new installer list; every other server, including any non-portal type, has its
                // live DB data cleared.
                for (ServerEntity server : installerPortals) {
                    if (invalidServer.getId() == server.getId()) {
                        invalidated = false;
                        break;
                    }
                }
            }
            if (invalidated) {
                Clog.r(TAG, "setInstallerPortals - invalid server - id:" + invalidServer.getId()
                               + ", type:" + invalidServer.getServerType()
                               + ", name:" + invalidServer.getName());
                LiveMgr.get().clearDbData(invalidServer.getId());
            }
        }
        PreviewChannelManager.syncVodTvSeries();
    }

    /**
     * Any file whose name contains PREF_LAST_NAME_INSTALLER is read and then deleted, and the
     * highest valid version among them is returned; the result is null when no file holds one.
     */
    private String getInvalidFilesHighestVersion(Context context) {
        final File prefFilesDir = new File(context.getApplicationInfo().dataDir + "/shared_prefs");
        String invalidHighestVersion = null;
        if (prefFilesDir.exists()) {
            String tempVersion = null, prefFileName = null;
            for (File prefFile : prefFilesDir.listFiles()) {
                if (prefFile.getName().contains(PREF_LAST_NAME_INSTALLER)) {
                    prefFileName = prefFile.getName().replace(".xml", "");
                    tempVersion = context
                            .getSharedPreferences(prefFileName, Context.MODE_PRIVATE)
                            .getString(PREF_KEY_INSTALLER_VERSION, null);
                    Clog.r(TAG, "getInvalidFilesHighestVersion - temp pref name: "
                                + prefFileName + ", tempVersion: " + tempVersion);

                    // The first file's value is taken as is, even if null; later values replace it
                    // only when getHigherVersion judges them higher.
                    if (invalidHighestVersion == null) {
                        invalidHighestVersion = tempVersion;

                    } else {
                        invalidHighestVersion = getHigherVersion(invalidHighestVersion, tempVersion);
                    }
                    prefFile.delete();
                }
            }
        }
        return invalidHighestVersion;
    }

    /**
     * Copies installer values into app preferences; an empty or null audio or subtitle language
     * leaves the current choice unchanged.
     */
    private void setSettings(Context context) {
        final ConfigMolData.Settings settings = mConfigMolData.settings;
        Clog.r(TAG, "setSettings - settings : " + settings);

        PrefMgr.Settings.setOsdTimeoutSec(settings.osdTimeout);
        PrefMgr.Settings.setPlayerBufferTime(settings.bufferTime);
        PrefMgr.Settings.setChannelListStyle(settings.getChannelListStyleToString());
        if (settings.audioLanguage != null && !settings.audioLanguage.isEmpty()) {
            setAudioLanguage(context, settings.audioLanguage);
        }
        if (settings.subtitleLanguage != null && !settings.subtitleLanguage.isEmpty()) {
            setSubtitleLanguage(context, settings.subtitleLanguage);
        }
        Wrapper.getSettings().setAutoUpdateTimeOfDay(settings.autoUpdateIntervalIndexPortal);
        PrefMgr.Settings.setClosedCaptionEnabled(settings.closedCaptions);
        PrefMgr.Settings.setNotificationToastShow(settings.notificationPopups);
        PrefMgr.Settings.setColorTheme(settings.colorTheme);
    }

    /**
     * Returns the position in R.array.language_set whose entry matches the name
     * case-insensitively, or -1. As a separate case, the input "Turk" in any case matches the
     * entry equal to the stream module's turkish string.
     */
    public int getLanguageIndex(Context context, String stringLanguage) {
        int ret = -1;
        for (int i = 0, len = context.getResources().getStringArray(R.array.language_set).length;
            i < len;
            i++) {
            if (context.getResources().getStringArray(R.array.language_set)[i]
                    .equalsIgnoreCase(stringLanguage) || context
                    .getResources()
                    .getStringArray(R.array.language_set)[i]
                    .equals(context.getString(tv.solvinia.stream.R.string.turkish))
                && stringLanguage.equalsIgnoreCase("Turk")) {
                ret = i;
                break;
            }
        }
        Clog.r(TAG, "getLanguageIndex - ret : " + ret
                    + ", settings.language : " + stringLanguage);
        return ret;
    }

    public int getSubtitleLanguageIndex(Context context, String subtitleLanguage) {
        int ret = -1;
        // The exact value "Off" (case-sensitive) gives -1 without a lookup, so setSubtitleLanguage
        // leaves the stored subtitle index untouched.
        if (!"Off".equals(subtitleLanguage)) ret = getLanguageIndex(context, subtitleLanguage);
        Clog.r(TAG, "getSubtitleLanguageIndex - ret : " + ret
                    + ", settings.language : " + subtitleLanguage);
        return ret;
    }

    private void setAudioLanguage(Context context, String audioLanguage) {
        int index = getLanguageIndex(context, audioLanguage);
        // An unknown language (-1) keeps the previously stored audio index.
        if (index >= 0) PrefMgr.Settings.setLanguageAudioIndex(index);
    }

    private void setSubtitleLanguage(Context context, String subtitleLanguage) {
        int index = getSubtitleLanguageIndex(context, subtitleLanguage);
        if (index >= 0) PrefMgr.Settings.setLanguageSubtitleIndex(index);
    }

    /**
     * Returns the file's version only when isHigherVersion accepts it over oldVersion; a missing
     * file, parse failure, malformed version or equal/lower version all give null.
     */
    private String hasNewInstallerVersion(String oldVersion) {
        final File file = new File(RESERVED_IPTV_CONFIG_FILE_PATH);
        String version = null;
        if (file.exists()) {
            try {
                version = getVersion(file);
                if (isHigherVersion(oldVersion, version)) return version;

            } catch (JSONException e) {
                Clog.r(TAG, "hasNewInstallerVersion - JSONException");
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean isExportPortalDataEnabled() {
        // Reads settings without a null check, so it relies on the parsed config always having a
        // settings object.
        return (mConfigMolData != null) ? mConfigMolData.settings.exportPortalData : false;
    }

    public String getMasterPin() {
        return mMasterPin;
    }

    /**
     * True only in installer mode when config_brand has a non-empty urlLogoMol; a parse failure
     * gives false.
     */
    public boolean hasLogo() {
        if (IS_INSTALLER_MODE) {
            try {
                return !getBrandData(new File(RESERVED_IPTV_CONFIG_FILE_PATH)).urlLogoMol.isEmpty();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The drawable is cached once loaded; while the logo file is absent, every call checks the
     * disk again and returns null.
     */
    public static Drawable getLogo() {
        if (mLogo == null) {
            final File file = new File(ConfigBrandData.LOGO_MOL_PATH);
            if (file.exists())
                mLogo = Drawable.createFromPath(file.getPath());
        }
        return mLogo;
    }

    public String getCurrentVersion() {
        return mCurrentVersion;
    }

    /**
     * Reads the whole file and returns header.versionConfig; getJSONObject throws JSONException if
     * the section is absent.
     */
    private static String getVersion(File jsonFile) throws JSONException {
        final JSONObject parent = new JSONObject(jsonToString(jsonFile));
        final HeaderData headerData = new HeaderData(parent.getJSONObject("header"));
        return headerData.versionConfig;
    }

    private static ConfigMolData getMolData(File jsonFile) throws JSONException {
        final JSONObject parent = new JSONObject(jsonToString(jsonFile));
        return new ConfigMolData(parent.getJSONObject("config_mol"));
    }

    private static ConfigBrandData getBrandData(File jsonFile) throws JSONException {
        final JSONObject parent = new JSONObject(jsonToString(jsonFile));
        return new ConfigBrandData(parent.getJSONObject("config_brand"));
    }

    public static ConfigSystemData getSystemData(File jsonFile) throws JSONException {
        final JSONObject parent = new JSONObject(jsonToString(jsonFile));
        return new ConfigSystemData(parent.getJSONObject("config_system"));
    }

    /**
     * Joins the lines with '\n' after each one; returns null when the file does not exist or
     * reading fails.
     */
    private static String jsonToString(File file) {
        String data = null;
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                final StringBuilder buffer = new StringBuilder();
                while ((line = reader.readLine()) != null) buffer.append(line).append('\n');
                data = buffer.toString();

            } catch (FileNotFoundException e) {
                Clog.e(TAG, "jsonToString - FileNotFoundException");
                e.printStackTrace();

            } catch (IOException e) {
                Clog.e(TAG, "jsonToString - IOException");
                e.printStackTrace();

            } finally {
                if (reader != null) {
                    try {
                        reader.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data;
    }

    /**
     * Compares major, minor and patch in that order. A new version that is missing or malformed is
     * never higher, while a missing or malformed old version accepts any valid new one. Example:
     * "1.2.9" vs "1.10.0" gives true at the minor step (10 > 2); equal versions give false.
     */
    private static boolean isHigherVersion(String stringOldVersion, String stringNewVersion) {
        final int[] oldVersion, newVersion;
        if (stringOldVersion != null && !stringOldVersion.isEmpty())
            oldVersion = parseVersionToInt(stringOldVersion);
        else
            oldVersion = null;
        if (stringNewVersion != null && !stringNewVersion.isEmpty())
            newVersion = parseVersionToInt(stringNewVersion);
        else
            newVersion = null;

        Clog.r(TAG, "isHigherVersion"
                    + " - oldVersion : " + stringOldVersion
                    + " / " + Arrays.toString(oldVersion)
                    + ", newVersion : " + stringNewVersion
                    + " / " + Arrays.toString(newVersion));

        if (newVersion == null) return false;
        if (oldVersion == null) return true;

        if (newVersion[0] != oldVersion[0]) return newVersion[0] > oldVersion[0];
        if (newVersion[1] != oldVersion[1]) return newVersion[1] > oldVersion[1];

        return newVersion[2] > oldVersion[2];
    }

    private static String getHigherVersion(String stringOldVersion, String stringNewVersion) {
        return isHigherVersion(stringOldVersion, stringNewVersion)
                ? stringNewVersion: stringOldVersion;
    }

    private static int[] parseVersionToInt(String stringVersion) {
        final StringTokenizer st = new StringTokenizer(stringVersion, VERSION_DELIMITER);
        int[] version = new int[3];
        for (int i = 0; i < 3; i++) {
            String token = st.hasMoreTokens() ? st.nextToken() : null;
            if (token == null || token.length() > 3 || !TextUtils.isDigitsOnly(token))  {
                Clog.r(TAG, "isHigherVersion - invalid - wrong version format");
                return null;
            }
            version[i] = Integer.parseInt(token);
        }
        if (st.hasMoreTokens()) {
            Clog.r(TAG, "isHigherVersion - invalid - too many token");
            return null;
        }
        return version;
    }

    private static boolean isInstallerMode() {
        final File file = new File(RESERVED_IPTV_CONFIG_FILE_PATH);
        // A file of zero or one byte is treated as absent.
        return file.exists() && file.length() > 1;
    }

    public static String checkPortalUrlScheme(String url) {
        if (TextUtils.isEmpty(url)) return url;

        final String lowerUrl = url.toLowerCase();
        if (lowerUrl.startsWith("https")) return "https" + url.substring(5);
        if (lowerUrl.startsWith("http")) return "http" + url.substring(4);
        return "http://" + url;
    }
}

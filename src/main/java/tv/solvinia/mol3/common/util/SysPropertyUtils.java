package tv.solvinia.mol3.common.util;

import tv.solvinia.molprovider.util.SystemProperties;

/**
 * Reads the device's system properties: product identity, loader system id and the DVB stack's
 * version data. Each reader with a default returns it when the property is unset.
 */
public class SysPropertyUtils {
    private static final String TAG = "SysPropertyUtils";

    static final String PROP_BRAND = "ro.product.brand";
    static final String PROP_MODEL = "ro.product.model";
    static final String PROP_MANUFACTURER = "ro.product.manufacturer";
    static final String PROP_SYSTEM_VER = "ro.build.display.id";
    static final String PROP_LOADER_SYSTEM_ID = "ro.loader.system_id";
    static final String PROP_DVB_STACK_VERSION = "ro.dvbstack.version";
    static final String PROP_DVB_STACK_REVISION = "ro.dvbstack.revision";
    static final String PROP_DVB_STACK_DATE = "ro.dvbstack.date";
    private static final String MODEL_Z12_ULTRA = "Solvinia Z12 Ultra";

    private static String get(String name, String defaultValue) {
        String value = SystemProperties.Companion.getString(name);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public static String getRoProductBrand() {
        return get(PROP_BRAND, "");
    }

    public static String getRoProductModel() {
        return get(PROP_MODEL, "");
    }

    public static String getManufacturer() {
        return get(PROP_MANUFACTURER, "");
    }

    public static String getSystemVer() {
        return get(PROP_SYSTEM_VER, "");
    }

    public static boolean isZ12Ultra() {
        return MODEL_Z12_ULTRA.equals(getRoProductModel());
    }

    public static String getLoaderSystemId(String defaultValue) {
        return get(PROP_LOADER_SYSTEM_ID, defaultValue);
    }

    public static int getDvbStackVersion(int defaultValue) {
        String value = get(PROP_DVB_STACK_VERSION, null);
        if (value == null) return defaultValue;
        try {
            return Integer.decode(value.trim());
        } catch (NumberFormatException e) {
            Clog.e(TAG, "getDvbStackVersion - not a number: " + value);
            return defaultValue;
        }
    }

    public static String getDvbStackRevision(String defaultValue) {
        return get(PROP_DVB_STACK_REVISION, defaultValue);
    }

    public static String getDvbStackDate(String defaultValue) {
        return get(PROP_DVB_STACK_DATE, defaultValue);
    }
}

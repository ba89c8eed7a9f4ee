/*
 * Holds brand data from a JSON object: the logo URL read from the logo_mol key, and fixed local
 * paths in the images directory where the wallpaper and logo files are named after their keys.
 */
package tv.solvinia.mol3.installer;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigBrandData {
    public static final String TAG = "config_brand";

    public static final String LOGO_MOL = "logo_mol";
    public static final String WALLPAPER_MOL = "wallpaper_mol";

    /**
     * Computed once at class load through BaseReservedPath, so the installer base directory must
     * be resolvable before this class is first touched.
     */
    public static final String WALLPAPER_MOL_PATH = BaseReservedPath.get().getImagesDirectoryPath() + WALLPAPER_MOL;
    public static final String LOGO_MOL_PATH = BaseReservedPath.get().getImagesDirectoryPath() + LOGO_MOL;

    public String urlLogoMol;

    public ConfigBrandData(JSONObject configBrand) throws JSONException {
        urlLogoMol = configBrand.getString(LOGO_MOL);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(TAG).append("[")
                .append("urlLogoMol").append(" : ").append(urlLogoMol)
                .append("]").toString();
    }
}

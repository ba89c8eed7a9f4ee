/*
 * Reports whether the device's read-only product brand property equals one fixed brand name.
 */
package tv.solvinia.mol3.common.constant;

import tv.solvinia.mol3.common.util.SysPropertyUtils;

public class BrandType {
    public static boolean isOpenBox() {
        return SysPropertyUtils.getRoProductBrand().equals("OPENBOX");
    }
}

/*
 * Holds one integer string-resource id, which storage code passes to Context.getString to label
 * network drives.
 */
package device.solvinia.util;

public final class R$string {

    public static final int net_drive = 2131952790;

}

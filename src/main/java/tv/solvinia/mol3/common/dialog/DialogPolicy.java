/*
 * Decides whether the about dialog shows the system version; it always does.
 */
package tv.solvinia.mol3.common.dialog;

public class DialogPolicy {
    public static boolean showSystemVersion() {
        return true;
    }
}

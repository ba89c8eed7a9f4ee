package tv.solvinia.mol3.common.constant;

/**
 * Small text forms shared by the screens.
 */
public class CommonStrings {

    /** "label: value", e.g. "Provider: My server"; an empty value leaves "Provider: ". */
    public static String plusColon(String label, String value) {
        return label + ": " + (value == null ? "" : value);
    }
}

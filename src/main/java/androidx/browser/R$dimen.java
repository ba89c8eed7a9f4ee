/*
 * Holds the integer resource identifiers of two browser-actions context menu dimensions, set once
 * in the static initializer.
 */
package androidx.browser;

public final class R$dimen {

    public static final int browser_actions_context_menu_max_width;
    public static final int browser_actions_context_menu_min_padding;

    static {
        browser_actions_context_menu_max_width = 2131165438;
        browser_actions_context_menu_min_padding = 2131165439;
    }
}

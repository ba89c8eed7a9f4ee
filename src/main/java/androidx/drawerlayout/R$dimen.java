/*
 * Holds one dimension resource identifier, assigned once in the static initializer.
 */
package androidx.drawerlayout;

public final class R$dimen {

    public static final int def_drawer_elevation;

    static {
        def_drawer_elevation = 2131165924;
    }
}

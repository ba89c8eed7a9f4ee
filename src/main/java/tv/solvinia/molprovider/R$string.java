/*
 * Publishes integer identifiers for connection error messages. They are grouped by cause: blocked
 * or expired access, exceptions, playlist download or a missing playlist file, portal connection
 * (including HTTP 400 and 500 and the xtc banned, disabled and mismatch cases), server info and
 * status server. Each field is final and is set exactly once, in the static initializer, when the
 * class is first initialized.
 */
package tv.solvinia.molprovider;

public final class R$string {

    public static final int connect_err_block_or_expired;

    public static final int connect_err_exception;

    public static final int connect_err_playlist_download;

    public static final int connect_err_playlist_not_exist_file;

    public static final int connect_err_portal_connect;

    public static final int connect_err_portal_connect_http_400;

    public static final int connect_err_portal_connect_http_500;

    public static final int connect_err_portal_connect_new;

    public static final int connect_err_portal_connect_xtc_banned;

    public static final int connect_err_portal_connect_xtc_disabled;

    public static final int connect_err_portal_connect_xtc_mismatch;

    public static final int connect_err_server_info;

    public static final int connect_err_status_server_connect;

    static {
        // The fields are assigned in a static block rather than at their declarations, so they are
        // not compile-time constants. Classes that use them read the value at run time instead of
        // copying the number into their own code.
        connect_err_block_or_expired = 2131951906;
        connect_err_exception = 2131951913;
        connect_err_playlist_download = 2131951914;
        connect_err_playlist_not_exist_file = 2131951915;
        connect_err_portal_connect = 2131951918;
        connect_err_portal_connect_http_400 = 2131951919;
        connect_err_portal_connect_http_500 = 2131951920;
        connect_err_portal_connect_new = 2131951921;
        connect_err_portal_connect_xtc_banned = 2131951924;
        connect_err_portal_connect_xtc_disabled = 2131951925;
        connect_err_portal_connect_xtc_mismatch = 2131951926;
        connect_err_server_info = 2131951930;
        connect_err_status_server_connect = 2131951932;
    }
}

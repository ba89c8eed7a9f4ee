/*
 * Holds integer error codes grouped by source (general connect, cloud TS, catch-up, stalker
 * portal, Xtream code, playlist), with 1999 as a catch-all, plus lower-case account status
 * strings.
 */
package tv.solvinia.molprovider.module.server.config

class ConnectConfig {
    companion object {
        // connect Error
        const val ERR_UNKNOWN = 1000
        const val ERR_EXCEPTION = 1002
        const val ERR_HTTP_CODE = 1005
        const val ERR_LIVE_URL = 1003
        const val ERR_VOD_CONTENT = 1004
        const val ERR_PARAM = 1001
        /**
         * Values repeat across groups: ERR_JSON_PARSE and ERR_LIVE_URL are both 1003, and
         * ERR_CLOUD_TS_URL equals ERR_UNKNOWN, so a code alone cannot tell which case occurred.
         */
        const val ERR_JSON_PARSE = 1003
        const val ERR_JSON_EMPTY = 1004

        // Cloud ts error
        const val ERR_CLOUD_TS_URL = 1000
        const val ERR_CLOUD_TS_CHANNEL = 1001

        // Catch up Channel error
        const val ERR_CATCHUP_CHANNEL = 1002
        const val ERR_CATCHUP_URL = 1005

        // Stalker portal error
        const val ERR_STK_HANDSHAKE = 1010
        const val ERR_STK_ACCOUNT = 1011
        const val ERR_STK_BLOCK = 1012
        const val ERR_STK_INTERNAL_REQ_LOGIN = 1013

        // Xtream Code (XC) error
        const val ERR_XTC_BLOCK = 1014
        const val ERR_XTC_EXPIRED = 1015
        const val ERR_XTC_MISMATCH = 1016
        const val ERR_XTC_BANNED = 1017
        const val ERR_XTC_DISABLED = 1018

        // M3U playlist error
        const val ERR_PLAYLIST_DOWNLOAD_FAIL = 1019
        const val ERR_PLAYLIST_NOT_EXIST = 1020

        // Unknown error
        const val ERR_ETC = 1999

        // Status
        const val STATUS_ACTIVE = "active"
        const val STATUS_EXPIRED = "expired"
        const val STATUS_BANNED = "banned"
        const val STATUS_DISABLED = "disabled"
        const val STATUS_BLOCK = "blocked"
        const val STATUS_FAIL = "failed"
    }
}

/*
 * Names connection stages, reported through the InternalConnectListener and RegistServerListener
 * progress callbacks and the RegistServerListener failure callback. Entries are grouped into
 * stalker, resource and playlist stages, bracketed by NONE and COMPLETE.
 */
package tv.solvinia.molprovider.module.server.config

enum class ConnectStep {
    NONE,

    // Check default server param
    CHECK_DEFAULT_PARAM,

    // STK
    GET_REAL_SERVER,
    HANDSHAKE,
    LOGOUT,
    GET_PROFILE,
    LOCALIZATION,
    SERIES_GENRE_BY_CATEGORY_ALIAS,

    // Get resource
    LIVE_TV_GROUP,
    LIVE_TV_ADULT_CHANNELS,
    LIVE_TV_CHANNELS,
    LIVE_RADIO_CHANNELS,

    VOD_GROUP,
    VOD_CONTENT,

    SERIES_GROUP,
    SERIES_CONTENTS,

    // Playlist
    PLAYLIST_DOWNLOAD_START,
    PLAYLIST_DOWNLOADING,
    PLAYLIST_PARSE_START,
    PLAYLIST_PARSING,
    PLAYLIST_PARSE_END,

    // Complete
    COMPLETE
}

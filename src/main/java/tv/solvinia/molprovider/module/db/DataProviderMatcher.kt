/*
 * Maps content URIs under one authority to integer codes so that a provider can switch on the
 * result of match(). The init block registers each of 17 paths twice: the bare path gives a list
 * code, and path/# gives an item code, where # matches one numeric segment. Any other URI under
 * the authority gets no code registered here. The code constructor argument is passed to
 * UriMatcher as the code for the root URI.
 */
package tv.solvinia.molprovider.module.db

import android.content.UriMatcher

class DataProviderMatcher(auth: String, code: Int) : UriMatcher(code) {
    /**
     * Example: auth/channel_opt_lock matches 14 and auth/channel_opt_lock/5 matches 15, while
     * auth/channel_opt_lock/abc matches neither because # accepts digits only.
     */
    init {
        addURI(auth, PATH_ETC_SERVER, CODE_ETC_SERVER_LIST)
        addURI(auth, "$PATH_ETC_SERVER/#", CODE_ETC_SERVER)
        addURI(auth, PATH_LIVE_CHANNEL_OPT_AUDIO, CODE_LIVE_CHANNEL_OPT_AUDIO_LIST)
        addURI(auth, "$PATH_LIVE_CHANNEL_OPT_AUDIO/#", CODE_LIVE_CHANNEL_OPT_AUDIO)
        addURI(auth, PATH_LIVE_CHANNEL_OPT_LOCK, CODE_LIVE_CHANNEL_OPT_LOCK_LIST)
        addURI(auth, "$PATH_LIVE_CHANNEL_OPT_LOCK/#", CODE_LIVE_CHANNEL_OPT_LOCK)
        addURI(auth, PATH_LIVE_CHANNEL_OPT_HIDDEN, CODE_LIVE_CHANNEL_OPT_HIDDEN_LIST)
        addURI(auth, "$PATH_LIVE_CHANNEL_OPT_HIDDEN/#", CODE_LIVE_CHANNEL_OPT_HIDDEN)
        addURI(auth, PATH_LIVE_CHANNEL_OPT_SUBTITLE, CODE_LIVE_CHANNEL_OPT_SUBTITLE_LIST)
        addURI(auth, "$PATH_LIVE_CHANNEL_OPT_SUBTITLE/#", CODE_LIVE_CHANNEL_OPT_SUBTITLE)
        addURI(auth, PATH_LIVE_FAV_EDIT_HISTORY, CODE_LIVE_FAV_EDIT_HISTORY_LIST)
        addURI(auth, "$PATH_LIVE_FAV_EDIT_HISTORY/#", CODE_LIVE_FAV_EDIT_HISTORY)
        addURI(auth, PATH_LIVE_FAVORITE_CHANNEL, CODE_LIVE_FAVORITE_CHANNEL_LIST)
        addURI(auth, "$PATH_LIVE_FAVORITE_CHANNEL/#", CODE_LIVE_FAVORITE_CHANNEL)
        addURI(auth, PATH_LIVE_FAVORITE_GROUP, CODE_LIVE_FAVORITE_GROUP_LIST)
        addURI(auth, "$PATH_LIVE_FAVORITE_GROUP/#", CODE_LIVE_FAVORITE_GROUP)
        addURI(auth, PATH_LIVE_GROUP_OPT_HIDDEN, CODE_LIVE_GROUP_OPT_HIDDEN_LIST)
        addURI(auth, "$PATH_LIVE_GROUP_OPT_HIDDEN/#", CODE_LIVE_GROUP_OPT_HIDDEN)
        addURI(auth, PATH_LIVE_GROUP_OPT_LOCK, CODE_LIVE_GROUP_OPT_LOCK_LIST)
        addURI(auth, "$PATH_LIVE_GROUP_OPT_LOCK/#", CODE_LIVE_GROUP_OPT_LOCK)
        addURI(auth, PATH_LIVE_GROUP_OPT_PINGROUP, CODE_LIVE_GROUP_OPT_PINGROUP_LIST)
        addURI(auth, "$PATH_LIVE_GROUP_OPT_PINGROUP/#", CODE_LIVE_GROUP_OPT_PINGROUP)
        addURI(auth, PATH_LIVE_HISTORY, CODE_LIVE_HISTORY_LIST)
        addURI(auth, "$PATH_LIVE_HISTORY/#", CODE_LIVE_HISTORY)
        addURI(auth, PATH_VOD_FAVORITE, CODE_VOD_FAVORITE_LIST)
        addURI(auth, "$PATH_VOD_FAVORITE/#", CODE_VOD_FAVORITE)
        addURI(auth, PATH_VOD_HISTORY, CODE_VOD_HISTORY_LIST)
        addURI(auth, "$PATH_VOD_HISTORY/#", CODE_VOD_HISTORY)
        addURI(auth, PATH_VOD_OPT_CONTENT, CODE_VOD_OPT_CONTENT_LIST)
        addURI(auth, "$PATH_VOD_OPT_CONTENT/#", CODE_VOD_OPT_CONTENT)
        addURI(auth, PATH_VOD_OPT_GROUP, CODE_VOD_OPT_GROUP_LIST)
        addURI(auth, "$PATH_VOD_OPT_GROUP/#", CODE_VOD_OPT_GROUP)
        addURI(auth, PATH_VOD_OPT_PIN_GROUP, CODE_VOD_OPT_PIN_GROUP_LIST)
        addURI(auth, "$PATH_VOD_OPT_PIN_GROUP/#", CODE_VOD_OPT_PIN_GROUP)
    }

    companion object {
        /**
         * Server uses 1 and 2, live uses 10 to 31 and VOD uses 100 to 109, and every value is
         * distinct. Outside the server pair, each item code is its list code plus one, and each
         * list code is even.
         */
        const val CODE_ETC_SERVER_LIST: Int = 1
        const val CODE_ETC_SERVER: Int = 2

        /**
         * 0x00000 + n equals n, so these are the plain decimals 10 to 31.
         */
        const val CODE_LIVE_CHANNEL_OPT_AUDIO_LIST: Int = 0x00000 + 10
        const val CODE_LIVE_CHANNEL_OPT_AUDIO: Int = 0x00000 + 11
        const val CODE_LIVE_CHANNEL_OPT_LOCK_LIST: Int = 0x00000 + 14
        const val CODE_LIVE_CHANNEL_OPT_LOCK: Int = 0x00000 + 15
        /**
         * Hidden takes 12 and 13 while lock takes 14 and 15, even though lock is declared first;
         * match() returns these values regardless of declaration order.
         */
        const val CODE_LIVE_CHANNEL_OPT_HIDDEN_LIST: Int = 0x00000 + 12
        const val CODE_LIVE_CHANNEL_OPT_HIDDEN: Int = 0x00000 + 13
        const val CODE_LIVE_CHANNEL_OPT_SUBTITLE_LIST: Int = 0x00000 + 16
        const val CODE_LIVE_CHANNEL_OPT_SUBTITLE: Int = 0x00000 + 17
        const val CODE_LIVE_FAV_EDIT_HISTORY_LIST: Int = 0x00000 + 18
        const val CODE_LIVE_FAV_EDIT_HISTORY: Int = 0x00000 + 19
        const val CODE_LIVE_FAVORITE_CHANNEL_LIST: Int = 0x00000 + 20
        const val CODE_LIVE_FAVORITE_CHANNEL: Int = 0x00000 + 21
        const val CODE_LIVE_FAVORITE_GROUP_LIST: Int = 0x00000 + 22
        const val CODE_LIVE_FAVORITE_GROUP: Int = 0x00000 + 23
        const val CODE_LIVE_GROUP_OPT_HIDDEN_LIST: Int = 0x00000 + 24
        const val CODE_LIVE_GROUP_OPT_HIDDEN: Int = 0x00000 + 25
        const val CODE_LIVE_GROUP_OPT_LOCK_LIST: Int = 0x00000 + 26
        const val CODE_LIVE_GROUP_OPT_LOCK: Int = 0x00000 + 27
        const val CODE_LIVE_GROUP_OPT_PINGROUP_LIST: Int = 0x00000 + 28
        const val CODE_LIVE_GROUP_OPT_PINGROUP: Int = 0x00000 + 29
        const val CODE_LIVE_HISTORY_LIST: Int = 0x00000 + 30
        const val CODE_LIVE_HISTORY: Int = 0x00000 + 31

        const val CODE_VOD_FAVORITE_LIST: Int = 100
        const val CODE_VOD_FAVORITE: Int = 101
        const val CODE_VOD_HISTORY_LIST: Int = 102
        const val CODE_VOD_HISTORY: Int = 103
        const val CODE_VOD_OPT_CONTENT_LIST: Int = 104
        const val CODE_VOD_OPT_CONTENT: Int = 105
        const val CODE_VOD_OPT_GROUP_LIST: Int = 106
        const val CODE_VOD_OPT_GROUP: Int = 107
        const val CODE_VOD_OPT_PIN_GROUP_LIST: Int = 108
        const val CODE_VOD_OPT_PIN_GROUP: Int = 109

        /**
         * Each path is one URI segment after the authority and must equal the registered text
         * exactly to match.
         */
        const val PATH_ETC_SERVER: String = "server"
        const val PATH_LIVE_CHANNEL_OPT_AUDIO: String = "channel_opt_audio"
        const val PATH_LIVE_CHANNEL_OPT_HIDDEN: String = "channel_opt_hidden"
        const val PATH_LIVE_CHANNEL_OPT_LOCK: String = "channel_opt_lock"
        const val PATH_LIVE_CHANNEL_OPT_SUBTITLE: String = "channel_opt_subtitle"
        const val PATH_LIVE_FAVORITE_CHANNEL: String = "favorite_channel"
        const val PATH_LIVE_FAVORITE_GROUP: String = "favorite_group"
        const val PATH_LIVE_FAV_EDIT_HISTORY: String = "fav_edit_history"
        const val PATH_LIVE_GROUP_OPT_HIDDEN: String = "group_opt_hidden"
        const val PATH_LIVE_GROUP_OPT_LOCK: String = "group_opt_lock"
        const val PATH_LIVE_GROUP_OPT_PINGROUP: String = "group_opt_pingroup"
        const val PATH_LIVE_HISTORY: String = "live_history"
        const val PATH_VOD_FAVORITE: String = "favorite"
        const val PATH_VOD_HISTORY: String = "history"
        const val PATH_VOD_OPT_CONTENT: String = "opt_content"
        const val PATH_VOD_OPT_GROUP: String = "opt_group"
        const val PATH_VOD_OPT_PIN_GROUP: String = "opt_pin_group"

        /**
         * None of these five paths is passed to addURI in init, so this matcher has no code
         * registered for them.
         */
        const val PATH_LIVE_CHANNELS: String = "channels"
        const val PATH_LIVE_GROUPS: String = "groups"
        const val PATH_VOD_CONTENTS: String = "contents"
        const val PATH_VOD_GROUPS: String = "groups"
        const val PATH_VOD_STK_FILTERS: String = "stk_filters"
    }
}

/*
 * Chooses the audio and subtitle tracks for the live player, applies them, and remembers per
 * channel what the user picked. loadTrack acts only on the channel LiveMgr reports as live, then
 * resolves audio and subtitles separately. A track id saved through Wrapper.track wins. Otherwise
 * the language index from settings is mapped through MENU_LANGUAGE_CODE to a code, which is
 * matched against the player's tracks. setAudioTrack and setSubtitle save an id only after the
 * player accepts it, and the reset methods clear the saved id before reloading so the settings
 * fallback applies.
 */
package tv.solvinia.mol3.live.manager

import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.adapter.OptionListItem
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.player.ExoOptionsItem
import tv.solvinia.mol3.wrapper.Wrapper

class TrackManager {
    companion object {
        private const val TAG = "TrackManager"
        /**
         * Settings store a position in this array rather than a code, so reordering or inserting
         * entries changes which language an existing stored index means. For example, index 1
         * resolves to "fr".
         */
        @JvmStatic
        val MENU_LANGUAGE_CODE = arrayOf("en", "fr", "de", "nl", "el", "es", "ar", "it", "pt",
            "tr", "bg", "ru", "uk", "pl", "lt", "cs", "sv", "fi", "da", "no", "sk", "sl", "mk",
            "ro", "sr", "hu", "lv", "th", "ku", "fa", "uz", "he", "et")


        /**
         * Returns the position of the first item that is an ExoOptionsItem flagged as closed
         * caption, or -1 when there is none; items of other types are skipped rather than failing
         * a cast.
         */
        @JvmStatic
        fun getCcIndex(optionItems: List<OptionListItem>): Int {
            return optionItems.indices.firstOrNull { (optionItems[it] as? ExoOptionsItem)?.isCc == true } ?: -1
        }
    }

    /* track */
    fun loadTrack(channel: Channel) {
        // A call for a channel that is not the current live one only logs and applies nothing.
        if (LiveMgr.get().isLive(channel)) {
            loadAudioTrack(channel)
            loadSubtitleTrack(channel)
        } else {
            Clog.r(TAG, "loadTrack - no available channel - exo channel: $channel," +
                    " live channel: ${LiveMgr.get().liveChannel}")
        }
    }

    private fun loadAudioTrack(channel: Channel) {
        val audioItems = getAudioTracks()
        val trackId = Wrapper.track.getAudioTrack(channel.uid)
        val settingsLang = getSettingsLanguageCode(1)

        Clog.r(TAG, "loadAudioTrack - trackId: $trackId, settings: $settingsLang")

        // A saved id for this channel takes priority. An absent or empty one falls back to the
        // settings language; for example, stored index 2 selects the first track whose
        // languageCode equals "de", ignoring case.
        val item = if (trackId.isNullOrEmpty()) {
            getExoOptionsItemByLanguageCode(settingsLang, audioItems)
        } else {
            getExoOptionsItemById(trackId, audioItems)
        }

        // With no match, the player keeps whatever audio track it already has.
        if (item != null) {
            val ret = LiveMgr.getLivePlayer().setAudioTrack(item)
            Clog.r(TAG, "loadAudioTrack - $item, ret: $ret")
        } else {
            Clog.r(TAG, "loadAudioTrack - couldn't found matched track. do nothing")
        }
    }

    private fun getExoOptionsItemByLanguageCode(
        code: String?,
        optionItems: List<OptionListItem>
    ): ExoOptionsItem? {
        // Returns the first match in list order. Every item is cast unconditionally, so the list
        // must hold only ExoOptionsItem instances.
        for (i in optionItems.indices) {
            if ((optionItems[i] as ExoOptionsItem).languageCode.equals(code, ignoreCase = true)) {
                return optionItems[i] as ExoOptionsItem
            }
        }
        return null
    }

    private fun getExoOptionsItemById(
        id: String?,
        optionItems: List<OptionListItem>
    ): ExoOptionsItem? {
        for (i in optionItems.indices) {
            // Exact, case-sensitive id comparison; the first match wins.
            if (id == (optionItems[i] as ExoOptionsItem).id) {
                return optionItems[i] as ExoOptionsItem
            }
        }
        return null
    }

    private fun loadSubtitleTrack(channel: Channel) {
        val subtitleItems = getSubtitleTracks()
        val trackId = Wrapper.track.getSubtitleTrack(channel.uid)
        val settingsLang = getSettingsLanguageCode(3)
        val isCcEnabled = PrefMgr.Settings.isClosedCaptionEnabled

        // Without a saved id, a settings language that matches a track wins. The elvis also
        // catches a language that matched nothing. Then enabled closed captions select the first
        // CC track, and disabled captions switch subtitles off.
        val item: ExoOptionsItem? = if (trackId.isNullOrEmpty()) { // Service
            settingsLang?.let { getExoOptionsItemByLanguageCode(it, subtitleItems) }?:
            run {
                if (isCcEnabled) {
                    val ccIndex = getCcIndex(subtitleItems)
                    if (ccIndex >= 0) {
                        subtitleItems[ccIndex] as ExoOptionsItem
                    } else { // off
                        null
                    }
                } else {
                    ExoOptionsItem.getOffInstance(3)
                }
            }
        } else { // User
            // A saved "ID_OFF" is the user's explicit off choice. Any other saved id that is no
            // longer in the list gives null.
            if (trackId == "ID_OFF") {
                ExoOptionsItem.getOffInstance(3)
            } else {
                getExoOptionsItemById(trackId, subtitleItems)
            }
        }

        // Unlike audio, subtitle loading always applies something: every null outcome, such as no
        // CC track or an unmatched saved id, becomes the off item.
        val finalItem = item?:ExoOptionsItem.getOffInstance(3)
        LiveMgr.getLivePlayer().setSubtitleTack(finalItem)

        Clog.r(TAG, "loadSubtitleTrack - trackId:$trackId, settings language:$settingsLang," +
                " is cc enabled:${PrefMgr.Settings.isClosedCaptionEnabled}, subtitle track item:" +
                "$finalItem, items:$subtitleItems")
    }

    fun getAudioTracksSize(): Int {
        return LiveMgr.getLivePlayer().audioTracksSize
    }

    fun getSubtitlesSize(): Int {
        return LiveMgr.getLivePlayer().subtitlesSize
    }

    fun getAudioTracks(): List<OptionListItem> {
        return LiveMgr.getLivePlayer().audioTracks
    }

    fun getSubtitleTracks(): List<OptionListItem> {
        // Position 0 is always an off entry, so real tracks are shifted by one. The off entry is
        // marked selected only when no real track is, and it is inserted into the list the player
        // returned.
        val items = LiveMgr.getLivePlayer().subtitles
        val offItem = ExoOptionsItem.getOffInstance(3)
        val isAnySelected = items.any { it.isSelected }

        if (!isAnySelected) {
            offItem.isSelected = true
        }
        items.add(0, offItem)
        return items
    }

    fun hasCc(): Boolean {
        // Checks the player's subtitle list directly, without the prepended off entry.
        return getCcIndex(LiveMgr.getLivePlayer().getSubtitles()) >= 0
    }

    fun setAudioTrack(item: ExoOptionsItem, channel: Channel): Boolean {
        val ret = LiveMgr.getLivePlayer().setAudioTrack(item)
        // The id is saved and the audio delay reset to 0 only when the player accepted the switch.
        if (ret) {
            LiveMgr.getLivePlayer().setAudioDelay(0)
            Wrapper.track.setAudioTrack(channel, item.id)
        }
        return ret
    }

    fun setSubtitle(item: ExoOptionsItem, channel: Channel?): Boolean {
        val ret = LiveMgr.getLivePlayer().setSubtitleTack(item)
        // With a null channel the track is applied to the player but not remembered.
        if (ret && channel != null) {
            Wrapper.track.setSubtitleTrack(channel, item.id)
        }
        return ret
    }

    fun resetAudioTrack(channel: Channel) {
        // An empty id makes loadAudioTrack take the settings-language path. The id is cleared for
        // LiveMgr's live channel, while the reload uses the passed channel.
        Wrapper.track.setAudioTrack(LiveMgr.get().liveChannel, "")
        loadAudioTrack(channel)
    }

    fun resetSubtitle(channel: Channel) {
        // Same reset scheme as audio, for subtitles.
        Wrapper.track.setSubtitleTrack(LiveMgr.get().liveChannel, "")
        loadSubtitleTrack(channel)
    }

    // track type: 3 = subtitle, otherwise audio
    private fun getSettingsLanguageCode(trackType: Int): String? {
        val langIndex = when (trackType) {
            3 -> PrefMgr.Settings.languageSubtitleIndex
            else -> PrefMgr.Settings.languageAudioIndex
        }

        // An index outside 0..32, such as -1 or 33, yields null. For subtitles that skips straight
        // to the closed-caption or off decision.
        if (langIndex in 0..<MENU_LANGUAGE_CODE.size) {
            return MENU_LANGUAGE_CODE[langIndex]
        }

        return null
    }
    /* //track */
}

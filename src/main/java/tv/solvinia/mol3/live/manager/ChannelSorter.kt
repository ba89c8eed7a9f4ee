/*
 * Sorts groups and channel lists by option code and stores the chosen option in LivePref, kept
 * separately for favourites and live. sort(group) sends favourite groups to setSortedChannels,
 * which also covers user order. Other groups accept only LCN, AZ or ZA and receive the result
 * through setChannels. The list sort works on a copy, while the generic sort reorders in place.
 */
package tv.solvinia.mol3.live.manager

import java.util.Locale
import tv.solvinia.mol3.live.LivePref
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.FavGroup
import tv.solvinia.mol3.live.group.Group

object ChannelSorter {
    const val SORT_LCN = 0
    const val SORT_AZ = 1
    const val SORT_ZA = 2
    const val SORT_USER = 3
    /**
     * The sort code here has no case for this value. A FavGroup therefore keeps an unchanged copy
     * of its order, and any other group throws.
     */
    const val SORT_ONLY_FAVORITE = 4

    @JvmStatic
    fun setSortOption(option: Int, isFav: Boolean) {
        if (isFav) {
            LivePref.ChannelList.sortFav = option
        } else {
            LivePref.ChannelList.sortLive = option
        }
    }

    @JvmStatic
    fun getSortOption(isFavorite: Boolean) =
        if (isFavorite) getSortOptionFav() else getSortOptionLive()

    fun getSortOptionLive() = LivePref.ChannelList.sortLive

    fun getSortOptionFav() = LivePref.ChannelList.sortFav

    @JvmStatic
    fun sort(group: Group, sortOption: Int) {
        if (group is FavGroup) {
            if (sortOption == SORT_USER) {
                group.setSortedChannels(group.getUserSortedChannels())
            } else {
                group.setSortedChannels(sort(group.channels, sortOption))
            }
        } else if (sortOption <= SORT_ZA && sortOption >= SORT_LCN) {
            group.setChannels(sort(group.channels, sortOption))
        } else {
            throw IllegalArgumentException("sort - invalid non fav group sortOption: $sortOption")
        }
    }

    /**
     * Returns a new list and leaves the input untouched. An option other than 0 to 2 returns an
     * unchanged copy. Names are compared in lower case under the default locale, so "abc" and
     * "ABC" tie.
     */
    @JvmStatic
    fun sort(channels: ArrayList<Channel>, sortOption: Int) =
        arrayListOf<Channel>().also {
            it.addAll(channels)
            if (it.isNotEmpty()) {
                if (sortOption == SORT_LCN) {
                    // The selector is the identity because the elements are already Channels, so
                    // the generic sort reorders the copy in place.
                    sort(it) { channel -> channel }
                } else if (sortOption == SORT_AZ) {
                    it.sortWith { channel1: Channel, channel2: Channel ->
                        channel1.name.lowercase(Locale.getDefault())
                            .compareTo(channel2.name.lowercase(Locale.getDefault()))
                    }
                } else if (sortOption == SORT_ZA) {
                    it.sortWith { channel1: Channel, channel2: Channel ->
                        channel2.name.lowercase(Locale.getDefault())
                            .compareTo(channel1.name.lowercase(Locale.getDefault()))
                    }
                }
            }
        }

    /**
     * getChannel lets a list of any element type be ordered by the channel each element maps to.
     * Non-negative numbers come first, by major then minor, and negative numbers follow by id. For
     * example, majors 5, -1 and 3 become 3, 5, -1.
     */
    @JvmStatic
    fun <T> sort(channels: ArrayList<T>, getChannel: (T) -> Channel) {
        val normalNumberChannels = arrayListOf<T>()
        val negativeNumberChannels = arrayListOf<T>()
        channels.forEach {
            if (getChannel(it).numberMajor >= 0) {
                normalNumberChannels.add(it)
            } else {
                negativeNumberChannels.add(it)
            }
        }

        // sort with number major and minor
        channels.clear()
        // Ties on both major and minor compare as 0, and sortWith is stable, so such channels keep
        // their input order.
        normalNumberChannels.sortWith { t1: T, t2: T ->
            getChannel(t1).numberMajor.compareTo(getChannel(t2).numberMajor).let {
                if (it == 0) getChannel(t1).numberMinor.compareTo(getChannel(t2).numberMinor) else it
            }
        }
        channels.addAll(normalNumberChannels)


        // sort with id in the negative group
        negativeNumberChannels.sortWith { t1: T, t2: T ->
            getChannel(t1).id.compareTo(getChannel(t2).id)
        }
        channels.addAll(negativeNumberChannels)
    }
}

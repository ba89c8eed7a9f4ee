/*
 * Holds one live channel entry: its stream id, icon, EPG id, category and archive settings, stored
 * as nullable strings and plain ints. Its equals and hashCode both cover all twelve properties, so
 * two channels match only when every field matches. Its toString prints a shorter bracketed
 * summary.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XLiveChannel(
    val num: Int,
    val name: String?,
    val stream_type: String?,
    val stream_id: Int,
    val stream_icon: String?,
    val epg_channel_id: String?,
    val added: String?,
    val category_id: String?,
    val custom_sid: String?,
    val tv_archive: Int,
    val direct_source: String?,
    val tv_archive_duration: Int
) {
    /**
     * The summary leaves out added, custom_sid, direct_source and tv_archive_duration, so channels
     * that differ only in those fields print the same text.
     */
    override fun toString(): String {
        return "[" + "XLiveChannel - " +
                "num:" + num + ", " +
                "name:" + name + ", " +
                "stream_type:" + stream_type + ", " +
                "stream_id:" + stream_id + "," + ", " +
                "stream_icon:" + stream_icon + ", " +
                "epg_channel_id:" + epg_channel_id + ", " +
                "category_id:" + category_id + ", " +
                "tv_archive:" + tv_archive + "]"
    }

    /**
     * Identity is checked first as a shortcut, and anything that is not an XLiveChannel, including
     * null, gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is XLiveChannel) {
            return false
        }
        return (num == other.num
                && name == other.name
                && stream_type == other.stream_type
                && stream_id == other.stream_id
                && stream_icon == other.stream_icon
                && epg_channel_id == other.epg_channel_id
                && added == other.added
                && category_id == other.category_id
                && custom_sid == other.custom_sid
                && tv_archive == other.tv_archive
                && direct_source == other.direct_source
                && tv_archive_duration == other.tv_archive_duration)
    }

    override fun hashCode(): Int {
        // Folds the same twelve fields as equals in declaration order, with each null counting as
        // 0; for num 1 and a null name the first two steps give 1 and then 31*1+0 = 31.
        var result = num.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (stream_type?.hashCode() ?: 0)
        result = 31 * result + stream_id.hashCode()
        result = 31 * result + (stream_icon?.hashCode() ?: 0)
        result = 31 * result + (epg_channel_id?.hashCode() ?: 0)
        result = 31 * result + (added?.hashCode() ?: 0)
        result = 31 * result + (category_id?.hashCode() ?: 0)
        result = 31 * result + (custom_sid?.hashCode() ?: 0)
        result = 31 * result + tv_archive.hashCode()
        result = 31 * result + (direct_source?.hashCode() ?: 0)
        result = 31 * result + tv_archive_duration.hashCode()
        return result
    }
}

/*
 * Defines the Room row for one VOD or series item in the contents table, and makes it Parcelable
 * so it can be passed between Android components. A row is identified by server, type and id
 * together, and the key column repeats that triple as one string. Writing to and reading from a
 * Parcel walk the fields in one fixed order. evaluete sorts the item into a StkSeasonIdGenerator
 * case using its id and name.
 */
package tv.solvinia.molprovider.module.db.vod.content

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import tv.solvinia.molprovider.module.server.StkSeasonIdGenerator

/**
 * The composite primary key means a row is unique per server, type and id. An INSERT OR REPLACE
 * with the same triple overwrites the old row rather than adding a second one.
 */
@Entity(
    tableName = VodContentEntity.TB_NAME,
    primaryKeys = ["sv_id", "vod_type", "vod_id"]
)
/**
 * The constructor parameter order matters outside this class too. The DAO's INSERT ... SELECT
 * copies rows by column position, and the parcel read and write code follows the same order.
 */
data class VodContentEntity(
    @ColumnInfo(name = "num")
    val number: Int,

    @ColumnInfo(name = "key")
    val key: String,

    @ColumnInfo(name = "sv_id")
    val serverId: Int,

    @ColumnInfo(name = "vod_type")
    val vodType: Int,

    @ColumnInfo(name = "vod_id")
    val vodId: String,

    @ColumnInfo(name = "vod_name")
    val vodName: String,

    @ColumnInfo(name = "category_id")
    val groupId: String?,

    @ColumnInfo(name = "stream_icon")
    val poster: String?,

    @ColumnInfo(name = "genre")
    val genres: String?,

    @ColumnInfo(name = "director")
    val director: String?,

    @ColumnInfo(name = "cast")
    val actors: String?,

    @ColumnInfo(name = "plot")
    val description: String?,

    @ColumnInfo(name = "duration")
    val duration: Int,

    @ColumnInfo(name = "adult")
    val adult: Int,

    @ColumnInfo(name = "year")
    val year: String?,

    @ColumnInfo(name = "rating")
    val rating: String?,

    @ColumnInfo(name = "updated")
    val updateDate: String?,

    @ColumnInfo(name = "stk_o_name")
    val stkOName: String?,

    @ColumnInfo(name = "stk_f_name")
    val stkFName: String?,

    @ColumnInfo(name = "stk_is_series")
    val stkIsSeries: Int,

    @ColumnInfo(name = "stk_series")
    val stkSeries: String?,

    @ColumnInfo(name = "stk_status")
    val stkStatus: Int,

    @ColumnInfo(name = "stk_kp_id")
    val kinopoiskId: String?,

    @ColumnInfo(name = "stk_age")
    val stkAge: String?,

    @ColumnInfo(name = "stk_auto_compete_provider")
    val stkAutoCompeteProvider: String?,

    @ColumnInfo(name = "stk_fav")
    val stkFav: Int,

    @ColumnInfo(name = "stk_cmd")
    val stkCmd: String?,

    @ColumnInfo(name = "stk_has_files")
    val stkHasFiles: Int,

    @ColumnInfo(name = "xtc_stream_type")
    val xtcStreamType: String?,

    @ColumnInfo(name = "xtc_container_extension")
    val xtcContainerExtension: String?,

    @ColumnInfo(name = "xtc_backdrop_arr")
    val xtcBackdropArr: String?,

    @ColumnInfo(name = "xtc_youtube_trailer")
    val xtcYoutubeTrailer: String?
) : Parcelable {
    companion object {
        const val TB_NAME = "contents"

        const val TYPE_VOD = 0
        const val TYPE_SERIES = 1

        /**
         * Builds the same string that the DAO's SQL builds with sv_id || '_' || vod_type || '_' ||
         * vod_id, so keys created in Kotlin and keys created in SQL match. For example,
         * buildKey(3, 1, "abc") gives "3_1_abc".
         */
        fun buildKey(serverId: Int, type: Int, vodId: String): String {
            return "${serverId}_${type}_${vodId}"
        }

        /**
         * Only TYPE_SERIES (1) counts as a series. TYPE_VOD and any other value give false.
         */
        fun isSeries(vodType: Int): Boolean {
            return vodType == TYPE_SERIES
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<VodContentEntity> {
            // Reads values in exactly the order writeToParcel writes them, and passes them
            // positionally to the constructor. Adding, removing or reordering a field in only one
            // of the two methods shifts every later value. The !! on key, vodId and vodName throws
            // if a null string was read for any of them.
            override fun createFromParcel(parcel: Parcel): VodContentEntity {
                return VodContentEntity(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            // Returns an array filled with nulls, as the Parcelable contract requires for typed
            // array creation.
            override fun newArray(size: Int): Array<VodContentEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Delegates to the companion check using this row's vodType.
    fun isSeries(): Boolean {
        return isSeries(vodType)
    }

    // The id check runs before the name check, so an item whose id splits in two is Split even if
    // its name contains "season".
    fun evaluete(): StkSeasonIdGenerator {
        val split = vodId.split(":")

        // Only exactly two parts qualify. "12:3" splits into ["12", "3"] and counts, while "12"
        // (one part) and "12:3:4" (three parts) do not.
        val splitSeries = split.size == 2

        // ex) "VOD Series Season 1"
        val strangeSeries = vodName.contains("season", true) ||
                vodName.contains("saison", true)

        // Example: vodId "77" with vodName "Show Saison 2" fails the split test, but it matches
        // "saison" ignoring case, so it yields Strange.
        return if (splitSeries) {
            StkSeasonIdGenerator.Split
        } else if (strangeSeries) {
            StkSeasonIdGenerator.Strange
        } else {
            StkSeasonIdGenerator.Unknown
        }
    }

    // Writes in the same order that CREATOR.createFromParcel reads, and keep the two in step when
    // fields change. Nullable strings are written as they are, and the reader accepts null for
    // them.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(number)
        dest.writeString(key)
        dest.writeInt(serverId)
        dest.writeInt(vodType)
        dest.writeString(vodId)
        dest.writeString(vodName)
        dest.writeString(groupId)
        dest.writeString(poster)
        dest.writeString(genres)
        dest.writeString(director)
        dest.writeString(actors)
        dest.writeString(description)
        dest.writeInt(duration)
        dest.writeInt(adult)
        dest.writeString(year)
        dest.writeString(rating)
        dest.writeString(updateDate)
        dest.writeString(stkOName)
        dest.writeString(stkFName)
        dest.writeInt(stkIsSeries)
        dest.writeString(stkSeries)
        dest.writeInt(stkStatus)
        dest.writeString(kinopoiskId)
        dest.writeString(stkAge)
        dest.writeString(stkAutoCompeteProvider)
        dest.writeInt(stkFav)
        dest.writeString(stkCmd)
        dest.writeInt(stkHasFiles)
        dest.writeString(xtcStreamType)
        dest.writeString(xtcContainerExtension)
        dest.writeString(xtcBackdropArr)
        dest.writeString(xtcYoutubeTrailer)
    }

    // Returns 0 because the parcel holds only ints and strings, with no file descriptors.
    override fun describeContents(): Int {
        return 0
    }
}

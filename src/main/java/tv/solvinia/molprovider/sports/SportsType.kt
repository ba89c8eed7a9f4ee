/*
 * Lists the supported sports, each with three flags, and lets a type pass through an Android
 * Parcel by its constant name. getType turns a name string back into a constant and falls back to
 * UNKNOWN, while getSportsApiName gives the string used for the sports API, which differs from
 * sportsName only for FOOTBALL.
 */
package tv.solvinia.molprovider.sports

import android.os.Parcel
import android.os.Parcelable

/**
 * sportsName is the lowercase key that getType matches, and it can differ from the constant name:
 * MOTOR_SPORTS uses "motorsports" with no underscore.
 */
enum class SportsType(
    val sportsName: String,
    val isTeam: Boolean,
    val isAvailable: Boolean,
    val isAmericanSports: Boolean
) : Parcelable {

    /**
     * UNKNOWN is what getType returns for any unmatched name, and all three of its flags are
     * false.
     */
    UNKNOWN("unknown", false, false, false),
    FOOTBALL("football", true, true, false),
    BASEBALL("baseball", true, true, true),
    AMERICAN_FOOTBALL("american_football", true, true, true),
    BASKETBALL("basketball", true, true, true),
    ICE_HOCKEY("ice_hockey", true, true, true),
    MOTOR_SPORTS("motorsports", false, true, false),
    CRICKET("cricket", true, true, false),
    AUSTRALIAN_FOOTBALL("australian_football", true, true, false),
    TENNIS("tennis", false, false, false),
    GOLF("golf", false, true, false);

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the enum constant name, not sportsName, so createFromParcel has to read it back with
     * valueOf; the writer and the reader must agree on the constant names.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(name)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SportsType> = object : Parcelable.Creator<SportsType> {
            override fun createFromParcel(parcel: Parcel): SportsType {
                // valueOf throws IllegalArgumentException for a string with no matching constant,
                // and the !! throws if the parcel yields null.
                return SportsType.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<out SportsType?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Matching is exact and case-sensitive: "football" gives FOOTBALL, but "Football" or the
         * API name "soccer" gives UNKNOWN.
         */
        fun getType(sportsName: String): SportsType {
            return when (sportsName) {
                FOOTBALL.sportsName -> {
                    FOOTBALL
                }
                BASEBALL.sportsName -> {
                    BASEBALL
                }
                AMERICAN_FOOTBALL.sportsName -> {
                    AMERICAN_FOOTBALL
                }
                BASKETBALL.sportsName -> {
                    BASKETBALL
                }
                ICE_HOCKEY.sportsName -> {
                    ICE_HOCKEY
                }
                AUSTRALIAN_FOOTBALL.sportsName -> {
                    AUSTRALIAN_FOOTBALL
                }
                CRICKET.sportsName -> {
                    CRICKET
                }
                GOLF.sportsName -> {
                    GOLF
                }
                TENNIS.sportsName -> {
                    TENNIS
                }
                MOTOR_SPORTS.sportsName -> {
                    MOTOR_SPORTS
                }
                else -> {
                    UNKNOWN
                }
            }
        }

        // The sports API calls football "soccer"; all other types use their own name.
        fun getSportsApiName(sportsType: SportsType): String {
            return when (sportsType) {
                FOOTBALL -> "soccer"
                else -> sportsType.sportsName
            }
        }
    }
}

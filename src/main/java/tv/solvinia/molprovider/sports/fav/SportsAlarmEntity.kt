/*
 * Holds one alarm row: Room persists it in sports_alarm, and Parcelable lets the same object
 * travel through a Parcel. writeToParcel and the private Parcel constructor must handle the fields
 * in the same order and with the same types, or values land in the wrong properties. isValid
 * compares only calendar days in the default time zone, so an alarm earlier today still counts as
 * valid.
 */
package tv.solvinia.molprovider.sports.fav

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.util.Calendar
import java.util.Date

@Entity(tableName = SportsAlarmEntity.TB_NAME)
@Keep
class SportsAlarmEntity(
    @PrimaryKey @ColumnInfo(name = "alarm_id") var alarmId: Int,
    @ColumnInfo(name = "sports_alarm_season_id") var seasonId: String?,
    @NonNull @ColumnInfo(name = "sports_alarm_competition_id") var competitionId: String,
    @NonNull @ColumnInfo(name = "sports_alarm_start_time_ms") var timeMs: Long,
    @NonNull @ColumnInfo(name = "sports_alarm_left_team_id") var leftTeamId: String,
    @NonNull @ColumnInfo(name = "sports_alarm_left_team_tla_name") var leftTeamTlaName: String,
    @NonNull @ColumnInfo(name = "sports_alarm_left_team_short_name") var leftTeamShortName: String,
    @NonNull @ColumnInfo(name = "sports_alarm_right_team_id") var rightTeamId: String,
    @NonNull @ColumnInfo(name = "sports_alarm_right_team_tla_name") var rightTeamTlaName: String,
    @NonNull @ColumnInfo(name = "sports_alarm_right_team_short_name") var rightTeamShortName: String,
    @NonNull @ColumnInfo(name = "sports_alarm_venue") var venue: String,
    @NonNull @ColumnInfo(name = "sports_alarm_round_name") var roundName: String,
    @NonNull @ColumnInfo(name = "sports_alarm_event_title") var eventTitle: String,
    @NonNull @ColumnInfo(name = "sports_alarm_event_desc") var eventDesc: String,
    @NonNull @ColumnInfo(name = "sports_alarm_match_status") var status: String,
    @NonNull @ColumnInfo(name = "sports_alarm_sports_name") var sportsName: String
) : Parcelable, Cloneable {

    companion object {
        const val TB_NAME = "sports_alarm"

        @JvmField
        val CREATOR: Parcelable.Creator<SportsAlarmEntity> = object : Parcelable.Creator<SportsAlarmEntity> {
            override fun createFromParcel(parcel: Parcel): SportsAlarmEntity {
                return SportsAlarmEntity(parcel)
            }

            override fun newArray(size: Int): Array<SportsAlarmEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Only seasonId may be null; every
     * other string is forced with !!, so a parcel carrying null in any of those slots throws
     * NullPointerException.
     */
    private constructor(parcel: Parcel) : this (
        alarmId = parcel.readInt(),
        seasonId = parcel.readString(),
        competitionId = parcel.readString()!!,
        timeMs = parcel.readLong(),
        leftTeamId = parcel.readString()!!,
        leftTeamTlaName = parcel.readString()!!,
        leftTeamShortName = parcel.readString()!!,
        rightTeamId = parcel.readString()!!,
        rightTeamTlaName = parcel.readString()!!,
        rightTeamShortName = parcel.readString()!!,
        venue = parcel.readString()!!,
        roundName = parcel.readString()!!,
        eventTitle = parcel.readString()!!,
        eventDesc = parcel.readString()!!,
        status = parcel.readString()!!,
        sportsName = parcel.readString()!!
    )

    /**
     * Object.clone makes a shallow copy; all fields are primitives or immutable Strings, so
     * reassigning a var on the copy leaves the original unchanged.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun toString(): String {
        return "SportsAlarmEntity[matchId: " + alarmId + ", seasonId: " + seasonId +
                ", competitionId: " + competitionId + ", timeMs: " + timeMs +
                ", leftTeamId: " + leftTeamId + ", leftTeamTlaName: " + leftTeamTlaName +
                ", leftTeamShortName: " + leftTeamShortName + ", rightTeamId: " + rightTeamId +
                ", rightTeamTlaName: " + rightTeamTlaName + ", rightTeamShortName: " + rightTeamShortName +
                ", venue: " + venue + ", roundName: " + roundName + ", eventTitle: " + eventTitle +
                ", eventDesc: " + eventDesc + ", status: " + status +
                ", sportsName: " + sportsName
    }

    /**
     * Zero means the parcel contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must stay in step with the private Parcel constructor; adding a field means
     * adding it at the same position in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(alarmId)
        parcel.writeString(seasonId)
        parcel.writeString(competitionId)
        parcel.writeLong(timeMs)
        parcel.writeString(leftTeamId)
        parcel.writeString(leftTeamTlaName)
        parcel.writeString(leftTeamShortName)
        parcel.writeString(rightTeamId)
        parcel.writeString(rightTeamTlaName)
        parcel.writeString(rightTeamShortName)
        parcel.writeString(venue)
        parcel.writeString(roundName)
        parcel.writeString(eventTitle)
        parcel.writeString(eventDesc)
        parcel.writeString(status)
        parcel.writeString(sportsName)
    }

    // True when the alarm falls on today or a later day.
    fun isValid(): Boolean {
        // Truncates the current time to local midnight of today.
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val today = cal.time

        // Truncates the alarm time to midnight of its own day. Example: now is 15:00 on day D and
        // the alarm is 09:00 on D; both become midnight of D, so the result is true. An alarm at
        // 23:59 on D-1 gives false.
        cal.time = Date(timeMs)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val alarm = cal.time

        return today.time <= alarm.time
    }
}

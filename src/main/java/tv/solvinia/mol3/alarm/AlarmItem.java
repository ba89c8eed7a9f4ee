package tv.solvinia.mol3.alarm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TreeSet;

import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.group.Group;

/**
 * A reminder (type 0, plays the channel) or a recording (type 1) on one channel, once or on chosen
 * week days. Stored by AlarmService under its id (0..63) through AlarmDaoItem.
 */
public class AlarmItem implements Parcelable, Cloneable {

    public static final int TYPE_PLAY = 0;
    public static final int TYPE_REC = 1;

    public static final int REPEAT_ONCE = 1;
    public static final int REPEAT_DAILY = 2;
    public static final int REPEAT_WEEKLY = 3;

    private final int id;
    private AlarmData alarm;
    private final Channel.Uid channelUid;
    private final String channelName;
    @Nullable
    public final Epg epg_;

    public AlarmItem(int id, AlarmData alarm, Channel.Uid channelUid, String channelName, @Nullable Epg epg) {
        this.id = id;
        this.alarm = alarm;
        this.channelUid = channelUid;
        this.channelName = channelName;
        this.epg_ = epg;
    }

    public int getId() {
        return id;
    }

    public AlarmData getAlarm() {
        return alarm;
    }

    /** The alarm's schedule: its times, type and skipped days. */
    public AlarmData getSchedule() {
        return alarm;
    }

    public Channel.Uid getChannelUid() {
        return channelUid;
    }

    public Group.Uid getGroupUid() {
        return channelUid.getGroupUid();
    }

    public String getChannelName() {
        return channelName;
    }

    @Nullable
    public Epg getEpg() {
        return epg_;
    }

    public long getStartTimeMs() {
        return alarm.getStartTimeMs();
    }

    public long getEndTimeMs() {
        return alarm.getEndTimeMs();
    }

    /**
     * The event name was changed from the programme's own name (no programme: never edited).
     */
    public boolean isEventNameEdited() {
        return epg_ != null && !alarm.getEventName().equals(epg_.getName());
    }

    /**
     * The start or end was moved from the programme's original times. A repeating alarm moves on
     * to later days by itself, so for it only the time of day and the length count.
     */
    public boolean isTimeEdited() {
        long orgStart = alarm.getOrgStartTimeMs();
        long orgEnd = alarm.getOrgEndTimeMs();
        if (alarm.isOnce()) {
            return alarm.getStartTimeMs() != orgStart || alarm.getEndTimeMs() != orgEnd;
        }
        return alarm.getStartTimeOnlyMs() != AlarmData.timeOfDayMs(orgStart) || alarm.getDurationMs() != orgEnd - orgStart;
    }

    /**
     * A duration under AlarmMgr's minimum recording duration (an empty or reversed EPG window) is
     * invalid; the setting dialog opens to fix it.
     */
    public boolean isInvalidDuration() {
        return alarm.getDurationMs() < AlarmMgr.getMinimumRecDurationMs();
    }

    /**
     * A deep copy: editing the clone's AlarmData leaves this item unchanged.
     */
    @NonNull
    @Override
    public AlarmItem clone() {
        try {
            AlarmItem copy = (AlarmItem) super.clone();
            copy.alarm = alarm.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String toSimpleString() {
        return "AlarmItem[id: " + id + ", " + alarm.getEventName() + ", type: " + alarm.getType()
                + ", repeat: " + repeatTypeToString(alarm.getRepeatType())
                + ", start: " + AlarmMgr.alarmMsToString(alarm.getStartTimeMs())
                + ", end: " + AlarmMgr.alarmMsToString(alarm.getEndTimeMs()) + "]";
    }

    @NonNull
    @Override
    public String toString() {
        return "AlarmItem[id: " + id + ", " + alarm + ", channelUid: " + channelUid
                + ", channelName: " + channelName + ", epg: " + epg_ + "]";
    }

    public static String repeatTypeToString(int repeatType) {
        switch (repeatType) {
            case REPEAT_ONCE:
                return "once";
            case REPEAT_DAILY:
                return "daily";
            case REPEAT_WEEKLY:
                return "weekly";
            default:
                return "unknown(" + repeatType + ")";
        }
    }

    /**
     * True when the two times fall on different local calendar days.
     */
    public static boolean isDayOver(long fromMs, long toMs) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(fromMs);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(toMs);
        return from.get(Calendar.YEAR) != to.get(Calendar.YEAR)
                || from.get(Calendar.DAY_OF_YEAR) != to.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Short name of a Calendar day (Calendar.SUNDAY .. Calendar.SATURDAY), such as "Mon".
     */
    public static String getShortWeekDay(int day) {
        return new DateFormatSymbols(Locale.getDefault()).getShortWeekdays()[day];
    }

    // Parcelable: the alarm is handed to MolService and the notify screen in an Intent.
    protected AlarmItem(Parcel in) {
        id = in.readInt();
        alarm = AlarmData.createAlarmData(in.readLong(), in.readLong(), in.readLong(), in.readInt(),
                in.readInt(), in.readInt(), in.readString(), in.readLong(), in.readLong(),
                in.readString(), in.readLong(), in.readInt());
        channelUid = in.readParcelable(Channel.Uid.class.getClassLoader());
        channelName = in.readString();
        epg_ = in.readParcelable(Epg.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(alarm.orgStartTimeMs);
        dest.writeLong(alarm.orgEndTimeMs);
        dest.writeLong(alarm.extraRecTimeMs);
        dest.writeInt(alarm.type);
        dest.writeInt(alarm.repeatType);
        dest.writeInt(alarm.repeatingDaysToInt());
        dest.writeString(alarm.skippedDatesMsToString());
        dest.writeLong(alarm.startTimeMs);
        dest.writeLong(alarm.endTimeMs);
        dest.writeString(alarm.eventName);
        dest.writeLong(alarm.lastStartedTimeMs);
        dest.writeInt(alarm.state);
        dest.writeParcelable(channelUid, flags);
        dest.writeString(channelName);
        dest.writeParcelable(epg_, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmItem> CREATOR = new Creator<AlarmItem>() {
        @Override
        public AlarmItem createFromParcel(Parcel in) {
            return new AlarmItem(in);
        }

        @Override
        public AlarmItem[] newArray(int size) {
            return new AlarmItem[size];
        }
    };

    /**
     * When and how the alarm runs. Times are wall-clock ms; for a repeating alarm startTimeMs and
     * endTimeMs hold the time of day (on the date of the occurrence last set) and the repeating
     * days (Calendar.SUNDAY .. SATURDAY) say on which days it runs. Skipped occurrences are kept as
     * the start of their UTC day.
     */
    public static class AlarmData implements Cloneable {
        private long orgStartTimeMs;
        private long orgEndTimeMs;
        private long extraRecTimeMs;
        private int type;
        private int repeatType;
        private TreeSet<Integer> repeatingDays = new TreeSet<>();
        private TreeSet<Long> skippedDates = new TreeSet<>();
        private long startTimeMs;
        private long endTimeMs;
        private String eventName;
        private long lastStartedTimeMs;
        private int state;

        /**
         * repeatingDays and skippedDates come in the stored forms written by repeatingDaysToInt and
         * skippedDatesMsToString.
         */
        public static AlarmData createAlarmData(long orgStartTimeMs, long orgEndTimeMs,
                long extraRecTimeMs, int type, int repeatType, int repeatingDays, String skippedDates,
                long startTimeMs, long endTimeMs, String eventName, long lastStartedTimeMs, int state) {
            AlarmData data = new AlarmData();
            data.orgStartTimeMs = orgStartTimeMs;
            data.orgEndTimeMs = orgEndTimeMs;
            data.extraRecTimeMs = extraRecTimeMs;
            data.type = type;
            data.repeatType = repeatType;
            for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
                if ((repeatingDays & (1 << (day - 1))) != 0) {
                    data.repeatingDays.add(day);
                }
            }
            if (skippedDates != null) {
                for (String date : skippedDates.split(",")) {
                    if (!date.trim().isEmpty()) {
                        data.skippedDates.add(Long.parseLong(date.trim()));
                    }
                }
            }
            data.startTimeMs = startTimeMs;
            data.endTimeMs = endTimeMs;
            data.eventName = eventName == null ? "" : eventName;
            data.lastStartedTimeMs = lastStartedTimeMs;
            data.state = state;
            return data;
        }

        @NonNull
        @Override
        public AlarmData clone() {
            try {
                AlarmData copy = (AlarmData) super.clone();
                copy.repeatingDays = new TreeSet<>(repeatingDays);
                copy.skippedDates = new TreeSet<>(skippedDates);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        public long getOrgStartTimeMs() {
            return orgStartTimeMs;
        }

        public long getOrgEndTimeMs() {
            return orgEndTimeMs;
        }

        public long getExtraRecTimeMs() {
            return extraRecTimeMs;
        }

        public int getType() {
            return type;
        }

        /** TYPE_PLAY or TYPE_REC. */
        public int getAlarmType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isRec() {
            return type == TYPE_REC;
        }

        public boolean isPlay() {
            return type == TYPE_PLAY;
        }

        public int getRepeatType() {
            return repeatType;
        }

        /**
         * Turning an alarm weekly with no day chosen yet repeats it on its start's day.
         */
        public void setRepeatType(int repeatType) {
            this.repeatType = repeatType;
            if (repeatType == REPEAT_WEEKLY && repeatingDays.isEmpty()) {
                repeatingDays.add(dayOfWeek(startTimeMs));
            }
        }

        public boolean isOnce() {
            return repeatType == REPEAT_ONCE;
        }

        public boolean isRepetition() {
            return !isOnce();
        }

        public long getStartTimeMs() {
            return startTimeMs;
        }

        public long getEndTimeMs() {
            return endTimeMs;
        }

        public void setEndTimeMs(long endTimeMs) {
            this.endTimeMs = endTimeMs;
        }

        public long getDurationMs() {
            return endTimeMs - startTimeMs;
        }

        public void setDurationMs(long durationMs) {
            endTimeMs = startTimeMs + durationMs;
        }

        public long getDurationMinute() {
            return getDurationMs() / DateUtils.MINUTE_IN_MILLIS;
        }

        /**
         * Moves the start and keeps the duration.
         */
        public void changeStartTimeMs(long startTimeMs) {
            long durationMs = getDurationMs();
            this.startTimeMs = startTimeMs;
            this.endTimeMs = startTimeMs + durationMs;
        }

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public long getLastStartedTimeMs() {
            return lastStartedTimeMs;
        }

        public void setLastStartedTimeMs(long lastStartedTimeMs) {
            this.lastStartedTimeMs = lastStartedTimeMs;
        }

        public int getState() {
            return state;
        }

        public boolean isDayOver() {
            return AlarmItem.isDayOver(startTimeMs, endTimeMs);
        }

        public boolean isTimeChanged(AlarmData other) {
            return startTimeMs != other.startTimeMs || endTimeMs != other.endTimeMs;
        }

        /** Time of day of the start, in ms after local midnight. */
        public long getStartTimeOnlyMs() {
            return timeOfDayMs(startTimeMs);
        }

        /** Time of day of the end, in ms after local midnight. */
        public long getEndTimeOnlyMs() {
            return timeOfDayMs(endTimeMs);
        }

        /** The start's time of day on the local date of dateMs. */
        public long getOtherDateStartTimeMs(long dateMs) {
            return localMidnight(dateMs) + getStartTimeOnlyMs();
        }

        /** The end of the occurrence that starts on the local date of dateMs. */
        public long getOtherDateEndTimeMs(long dateMs) {
            return getOtherDateStartTimeMs(dateMs) + getDurationMs();
        }

        // #region repeating days
        public void addRepeatingDay(int day) {
            repeatingDays.add(day);
        }

        public void removeRepeatingDay(int day) {
            repeatingDays.remove(day);
        }

        public boolean isRepeatingDay(int day) {
            return repeatingDays.contains(day);
        }

        public int getRepeatingDaySize() {
            return repeatingDays.size();
        }

        /** Bit (day - 1) set for each repeating Calendar day. */
        public int repeatingDaysToInt() {
            int value = 0;
            for (int day : repeatingDays) {
                value |= 1 << (day - 1);
            }
            return value;
        }

        /** Short day names from Monday to Sunday, such as "Mon, Wed, Sun". */
        public String repeatingDaysToUiString() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                int day = (Calendar.MONDAY - 1 + i) % 7 + 1;
                if (repeatingDays.contains(day)) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(getShortWeekDay(day));
                }
            }
            return sb.toString();
        }

        /**
         * Moves a repeating alarm's start, keeping its time of day, to its first repeating day
         * whose occurrence has not ended at timeMs.
         */
        public void setEarliestAvailableDayTimeMs(long timeMs) {
            for (int i = 0; i <= 7; i++) {
                long start = getOtherDateStartTimeMs(localMidnight(timeMs) + i * DateUtils.DAY_IN_MILLIS + DateUtils.HOUR_IN_MILLIS * 12);
                if (repeatingDays.contains(dayOfWeek(start)) && start + getDurationMs() > timeMs) {
                    changeStartTimeMs(start);
                    return;
                }
            }
        }
        // #endregion repeating days

        // #region skipped dates
        public void addSkippedDate(long dayMs) {
            skippedDates.add(dayMs);
        }

        public void removeSkippedDate(long timeMs) {
            skippedDates.remove(utcDay(timeMs));
        }

        public boolean isSkipped(long timeMs) {
            return skippedDates.contains(utcDay(timeMs));
        }

        public void clearSkippedDates() {
            skippedDates.clear();
        }

        /** Comma-separated skipped days, as createAlarmData reads them. */
        public String skippedDatesMsToString() {
            StringBuilder sb = new StringBuilder();
            for (long date : skippedDates) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(date);
            }
            return sb.toString();
        }
        // #endregion skipped dates

        // #region occurrences
        /**
         * A one-time alarm holds until its end; a repeating one while it has a day to run on.
         */
        public boolean isValid(long stdTimeMs) {
            return isOnce() ? endTimeMs > stdTimeMs : !repeatingDays.isEmpty();
        }

        /**
         * The occurrence starting at alarmTimeMs has already been started (played or recorded).
         */
        public boolean isStarted(long alarmTimeMs) {
            return lastStartedTimeMs >= alarmTimeMs;
        }

        /**
         * Start of the occurrence that has not ended at stdTimeMs: the alarm's own start when it
         * runs once; for a repeating alarm the earliest occurrence on a repeating day that is not
         * skipped. Long.MAX_VALUE when a repeating alarm has no day left.
         */
        public long getNextReservedStartTimeMs(long stdTimeMs) {
            if (isOnce()) {
                return startTimeMs;
            }
            for (long start : occurrenceStarts(stdTimeMs - getDurationMs() - DateUtils.DAY_IN_MILLIS, 9)) {
                if (start + getDurationMs() > stdTimeMs && !isSkipped(start)) {
                    return start;
                }
            }
            return Long.MAX_VALUE;
        }

        /**
         * Start of the occurrence that contains timeMs, or else the next one, skipped or not.
         */
        public long getIncludedStartTimeMs(long timeMs) {
            if (isOnce()) {
                return startTimeMs;
            }
            for (long start : occurrenceStarts(timeMs - getDurationMs() - DateUtils.DAY_IN_MILLIS, 9)) {
                if (start + getDurationMs() > timeMs) {
                    return start;
                }
            }
            return startTimeMs;
        }

        /**
         * Occurrences of a repeating alarm on the seven local days from currentTime's date that
         * have not ended at currentTime, skipped ones included, earliest first.
         */
        public ArrayList<Time> generateWeekTimes(long currentTime) {
            ArrayList<Time> times = new ArrayList<>();
            for (long start : occurrenceStarts(currentTime, 7)) {
                if (start + getDurationMs() > currentTime) {
                    times.add(new Time(start, start + getDurationMs()));
                }
            }
            return times;
        }

        /** Starts on repeating days of the local days from fromMs's date on, dayCount days. */
        private ArrayList<Long> occurrenceStarts(long fromMs, int dayCount) {
            ArrayList<Long> starts = new ArrayList<>();
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(localMidnight(fromMs));
            for (int i = 0; i < dayCount; i++) {
                if (repeatingDays.contains(date.get(Calendar.DAY_OF_WEEK))) {
                    starts.add(date.getTimeInMillis() + getStartTimeOnlyMs());
                }
                date.add(Calendar.DAY_OF_MONTH, 1);
            }
            return starts;
        }
        // #endregion occurrences

        private static long localMidnight(long timeMs) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeMs);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTimeInMillis();
        }

        private static long timeOfDayMs(long timeMs) {
            return timeMs - localMidnight(timeMs);
        }

        private static int dayOfWeek(long timeMs) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeMs);
            return c.get(Calendar.DAY_OF_WEEK);
        }

        private static long utcDay(long timeMs) {
            return timeMs / DateUtils.DAY_IN_MILLIS * DateUtils.DAY_IN_MILLIS;
        }

        @NonNull
        @Override
        public String toString() {
            return "AlarmData[type: " + type + ", repeat: " + repeatTypeToString(repeatType)
                    + ", days: " + repeatingDays + ", skipped: " + skippedDates
                    + ", start: " + AlarmMgr.alarmMsToString(startTimeMs)
                    + ", end: " + AlarmMgr.alarmMsToString(endTimeMs)
                    + ", eventName: " + eventName
                    + ", lastStarted: " + AlarmMgr.alarmMsToString(lastStartedTimeMs)
                    + ", state: " + state + "]";
        }

        /** One occurrence of a repeating alarm. */
        public static class Time {
            private final long startMs;
            private final long endMs;

            public Time(long startMs, long endMs) {
                this.startMs = startMs;
                this.endMs = endMs;
            }

            public long getStartMs() {
                return startMs;
            }

            public long getEndMs() {
                return endMs;
            }
        }
    }
}

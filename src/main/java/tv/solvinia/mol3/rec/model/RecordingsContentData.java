/*
 * Carries one recording entry between Android components as a Parcelable, together with per-item
 * display state such as the checked flag and column position. The public constructor fills the
 * recording details; isChecked, columnPos, isDim and tag keep their defaults unless a setter or
 * parcel reading changes them. Parcel reading and writeToParcel must process the fields in the
 * same order and with the same types, because a parcel holds no field names; the Parcel
 * constructor reads exactly what writeToParcel wrote. CREATOR is how the framework rebuilds
 * instances from a parcel.
 */
package tv.solvinia.mol3.rec.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordingsContentData implements Parcelable {
    /**
     * Default of -1 applies only until a constructor runs; both constructors overwrite it.
     */
    private int id = -1;
    private String title = null;
    private String channel = null;
    private String info = null;
    private long playPosition;
    private long playDuration;
    private String durationString = null;
    private String filePath = null;
    private String header = null;
    private boolean isChecked = false;
    private boolean isLocked = false;
    private int columnPos = 0;
    /**
     * No setter exists for isDim or tag, so besides their defaults they only take values read from
     * a parcel.
     */
    private boolean isDim = false;
    private String tag = null;
    private long recordedTime;
    private String epgDesc = null;
    private String channelIcon = null;
    private boolean invalid = false;

    /**
     * Parameter order differs from the field order (playDuration precedes playPosition), so
     * callers must match this signature rather than the field list.
     */
    public RecordingsContentData(int id, String title, String channel, String info, long playDuration, String durationString, long playPosition, String filePath, String header, boolean isLocked, long recordedTime, String epgDesc, String channelIcon, boolean invalid) {
        this.id = id;
        this.title = title;
        this.channel = channel;
        this.info = info;
        this.filePath = filePath;
        this.playDuration = playDuration;
        this.durationString = durationString;
        this.playPosition = playPosition;
        this.header = header;
        this.isLocked = isLocked;
        this.recordedTime = recordedTime;
        this.epgDesc = epgDesc;
        this.channelIcon = channelIcon;
        this.invalid = invalid;
    }

    /**
     * Each read mirrors the write at the same position in writeToParcel; reordering, adding or
     * removing a field on one side alone shifts every later value and corrupts the object.
     */
    protected RecordingsContentData(Parcel in) {
        id = in.readInt();
        title = in.readString();
        channel = in.readString();
        info = in.readString();
        playPosition = in.readLong();
        playDuration = in.readLong();
        durationString = in.readString();
        filePath = in.readString();
        header = in.readString();
        // Booleans travel as single bytes, with any non-zero byte read as true, matching the 1 or
        // 0 written.
        isChecked = in.readByte() != 0;
        isLocked = in.readByte() != 0;
        columnPos = in.readInt();
        isDim = in.readByte() != 0;
        tag = in.readString();
        recordedTime = in.readLong();
        epgDesc = in.readString();
        channelIcon = in.readString();
        // This flag uses Parcel.readBoolean rather than a byte and must stay paired with
        // writeBoolean on the write side; those Parcel methods exist only from API level 29.
        invalid = in.readBoolean();
    }

    /**
     * Parcelable requires this public static CREATOR field; the framework calls createFromParcel
     * to rebuild an object and newArray when it needs a typed array.
     */
    public static final Creator<RecordingsContentData> CREATOR = new Creator<RecordingsContentData>() {
        @Override
        public RecordingsContentData createFromParcel(Parcel in) {
            return new RecordingsContentData(in);
        }

        @Override
        public RecordingsContentData[] newArray(int size) {
            return new RecordingsContentData[size];
        }
    };

    public String getTitle() {
        return this.title;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getInfo() {
        return this.info;
    }

    public String getDurationString() {
        return this.durationString;
    }

    public void setDurationString(String inString) {
        this.durationString = inString;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getHeader() {
        return this.header;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public int getColumnPos() {
        return this.columnPos;
    }

    public void setColumnPos(int pos) {
        this.columnPos = pos;
    }

    public boolean isDim() {
        return this.isDim;
    }

    public boolean isLocked() {
        return this.isLocked;
    }

    public long getPlayPosition() {
        return this.playPosition;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public long getPlayDuration() {
        return this.playDuration;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    public String getEpgDesc() {
        return this.epgDesc;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public long getRecordedTime() {
        return this.recordedTime;
    }

    public boolean isInvalid() {
        return invalid;
    }

    @Override
    public int describeContents() {
        // Zero states that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract for the Parcel constructor: id, three strings, two longs,
        // three strings, two flag bytes, an int, a flag byte, tag, recordedTime, two strings, then
        // invalid.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(channel);
        dest.writeString(info);
        dest.writeLong(playPosition);
        dest.writeLong(playDuration);
        dest.writeString(durationString);
        dest.writeString(filePath);
        dest.writeString(header);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeInt(columnPos);
        dest.writeByte((byte) (isDim ? 1 : 0));
        dest.writeString(tag);
        dest.writeLong(recordedTime);
        dest.writeString(epgDesc);
        dest.writeString(channelIcon);
        dest.writeBoolean(invalid);
    }

    @Override
    public String toString() {
        // The channel, epgDesc, channelIcon and invalid fields are left out of this text.
        return "RecordingsContentData{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", info='" + info + '\'' +
                ", playPosition=" + playPosition +
                ", playDuration=" + playDuration +
                ", recordedTime=" + recordedTime +
                ", durationString='" + durationString + '\'' +
                ", filePath='" + filePath + '\'' +
                ", header='" + header + '\'' +
                ", isChecked=" + isChecked +
                ", isLocked=" + isLocked +
                ", columnPos=" + columnPos +
                ", isDim=" + isDim +
                ", tag='" + tag + '\'' +
                '}';
    }
}

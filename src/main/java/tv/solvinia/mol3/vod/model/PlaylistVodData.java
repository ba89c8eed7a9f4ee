/*
 * A VOD playlist entry that adds a category id, duration, logo URL and play URL to the fields of
 * VodItemBase. It can be sent through a Parcel: CREATOR rebuilds it with the Parcel constructor,
 * which reads the base fields first and then these four in the same order writeToParcel writes
 * them.
 */
package tv.solvinia.mol3.vod.model;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class PlaylistVodData extends VodItemBase {

    /**
     * Category ID
     */
    private String groupId;

    /**
     * Stored as an int and written to the Parcel with writeInt; the unit is not set anywhere in
     * this class.
     */
    private int duration;

    private String logoUrl;

    /**
     * Video URL
     */
    private String playUrl;

    public PlaylistVodData() {
    }

    /*
     * Parcelable Interface
     */
    public static final Parcelable.Creator<PlaylistVodData> CREATOR = new Parcelable.Creator<PlaylistVodData>() {
        @Override
        public PlaylistVodData createFromParcel(Parcel in) {
            return new PlaylistVodData(in);
        }

        @Override
        public PlaylistVodData[] newArray(int size) {
            return new PlaylistVodData[size];
        }
    };

    /**
     * super(in) must run first because writeToParcel writes the base fields before these. Reading
     * in a different order would assign values to the wrong fields.
     */
    protected PlaylistVodData(Parcel in) {
        super(in);

        groupId = in.readString();
        duration = in.readInt();
        logoUrl = in.readString();
        playUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(groupId);
        dest.writeInt(duration);
        dest.writeString(logoUrl);
        dest.writeString(playUrl);
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special Parcel contents such as file descriptors are declared.
        return 0;
    }
}

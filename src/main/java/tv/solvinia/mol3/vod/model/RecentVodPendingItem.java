/*
 * Immutable request to resume a recently watched VOD item, built from an Intent's extras and
 * passed on as a MolService.StartItem. It holds only a contents-type index and a unique id. It can
 * also cross process or component boundaries through Parcel, where writeToParcel writes the type
 * then the id and the Parcel constructor reads them back in that order.
 */
package tv.solvinia.mol3.vod.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import tv.solvinia.mol3.MolService;
import tv.solvinia.mol3.previewChannel.PreviewChannelManager;

/**
 * The type Vod pending item.
 */
public class RecentVodPendingItem implements Parcelable, MolService.StartItem {

    private final int contentsType;
    private final String uniqueId;

    /**
     * Private, so outside code gets instances only through parseIntentToRecentVodPendingItem or
     * CREATOR.
     */
    private RecentVodPendingItem(int contentsType, String uniqueId) {
        this.contentsType = contentsType;
        this.uniqueId = uniqueId;
    }

    /**
     * Parsing the intent to a structured object required for playing the video
     *
     * @param intent the intent
     * @return the VOD pending item
     */
    public static RecentVodPendingItem parseIntentToRecentVodPendingItem(Intent intent) {
        // getExtras returns null when the intent has no extras, and the next call would then throw
        // a NullPointerException. The intent must therefore carry an extras Bundle.
        Bundle extras = intent.getExtras();

        // A missing "channel_type" key falls back to the UNKNOWN channel type's index. For
        // example, extras holding only "vod_unique_id" = "a1" give contentsType = UNKNOWN's index
        // and uniqueId = "a1".
        int contentsType = extras.getInt(
                "channel_type",
                PreviewChannelManager.ChannelType.UNKNOWN.getIdx());

        // Bundle.getString with a default returns "" when the key is absent or mapped to null, so
        // a parsed item never holds a null id.
        String uniqueId = extras.getString("vod_unique_id", "");

        return new RecentVodPendingItem(contentsType, uniqueId);
    }

    /**
     * Get contents type
     *
     * @return int contents type
     */
    public int getContentsType() {
        return contentsType;
    }

    /**
     * Get unique id
     *
     * @return String unique id
     */
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String toString() {
        return "RecentVodPendingItem{" +
                "contentsType=" + contentsType +
                ", uniqueId='" + uniqueId + '\'' +
                '}';
    }

    /*
     * Parcelable Interface
     */
    public static final Parcelable.Creator<RecentVodPendingItem> CREATOR = new Parcelable.Creator<RecentVodPendingItem>() {
        @Override
        public RecentVodPendingItem createFromParcel(Parcel in) {
            return new RecentVodPendingItem(in);
        }

        @Override
        public RecentVodPendingItem[] newArray(int size) {
            return new RecentVodPendingItem[size];
        }
    };

    /**
     * Reads the int before the String to mirror writeToParcel. Swapping either side would corrupt
     * both fields.
     */
    protected RecentVodPendingItem(Parcel in) {
        contentsType = in.readInt();
        uniqueId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentsType);
        dest.writeString(uniqueId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * A parcelable record of a recent-VOD request, made up of a contents type and a unique id and
 * built from an Intent's extras. Being a MolService.PendingItem, it can be held and passed on as a
 * parcel, and its fields never change once built.
 */
package tv.solvinia.mol3.live.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import tv.solvinia.mol3.MolService;
import tv.solvinia.mol3.previewChannel.PreviewChannelManager;

public class RecentVodPendingItem implements Parcelable, MolService.PendingItem {

    private final int contentsType;
    private final String uniqueId;

    public static final Creator<RecentVodPendingItem> CREATOR = new Creator<RecentVodPendingItem>() {
        @Override
        public RecentVodPendingItem createFromParcel(Parcel in) {
            return new RecentVodPendingItem(in);
        }

        @Override
        public RecentVodPendingItem[] newArray(int size) {
            return new RecentVodPendingItem[size];
        }
    };

    private RecentVodPendingItem(int contentsType, String uniqueId) {
        this.contentsType = contentsType;
        this.uniqueId = uniqueId;
    }

    /**
     * A missing "channel_type" extra becomes the UNKNOWN preview-channel value and a missing
     * "vod_unique_id" becomes an empty string, so an absent key never yields a null id here.
     */
    public static RecentVodPendingItem parseIntentToRecentVodPendingItem(Intent intent) {
        Bundle bundle = intent.getExtras();
        int channelType = bundle.getInt("channel_type", PreviewChannelManager.PreviewChannelType.UNKNOWN.getValue());
        String uniqueId = bundle.getString("vod_unique_id", "");
        return new RecentVodPendingItem(channelType, uniqueId);
    }

    public int getContentsType() {
        return contentsType;
    }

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

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only an int and a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order (int, then string) must match the read order in the Parcel constructor, or
        // the fields come back swapped or corrupt.
        dest.writeInt(this.contentsType);
        dest.writeString(this.uniqueId);
    }

    protected RecentVodPendingItem(Parcel in) {
        this.contentsType = in.readInt();
        this.uniqueId = in.readString();
    }
}

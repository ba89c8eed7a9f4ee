/*
 * Parcelable record for one market app: version, package, links, images, size, update date,
 * downloads, category, a sub-info list and install state. writeToParcel and readFromPacel must
 * keep the same field order, because Parcel values are read back by position. Both App(Parcel) and
 * CREATOR rebuild instances through readFromPacel.
 */
package device.solvinia.util.market;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class App implements Parcelable{

    /**
     * Fixed table pairing numeric ids with language codes, shared by all instances.
     */
    public static final AppLanguage[] LANGUAGE_TB = {
        new AppLanguage(1, "en"),
        new AppLanguage(2, "ru"),
        new AppLanguage(3, "de"),
        new AppLanguage(4, "nl")
    };
    private static long count=0;

    private int id;
    private int verCode;
    private String verName;
    private String packageName;
    private String link;
    private String bgImageUrl;  
    private int size;
    private String imageUrl;
    private String updateDate;
    private int downloadCount;
    private int categoryId;
    /**
     * Starts empty; readFromPacel replaces it with the list built from the parcel.
     */
    private ArrayList<SubInfo> subInfoList = new ArrayList<SubInfo>();
    private int installState;
    public App() {
    }

    protected App(Parcel in) {
        readFromPacel(in);        
    }

    @Override
    public String toString() {
        // Shows only the sub-info count, and 0 when the list is null.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("[ id: ")
        .append(id).append(" verCode: ").append(verCode).append(" verName: ").append(verName)
        .append(" packageName: ").append(packageName).append(" link: ").append(link).append(" size: ").append(size)
        .append(" imageUrl: ").append(imageUrl).append(" bgImageUrl: ").append(bgImageUrl)
        .append(" updateDate: ").append(updateDate).append(" downloadCount: ").append(downloadCount)
        .append(" categoryId: ").append(categoryId).append(" subInfoList size: ").append((subInfoList != null) ? subInfoList.size() : 0)
        .append(" installState: ").append(installState).append(" ]");
        return strBuilder.toString();        
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(verCode);
        dest.writeString(verName);
        dest.writeString(packageName);
        dest.writeString(link);
        dest.writeInt(size);
        // bgImageUrl is written before imageUrl, unlike the field declaration order; readFromPacel
        // mirrors this order.
        dest.writeString(bgImageUrl);
        dest.writeString(imageUrl);
        dest.writeString(updateDate);
        dest.writeInt(downloadCount);
        dest.writeInt(categoryId);
        // Each SubInfo is written through its own writeToParcel; a null list is written as a
        // marker that createTypedArrayList reads back as null.
        dest.writeTypedList(subInfoList);
        dest.writeInt(installState);
    }  

    /**
     * Reads in exactly the order writeToParcel writes; a single mismatch would shift every later
     * value.
     */
    public void readFromPacel(Parcel in) {
        id = in.readInt();
        verCode = in.readInt();
        verName = in.readString();
        packageName = in.readString();
        link = in.readString();
        size = in.readInt();
        bgImageUrl = in.readString();
        imageUrl = in.readString();
        updateDate = in.readString();
        downloadCount = in.readInt();
        categoryId = in.readInt();
        // Relies on SubInfo.CREATOR reading what SubInfo writes for itself.
        subInfoList = in.createTypedArrayList(SubInfo.CREATOR);
        installState = in.readInt();
    }  

    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };
}

package tv.solvinia.mol3.vod.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Deprecated base of the VOD item models: the id and name every item has, parcelled first and in
 * that order, so a subclass writes its own fields after them.
 */
@Deprecated
public class VodItemBase implements Parcelable {

    private String id;
    private String name;

    public VodItemBase() {
    }

    protected VodItemBase(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

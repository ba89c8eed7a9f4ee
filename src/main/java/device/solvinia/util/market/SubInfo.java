package device.solvinia.util.market;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text of an App entry in one language (langId as in App.LANGUAGE_TB). Parcelled as langId, name,
 * description; the Parcel constructor reads them in that order.
 */
public class SubInfo implements Parcelable {
    int langId;
    String name;
    String description;

    public SubInfo(int langId, String name, String description) {
        this.langId = langId;
        this.name = name;
        this.description = description;
    }

    protected SubInfo(Parcel in) {
        langId = in.readInt();
        name = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(langId);
        dest.writeString(name);
        dest.writeString(description);
    }

    public static final Creator<SubInfo> CREATOR = new Creator<SubInfo>() {
        @Override
        public SubInfo createFromParcel(Parcel in) {
            return new SubInfo(in);
        }

        @Override
        public SubInfo[] newArray(int size) {
            return new SubInfo[size];
        }
    };
}

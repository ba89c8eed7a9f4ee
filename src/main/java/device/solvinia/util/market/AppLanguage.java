/*
 * Parcelable pair of a numeric language id and a language code, used in App's language table. The
 * Parcel constructor reads id then code, the same order writeToParcel writes them.
 */
package device.solvinia.util.market;

import android.os.Parcel;
import android.os.Parcelable;

public class AppLanguage implements Parcelable{
    /**
     * Package-private, so other classes in this package read the fields directly.
     */
    int id;
    String langCode;

    public AppLanguage(int id, String langCode) {
        this.id = id;
        this.langCode = langCode;
    }

    protected AppLanguage(Parcel in) {
        id = in.readInt();
        langCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(langCode);
    }

    public static final Creator<AppLanguage> CREATOR = new Creator<AppLanguage>() {
        @Override
        public AppLanguage createFromParcel(Parcel in) {
            return new AppLanguage(in);
        }

        @Override
        public AppLanguage[] newArray(int size) {
            return new AppLanguage[size];
        }
    };
}

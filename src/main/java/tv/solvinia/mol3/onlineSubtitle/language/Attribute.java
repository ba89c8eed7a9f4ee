/*
 * Holds one language record whose fields Gson fills from the JSON keys named in the SerializedName
 * annotations, including its ISO 639-1 and 639-2 codes. Identity is the numeric id alone: equals
 * and hashCode ignore every other field, so records sharing an id collapse together in sets and
 * maps. Keep stops shrinking from renaming or removing the class, and Serializable allows Java
 * serialization of instances.
 */
package tv.solvinia.mol3.onlineSubtitle.language;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class Attribute implements Serializable {

    /**
     * Shared placeholder built by the no-arg constructor, so its id is 0 and its strings are null;
     * by the id-only equality it equals any record whose id is 0.
     */
    public static final Attribute Empty = new Attribute();

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "iso_language_name")
    private String isoLanguageName;

    @SerializedName(value = "native_name")
    private String nativeName;

    @SerializedName(value = "iso639-1")
    private String iso6391;

    @SerializedName(value = "iso639-2/T")
    private String iso6392T;

    @SerializedName(value = "iso639-2/B")
    private String iso6392B;

    @SerializedName(value = "is_default")
    private boolean isDefault;

    @SerializedName(value = "is_deprecated")
    private boolean isDeprecated;

    /**
     * Gson can call this no-arg constructor reflectively even though it is private, then set the
     * fields from JSON.
     */
    private Attribute() {
    }

    Attribute(int id, String isoLanguageName, String nativeName, String iso6391, String iso6392T
            , String iso6392B, boolean isDefault, boolean isDeprecated) {
        this.id = id;
        this.isoLanguageName = isoLanguageName;
        this.nativeName = nativeName;
        this.iso6391 = iso6391;
        this.iso6392T = iso6392T;
        this.iso6392B = iso6392B;
        this.isDefault = isDefault;
        this.isDeprecated = isDeprecated;
    }

    public int getId() {
        return id;
    }

    public String getIsoLanguageName() {
        return isoLanguageName;
    }

    public String getNativeName() {
        return nativeName;
    }

    public String getIso6391() {
        return iso6391;
    }

    /**
     * Protected, unlike the 639-1 getter, so only subclasses and this package read the 639-2
     * codes.
     */
    protected String getIso6392T() {
        return iso6392T;
    }

    protected String getIso6392B() {
        return iso6392B;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isDeprecated() {
        return isDeprecated;
    }

    // The language code is the iso639-1 code
    public String getLanguageCode() {
        return iso6391;
    }

    @Override
    public String toString() {
        return "Attribute{" +
                "id=" + id +
                ", isoLanguageName='" + isoLanguageName + '\'' +
                ", nativeName='" + nativeName + '\'' +
                ", iso6391='" + iso6391 + '\'' +
                ", iso6392T='" + iso6392T + '\'' +
                ", iso6392B='" + iso6392B + '\'' +
                ", isDefault=" + isDefault + '\'' +
                ", isDeprecated=" + isDeprecated +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An instanceof test also accepts subclasses, which then compare by id like any other
        // record.
        if (!(o instanceof Attribute)) {
            return false;
        }
        Attribute attribute = (Attribute) o;
        return id == attribute.id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, which compares ids only.
        return id;
    }
}

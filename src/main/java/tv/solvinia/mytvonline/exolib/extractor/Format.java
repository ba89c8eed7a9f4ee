/*
 * Immutable holder of a format id string, compared by value through equals(Format).
 */
package tv.solvinia.mytvonline.exolib.extractor;

public final class Format {

    public final String value;

    public Format(String value) {
        this.value = value;
    }

    public final boolean equals(Format fmt) {
        if (null == fmt) return false;
        return this.value.equals(fmt.value);
    }
}

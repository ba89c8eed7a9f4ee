/*
 * Detects a known run of TS packets by comparing per-packet FNV-64 hashes against a stored
 * pattern. hashTs resets one shared static hasher before every hash. match is fed one hash per
 * packet and returns true when the first length pattern entries have matched in a row.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import tv.solvinia.mytvonline.exolib.util.Utils;

public class SeamlessTs {
    public static final Utils.FNV64 FNV_HASHER = new Utils.FNV64();

    public final long[] pattern;
    public final int length;
    public int position;

    public SeamlessTs(long[] pattern, int length) {
        this.pattern = pattern;
        this.length = length;
        this.position = 0;
    }

    // Hash of one TS packet (188 bytes)
    public static long hashTs(byte[] buffer) {
        FNV_HASHER.reset();
        FNV_HASHER.update(buffer, 0, 188);
        return FNV_HASHER.getValue();
    }

    /**
     * A mismatch resets to the start without testing the current hash against pattern[0].
     */
    public boolean match(long hash) {
        if (pattern[position] == hash) {
            return (++position) == length;
        }
        position = 0;
        return false;
    }

    public static long hashTs(byte[] buffer, int offset, int length) {
        FNV_HASHER.reset();
        FNV_HASHER.update(buffer, offset, length);
        return FNV_HASHER.getValue();
    }
}

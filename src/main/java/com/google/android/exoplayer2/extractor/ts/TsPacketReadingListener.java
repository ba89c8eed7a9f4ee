/*
 * Callbacks for a pair of microsecond timestamps and for keyframes.
 */
package com.google.android.exoplayer2.extractor.ts;

public interface TsPacketReadingListener {
    void onPesTimeUs(long pesUs, long eleUs);
    void onKeyframe();
}

/*
 * Callbacks for a reported PCR PID and for timestamp values passed as milliseconds.
 */
package com.google.android.exoplayer2.extractor.ts;

public interface PcrCallback {
    public void onPcrPid(int pid);
    public void onPts(long ms);
}

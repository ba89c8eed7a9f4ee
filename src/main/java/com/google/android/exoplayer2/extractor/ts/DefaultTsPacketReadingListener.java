/*
 * Keeps the latest PES and elementary times and judges whether a stream time stays near both,
 * tolerating a bounded number of far-off results before rejecting.
 */
package com.google.android.exoplayer2.extractor.ts;

public class DefaultTsPacketReadingListener implements TsPacketReadingListener{
    private static final long DIFFTIME_US_FOR_ERR = 10000000;
    private static final int ALLOWED_ERROR = 30;
    private final String tag;
    private int streamTimeErrorCount;
    private long pesUs;
    private long elementaryUs;

    public DefaultTsPacketReadingListener(String tag)
    {
        this.tag = tag;
    }

    @Override
    public void onPesTimeUs(long pesUs, long elementaryUs) {
        this.pesUs = pesUs;
        this.elementaryUs = elementaryUs;
    }

    @Override
    public void onKeyframe() {

    }

    /**
     * A time more than 10 s from either stored time raises the error count, possibly twice in one
     * call; false is returned once the count passes 30.
     */
    public boolean checkStreamTime(long timeUs) {
        if (!checkStreamTimeSpecific(timeUs, pesUs)) {
            return false;
        }
        if (!checkStreamTimeSpecific(timeUs, elementaryUs)) {
            return false;
        }
        // Reached only when both comparisons passed; the count resets only when both times are close.
        if (diffLong(timeUs, pesUs) <= DIFFTIME_US_FOR_ERR
                && diffLong(timeUs, elementaryUs) <= DIFFTIME_US_FOR_ERR) {
            streamTimeErrorCount = 0;
        }
        return true;
    }

    private boolean checkStreamTimeSpecific(long msValue, long nValue)
    {
        // Short-circuit: the count rises only when the difference exceeds the limit.
        return diffLong(msValue, nValue) <= DIFFTIME_US_FOR_ERR || ++streamTimeErrorCount <= ALLOWED_ERROR;
    }

    private long diffLong(long value0, long value1)
    {
        return value0 > value1 ? value0 - value1 : value1 - value0;
    }
}

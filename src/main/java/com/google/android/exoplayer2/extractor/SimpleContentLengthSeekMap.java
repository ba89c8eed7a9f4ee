/*
 * Estimates a byte position for a target time by linear interpolation between the data's start and
 * end, narrowed by time-to-position points learned while seeking. getSeekPoints gives the first
 * guess. After setSeekTargetUs, handlePendingSeek is called at the landed position. It scans
 * forward for a cluster, reads its timecode, records the pair with feedbackPosition, and then
 * either accepts the position or returns a new interpolated one. seekTargetUs is the state shared
 * across these calls, and finishSeeking clears it.
 */
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.ExoDebug;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SimpleContentLengthSeekMap implements SeekMap
{
    /**
     * Positions are byte offsets bounding the data; duration is in microseconds and is the time
     * given to endPosition.
     */
    public SimpleContentLengthSeekMap(long duration, long startPosition, long endPosition)
    {
        durationUs = duration;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    @Override
    public boolean isSeekable()
    {
        // Interpolation without learned points divides by a span ending at durationUs, so a known,
        // positive duration is required.
        return durationUs != C.TIME_UNSET && durationUs > 0;
    }

    @Override
    public long getDurationUs()
    {
        return durationUs;
    }

    /**
     * Returns {leftPosition, rightPosition, leftTimeUs, rightTimeUs} for the recorded neighbours
     * of timeUs, falling back to startPosition/0 and endPosition/durationUs where a side has no
     * point.
     */
    private long[] buildParamsForSeeking(long timeUs)
    {
        long leftPosition = startPosition;
        long rightPosition = endPosition;
        long leftTimeUs = 0;
        long rightTimeUs = durationUs;
        if(internalSeekmap.size() > 0) {
            SeekPoint seekPoint = new SeekPoint(timeUs, 0);
            // The search gives the match index or the negated insertion point, so abs yields the
            // insertion point. With points at 10 s and 20 s, a 15 s target gives 1 (between both),
            // 25 s gives 2 (equal to size: last point to end) and 5 s gives 0 (start to first
            // point); an exact match at 0 also takes the last branch.
            int index = Math.abs(indexedBinarySearch(internalSeekmap, seekPoint, comparator));
            if(index == internalSeekmap.size())
            {
                SeekPoint left = internalSeekmap.get(index - 1);
                leftPosition = left.position;
                rightPosition = endPosition;
                leftTimeUs = left.timeUs;
                rightTimeUs = durationUs;
            }
            else if(index > 0)
            {
                SeekPoint left = internalSeekmap.get(index - 1);
                SeekPoint right = internalSeekmap.get(index);
                leftPosition = left.position;
                rightPosition = right.position;
                leftTimeUs = left.timeUs;
                rightTimeUs = right.timeUs;
            }
            else
            {
                SeekPoint right = internalSeekmap.get(index);
                leftPosition = startPosition;
                rightPosition = right.position;
                leftTimeUs = 0;
                rightTimeUs = right.timeUs;
            }
        }
        return new long[]{leftPosition, rightPosition, leftTimeUs, rightTimeUs};
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs)
    {
        long[] paramsForSeeking = buildParamsForSeeking(timeUs);
        long leftPosition = paramsForSeeking[0];
        long rightPosition = paramsForSeeking[1];
        long leftTimeUs = paramsForSeeking[2];
        long rightTimeUs = paramsForSeeking[3];
        return internalGetSeekPositions(timeUs, leftPosition, rightPosition, leftTimeUs, rightTimeUs);
    }

    SeekPoints internalGetSeekPositions(long timeUs, long leftPosition, long rightPosition, long leftTimeUs,
                                        long rightTimeUs) {
        // With left 1000 at 0 µs, right 11000 at 10 s and a 5 s target, the ratio is 0.5, the
        // offset 5000 and the position 6000.
        double ratio = (double)(timeUs - leftTimeUs) / (rightTimeUs - leftTimeUs);
        long offset = (long)((rightPosition - leftPosition) * ratio);
        long position = leftPosition + offset;
        SeekPoint first = new SeekPoint(timeUs, position);
        SeekPoint second = new SeekPoint(rightTimeUs, rightPosition);
        return new SeekPoints(first, second);
    }

    /**
     * Re-sorting by time after each append keeps the list ordered for indexedBinarySearch; points
     * with equal times are all kept.
     */
    public void feedbackPosition(SeekPoint seekPoint)
    {
        internalSeekmap.add(seekPoint);
        internalSeekmap.sort(comparator);
    }

    /**
     * Requires seekTargetUs to be set. Returns RESULT_SEEK with a new position in seekPositionOut
     * to retry, or RESULT_CONTINUE with the input skipped to an accepted cluster.
     */
    public int handlePendingSeek(ExtractorInput input, PositionHolder seekPositionOut, Extractor extractor) throws IOException
    {
        final int ID_CLUSTER = 0x1F43B675;
        final int ID_TIME_CODE = 0xE7;
        long currentPos = input.getPosition();
        long maximumLength = input.getLength();
        ParsableByteArray bytes = new ParsableByteArray(4);
        byte[] timecodeData = new byte[8];
        PeekingVarintReader varintReader = new PeekingVarintReader();
        while(currentPos < maximumLength) {
            bytes.reset(0);
            byte[] data = bytes.getData();
            // Running out of data before four bytes can be peeked ends the seek at position 0.
            if(!input.peekFully(data, 0, 4, true)) {
                ExoDebug.debugLog("ContentLenSeek: Exit fail input.peekFully");
                seekPositionOut.position = 0;
                finishSeeking();
                return Extractor.RESULT_SEEK;
            }
            // A candidate needs a four-byte varint ID equal to ID_CLUSTER; otherwise the scan
            // moves one byte forward.
            if(PeekingVarintReader.parseUnsignedVarintLength(data[0]) == 4 && (int) bytes.readUnsignedInt() == ID_CLUSTER) {
                long curPos = currentPos;
                // The three peeks continue after the ID. The first value is later used as the skip
                // distance from the cluster start, the second must equal ID_TIME_CODE, and the
                // third is the timecode length, at most 8 to fit timecodeData.
                long mkvElementOffset = varintReader.peekUnsignedVarint(input, false, true, 8);
                long elementIdValue = varintReader.peekUnsignedVarint(input, true, false, 4);
                long varintSize = varintReader.peekUnsignedVarint(input, false, true, 8);
                if(elementIdValue == ID_TIME_CODE && varintSize >= 0 && varintSize <= timecodeData.length) {
                    data = timecodeData;
                    input.peekFully(data, 0, (int) varintSize);
                    long value = 0;
                    // Builds a big-endian unsigned value and treats it as milliseconds: bytes 0x01
                    // 0xF4 give 500 ms, 500000 µs.
                    for(int i = 0; i < varintSize; i++) {
                        value = (value << 8) | (data[i] & 0xff);
                    }
                    value = C.msToUs(value);
                    // With a 100 s target, 145 s is over 30 s late and reseeks backward, 120 s is
                    // accepted, 50 s is over 40 s early and reseeks forward, and 70 s skips this
                    // cluster.
                    if(value >= seekTargetUs) {
                        if(value > seekTargetUs + TOLERANCE_BACKWARD_US) {
                            //超出容差,重调整范围，提高精度
                            feedbackPosition(new SeekPoint(value, curPos));
                            long[] paramsForSeeking = buildParamsForSeeking(seekTargetUs);
                            long leftPosition = paramsForSeeking[0];
                            // The found cluster becomes the right bound while the left bound comes
                            // from the recorded points; the forward case below mirrors this with
                            // the cluster as the left bound.
                            long rightPosition = curPos;
                            long leftTimeUs = paramsForSeeking[2];
                            long rightTimeUs = value;
                            seekPositionOut.position = internalGetSeekPositions(seekTargetUs, leftPosition, rightPosition, leftTimeUs, rightTimeUs).first.position;
                            input.resetPeekPosition();
                            return Extractor.RESULT_SEEK;
                        }
                        else {
                            //是自己的,关闭任务seek
                            feedbackPosition(new SeekPoint(value, curPos));
                            // Clearing the target makes isSeeking report false, so reading goes on
                            // from this cluster.
                            finishSeeking();
                            return Extractor.RESULT_CONTINUE;
                        }
                    }
                    else {
                        //是上一段的,重提取范围
                        if(value < seekTargetUs - TOLERANCE_FORWARD_US) {
                            feedbackPosition(new SeekPoint(value, curPos));
                            long[] paramsForSeeking = buildParamsForSeeking(seekTargetUs);
                            long leftPosition =  curPos;
                            long rightPosition = paramsForSeeking[1];
                            long leftTimeUs = value;
                            long rightTimeUs = paramsForSeeking[3];
                            seekPositionOut.position = internalGetSeekPositions(seekTargetUs, leftPosition, rightPosition, leftTimeUs, rightTimeUs).first.position;
                            input.resetPeekPosition();
                            return Extractor.RESULT_SEEK;
                        }
                        else {
                            //在容差内,跳过此cluster继续查找
                            input.resetPeekPosition();
                            input.skipFully((int) mkvElementOffset);
                            currentPos = curPos + mkvElementOffset;
                            continue;
                        }
                    }
                } else {
                    // A missing or oversized timecode also skips the cluster rather than ending
                    // the seek.
                    ExoDebug.debugLog("ContentLenSeek: Peek Timecode fail");
                    input.resetPeekPosition();
                    input.skipFully((int)mkvElementOffset);
                    currentPos = curPos + mkvElementOffset;
                    continue;
                }
            }
            else {
                ++currentPos;
                input.skipFully(1);
            }
        }
        ExoDebug.debugLog("ContentLenSeek: Can't found cluster to end!");
        seekPositionOut.position = 0;
        finishSeeking();
        return Extractor.RESULT_SEEK;
    }

    /**
     * Binary search over a list sorted by comparator, returning the match index or -(insertion
     * point); a match at 0 and an insertion point of 0 both return 0.
     */
    private <T> int indexedBinarySearch(List<? extends T> list, T key, Comparator<? super T> comparator) {
        int low = 0;
        int high = list.size() - 1;

        while (low <= high) {
            int mid = (low + high) >>> 1;
            T midVal = list.get(mid);
            int cmp = comparator.compare(midVal, key);

            if (cmp < 0)
                low = mid + 1;
            else if (cmp > 0)
                high = mid - 1;
            else
                return mid; // key found
        }
        return -(low);  // key not found
    }

    private void finishSeeking() {
        seekTargetUs = C.TIME_UNSET;
    }

    public void setSeekTargetUs(long timeUs) {
        seekTargetUs = timeUs;
    }

    /**
     * seekTargetUs doubles as the seeking flag, with C.TIME_UNSET meaning idle.
     */
    public boolean isSeeking() {return seekTargetUs != C.TIME_UNSET;}

    private final ArrayList<SeekPoint> internalSeekmap = new ArrayList<>();
    private final Comparator<SeekPoint> comparator = new Comparator<SeekPoint>() {
        @Override
        public int compare(SeekPoint o1, SeekPoint o2) {
            return Long.compare(o1.timeUs, o2.timeUs);
        }
    };

    private final long durationUs;
    private final long startPosition;
    private final long endPosition;
    private long seekTargetUs = C.TIME_UNSET;

    /**
     * A cluster up to 30 s after the target is accepted and one up to 40 s before it is passed
     * over; beyond either, the range is re-interpolated.
     */
    private static final long TOLERANCE_BACKWARD_US = 30000000;
    private static final long TOLERANCE_FORWARD_US = 40000000;

    private static final boolean DEBUG = false;
}

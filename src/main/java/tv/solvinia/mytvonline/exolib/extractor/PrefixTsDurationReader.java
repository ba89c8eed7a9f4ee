/*
 * Works out the duration of a finite transport-stream input and whether its PCR wraps around, with
 * the duration given up front in milliseconds. The extractor calls readDuration again and again,
 * and each call does one step. The first step peeks the start of the input for a first PCR. The
 * next step seeks to a center offset and peeks there for a center PCR. The last step derives a
 * center PTS, sets the overflow flag and primes pcrAdjuster. finishDuration ends every path and
 * clears the buffer, and isDurationReadFinished tells the caller when to stop calling.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.regex.Pattern;

import tv.solvinia.mytvonline.exolib.util.TsUtil;

public class PrefixTsDurationReader extends OverflowTsDurationReader {
    private static final int TS_PACKET_SIZE = 188;
    /**
     * One probe window is 1100 packets of 188 bytes, which is 206,800 bytes. Retry n reads (n + 1)
     * windows from the same start, capped by the data available.
     */
    private static final int TS_PACKET_COUNT = 1100;

    /**
     * A retry counter must go above this value before a search gives up. That allows the first
     * read plus three retries, at 206,800, 413,600, 620,400 and 827,200 bytes.
     */
    private static final int MAX_PCR_RETRY_COUNT = 2;

    /**
     * Upper limit, in the same millisecond unit as duration, that the constructor accepts.
     */
    private static final long MAX_DURATION = 432720000L;

    // /timeshift/<a>/<b>/<number>/yyyy-MM-dd:HH-mm/<name>.ts
    public static final Pattern TIMESHIFT_PATTERN = Pattern.compile("/timeshift/.+/.+/(\\d+)/\\d\\d\\d\\d-\\d\\d-\\d\\d:\\d\\d-\\d\\d/.+\\.ts");

    // input
    public final long duration;
    /**
     * The only value ofUri compares against.
     */
    public final Uri uri;

    // output
    public final TimestampAdjuster pcrAdjuster;


    // reading
    public final ParsableByteArray buffer;

    // states
    public long contentLength;

    /**
     * Set true when the center search ends, whether or not it succeeded. After a failed search
     * centerPcr is left at C.TIME_UNSET, and readDuration checks for that.
     */
    public boolean centerPcrFound;
    public long centerPcr;
    public int centerPcrRetries;

    /**
     * Same convention as the center fields: found means the search ended, and firstPcr keeps
     * C.TIME_UNSET when no PCR was read.
     */
    public boolean firstPcrFound;
    public long firstPcr;
    public int firstPcrRetries;

    /**
     * Set only by finishDuration. The caller stops calling readDuration once this is true.
     */
    public boolean durationRead;

    /**
     * Set when the derived center PTS is larger than the first PCR.
     */
    public boolean overflowDetected;
    public long centerPts;


    /**
     * Rejects a duration of zero or less, or one above MAX_DURATION, with
     * IllegalArgumentException. Otherwise readDuration would divide by a zero duration and
     * calcTimeToOffset could misbehave.
     */
    public PrefixTsDurationReader(long duration, Uri uri) {
        this.uri = uri;
        this.pcrAdjuster = new TimestampAdjuster(0);

        this.firstPcr = C.TIME_UNSET;
        this.centerPts = C.TIME_UNSET;
        this.buffer = new ParsableByteArray();

        if (duration <= 0 || duration > MAX_DURATION)
            throw new IllegalArgumentException("Illegal duration = " + duration);
        this.duration = duration;
    }

    @Override
    public boolean ofUri(Uri uri) {
        // A reader built with a null uri never matches any uri.
        return this.uri != null && this.uri.equals(uri);
    }

    /**
     * Shared exit for every path of the state machine. It drops the probe bytes, marks the read as
     * finished and rewinds peeking so nothing peeked here is left pending. It returns
     * RESULT_CONTINUE so the extractor keeps going from its current position.
     */
    public final int finishDuration(ExtractorInput input) {
        buffer.reset(Util.EMPTY_BYTE_ARRAY);
        durationRead = true;
        input.resetPeekPosition();
        if (logger.isEnableI()) {
            logger.i("Finish duration");
        }
        return Extractor.RESULT_CONTINUE;
    }

    @Override
    public long calcTimeToOffset(long usToNext) {
        // Uses a constant byte rate of bytes per millisecond, rounded down. For example,
        // 600,000,000 bytes over 600,000 ms gives 1000 bytes/ms, so 5,000,000 µs maps to 5000 ms ×
        // 1000 = 5,000,000 bytes. contentLength must already be set by readDuration, otherwise the
        // result is 0.
        long byterate = this.contentLength / this.duration;
        long bytesLeft = C.usToMs(usToNext);
        return bytesLeft * byterate;
    }

    @Override
    public long getDurationUs() {
        return duration * 1000L;
    }

    @Override
    public TimestampAdjuster getPcrTimestampAdjuster() {
        return pcrAdjuster;
    }

    @Override
    public boolean isDetectedOverflowPcr() {
        return overflowDetected;
    }

    @Override
    public boolean isDurationReadFinished() {
        return durationRead;
    }

    @Override
    public int readDuration(ExtractorInput input, PositionHolder seekPosition
            , int pcrPid) throws IOException {

        // With no usable PCR PID there is nothing to measure, so the reader finishes at once.
        if (pcrPid <= 0) {
            return finishDuration(input);
        }
        // The length is captured on the first call only and kept for calcTimeToOffset.
        if (contentLength == 0) {
            contentLength = input.getLength();
        }

        // Each call does at most one step and returns. The first PCR is found before the center
        // PCR.
        if (!firstPcrFound) {
            return readFirstPcr(input, pcrPid);
        }

        if (!centerPcrFound) {
            return readCenterPcr(input, seekPosition, pcrPid);
        }

        // Either search may have given up. Without both values no center or overflow can be
        // derived.
        if (centerPcr == C.TIME_UNSET || firstPcr == C.TIME_UNSET) {   // center PCR을 찾지 못한 경우 ... duration을 분석하지 않고 종료
            return finishDuration(input);
        }

        // Half the duration converted to PTS units. It is added to the PCR read at the middle of
        // the file, as the next comment describes.
        long calculatedCenterPcr = TsUtil.usToPts(duration * 1000) / 2;
        // centerPcr은 Duration의 중간 위치에서 찾은 값.
        // 실제 Centter Pcr = centerPcr + calculatedCenterPcr

        centerPts = centerPcr + calculatedCenterPcr;
        // Wraps the sum back into the 33-bit range. For example, 8,589,934,600 becomes 8.
        if (centerPts >= 8589934592L) {    // 2^33, PTS wrap-around
            centerPts = centerPts - 8589934592L;
        }
        // If the center value is above the first PCR, the wrapped sum has come out larger than the
        // start.
        if (centerPts > firstPcr) {     // Overflow pcr인 경우 처리.
            overflowDetected = true;
        }
        // Order matters. The first call fixes the adjuster's offset from firstPcr, and the second
        // then moves its last timestamp to the center value.
        pcrAdjuster.adjustTsTimestamp(firstPcr);
        pcrAdjuster.adjustTsTimestamp(centerPts);

        if (logger.isEnableI()) {
            logger.i("=== Detecting Prefix Duration ===");
        }
        if (overflowDetected) {
            if (logger.isEnableI()) {
                logger.i("=== Detecting Overflow Duration ===");
            }
        }
        if (logger.isEnableI()) {
            logger.i("=== Duration (%d, %dmin) ===", (long)duration, duration/60000);
        }

        return finishDuration(input);
    }

    /**
     * Peeks from the current input position without consuming, so a later read still starts from
     * the same place. It returns RESULT_CONTINUE whether or not a PCR was found; on failure
     * firstPcrFound is set but firstPcr stays unset.
     */
    public final int readFirstPcr(ExtractorInput input, int pcrPid) throws IOException {
        final long inputLength = input.getLength();

        // Find the first PCR
        int readLength = (int) Math.min(TS_PACKET_COUNT * TS_PACKET_SIZE, inputLength);

        buffer.reset(readLength);
        input.resetPeekPosition();
        input.peekFully(buffer.getData(), 0, readLength);
        // The first attempt uses findFirstPcr. Every retry uses findPcr on a larger window.
        firstPcr = findFirstPcr(buffer, pcrPid);

        while (firstPcr == C.TIME_UNSET) {  // 발견 하지 못한 경우 Auto로 Retry
            if (firstPcrRetries > MAX_PCR_RETRY_COUNT) {
                logger.e("readFirstPcrValue reached to END.");
                firstPcrRetries = 0;
                firstPcrFound = true;
                return Extractor.RESULT_CONTINUE;
            }
            logger.w("Can't found First PCR");
            firstPcrRetries += 1;
            // Retry 1 reads 2 × 206,800 = 413,600 bytes, unless the input is shorter than that.
            readLength = (int) Math.min(TS_PACKET_COUNT * TS_PACKET_SIZE * (firstPcrRetries + 1), inputLength);

            buffer.reset(readLength);
            input.resetPeekPosition();
            input.peekFully(buffer.getData(), 0, readLength);
            firstPcr = findPcr(buffer, pcrPid);
        }
        if (logger.isEnableD()) {
            logger.d("first pts %d at %d/%d", firstPcr, buffer.getPosition(), readLength);
        }
        // Found
        firstPcrFound = true;
        firstPcrRetries = 0;
        return Extractor.RESULT_CONTINUE;
    }

    /**
     * First makes sure the input is positioned at the center offset, returning RESULT_SEEK when it
     * is not. The extractor is expected to seek and call again, and that call then peeks there. A
     * missing PCR grows the window. If that also fails, the bytes still in the peek buffer are
     * used to find a different PCR PID.
     */
    public final int readCenterPcr(ExtractorInput input, PositionHolder seekPosition, int pcrPid) throws IOException {
        final long inputLength = input.getLength();
        long filePosition;
        int readLength = (int) Math.min(TS_PACKET_COUNT * TS_PACKET_SIZE, inputLength);

        // calculate center position
        if (inputLength > (readLength * 2)) {
            filePosition = inputLength / 2;
        } else {
            filePosition = inputLength - readLength;
        }

        // The seek target is set here, and the call after the seek finds the position equal and
        // goes on to peek.
        if (input.getPosition() != filePosition) {
            seekPosition.position = filePosition;
            return Extractor.RESULT_SEEK;
        }

        // Find the Center PCR
        buffer.reset(readLength);
        input.resetPeekPosition();
        input.peekFully(buffer.getData(), 0, readLength);
        centerPcr = findPcr(buffer, pcrPid);

        while (centerPcr == C.TIME_UNSET) {  // 발견 하지 못한 경우 Auto로 Retry
            if (centerPcrRetries > MAX_PCR_RETRY_COUNT) {   //Failed
                logger.e("readCenterPcrFailCount reached to END.");

                // After the retries are used up, the peek buffer's remaining bytes are handed to
                // TsUtil.TsStreamAnalyzer to find which PID actually carries the PCR.
                int peekLen = (int)input.getPeekBufferLength();
                // 발견 실패, PeekBuffer에 남은 데이터로 PCR PID를 다시 분석
                if (peekLen > 0) {
                    buffer.reset(peekLen);
                    input.resetPeekPosition();
                    long peekRead = input.peekFully(buffer.getData(), 0, peekLen, true) ? peekLen : 0;
                    if (peekRead > 0) {
                        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer.getData(), 0, (int) peekRead);
                        TsUtil.TsStreamAnalyzer analyzer = new TsUtil.TsStreamAnalyzer();

                        analyzer.consume(byteBuffer);
                        // 0x1FFF in the analyzer's pcrPid is treated as no PID found. In that case
                        // the same bytes are fed once more from the start.
                        if (analyzer.pcrPid == 0x1FFF) {           // 못 찾은 경우 한번만 반복
                            if (logger.isEnableD()) {
                                logger.d("Try second consume");
                            }
                            ((Buffer) byteBuffer).position(0);
                            analyzer.consume(byteBuffer);
                        }

                        if (analyzer.pcrPid != 0x1FFF) {
                            // 발견된 경우 다시 Seek
                            if (logger.isEnableI()) {
                                logger.i("Retry read lastPcr with new pcrPid(0x%x)", analyzer.pcrPid);
                            }
                            // Restarts the center search with the discovered PID. The current
                            // input position already equals the center offset, so no new seek is
                            // requested.
                            return readCenterPcr(input, seekPosition, analyzer.pcrPid);
                        }
                        logger.w("Can't read center PCR");
                    }
                }

                // Gives up. centerPcr stays C.TIME_UNSET, so readDuration will finish without a
                // duration result.
                centerPcrRetries = 0;
                centerPcrFound = true;
                return Extractor.RESULT_CONTINUE;
            }
            logger.w("Can't found Center PCR");

            centerPcrRetries += 1;
            // The window is capped by the bytes between the center offset and the end, so the peek
            // does not run past the end of the input.
            readLength = (int) Math.min(TS_PACKET_COUNT * TS_PACKET_SIZE * (centerPcrRetries + 1), inputLength - filePosition);

            buffer.reset(readLength);
            input.resetPeekPosition();
            input.peekFully(buffer.getData(), 0, readLength);

            if (logger.isEnableD()) {
                logger.d("New try PCR pcrPid(0x%x), packet length=%d", pcrPid, buffer.limit());
            }

            centerPcr = findPcr(buffer, pcrPid);
        }
        if (logger.isEnableD()) {
            logger.d("Center pts %d at %d/%d", centerPcr, buffer.getPosition(), readLength);
        }

        // Found
        centerPcrFound = true;
        centerPcrRetries = 0;
        return Extractor.RESULT_CONTINUE;
    }
}

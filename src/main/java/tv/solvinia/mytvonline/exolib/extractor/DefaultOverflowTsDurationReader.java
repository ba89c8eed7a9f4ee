/*
 * Works out the duration of a TS input from its PCR values as a step-by-step state machine. Each
 * readDuration call either asks for a seek or returns continue, and it is called again at the
 * requested position until resetReadState sets durationReady. The last PCR is searched first, in
 * blocks that grow at the end of the input, and then the first PCR, in blocks that grow from
 * offset 0. If the two PCRs are reversed, jump too far or give a byte count far from the expected
 * one, an overflow is assumed, and a PCR read near the middle gives a doubled half-span estimate
 * instead. All stages share pcrBuffer, the retry counters and the flags, and the recorded length
 * and duration later drive calcTimeToOffset.
 */
package tv.solvinia.mytvonline.exolib.extractor;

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
import java.util.ArrayList;

import tv.solvinia.mytvonline.exolib.util.TsUtil;

public final class DefaultOverflowTsDurationReader extends OverflowTsDurationReader {
    /**
     * Converts PCR values to microseconds. It keeps state between calls, and each use below
     * adjusts firstPcr before lastPcr.
     */
    public final TimestampAdjuster pcrTimestampAdjuster;

    /**
     * Scratch buffer used by every search. It is reset to the needed size before each peek or read
     * and emptied by resetReadState.
     */
    public final ParsableByteArray pcrBuffer;

    public final boolean liveMode;
    /**
     * Both limits are compared with '>' after a failure, so a search can widen one more time than
     * the limit before it gives up.
     */
    public final int maxFirstPcrRetries;
    public final int maxLastPcrRetries;

    /**
     * Stays C.TIME_UNSET if every widened search fails, and readDuration then ends without
     * computing a duration.
     */
    public long firstPcr;
    public int firstPcrRetryCount;

    // 마지막 PCR 찾기
    public long lastPcr;
    /**
     * PCR PID reported by the stream analyzer when the requested PID gave no last PCR. Together
     * with retryWithLastPcrPid it serves as the fallback PID in the middle-block search.
     */
    public int lastPcrPid;
    /**
     * Start offset of the tail block being searched. 0 means not yet set, so the first call places
     * it at the length minus the block size.
     */
    public long lastPcrSearchPosition;
    public int lastPcrRetryCount;
    public boolean retryWithLastPcrPid;

    // Reading State
    public boolean firstPcrRead;
    public boolean lastPcrRead;
    /**
     * Set only by resetReadState and reported by isDurationReadFinished.
     */
    public boolean durationReady;

    // Calculated Duration
    public long durationUs;

    // Storing other values
    public boolean overflowDetected;
    public long contentLength;
    public long expectedDuration;
    /**
     * Offset of the block read in stage 3: half the length minus one block, as set by
     * seekForOverflow.
     */
    public long sequenceSearchPosition;
    /**
     * Any value other than C.TIME_UNSET, 0 included, makes the next readDuration call finish with
     * the overflow estimate.
     */
    public long sequenceResolvedPcr;
    public long sequenceStartPts;
    public long sequenceLength;

    public DefaultOverflowTsDurationReader(boolean liveMode) {
        // Live mode allows 1 first-PCR retry and 0 last-PCR retries. Otherwise the limits are 11
        // and 10.
        this(liveMode,
                liveMode ? (1) : (10 + 1),
                liveMode ? (0) : (10));
    }

    public DefaultOverflowTsDurationReader(boolean liveMode, int maxFirstPcrRetries, int maxLastPcrRetries) {
        this.liveMode = liveMode;
        this.maxFirstPcrRetries = maxFirstPcrRetries;
        this.maxLastPcrRetries = maxLastPcrRetries;

        pcrTimestampAdjuster = new TimestampAdjuster(0);
        firstPcr = C.TIME_UNSET;
        lastPcr = C.TIME_UNSET;
        sequenceResolvedPcr = C.TIME_UNSET;
        durationUs = C.TIME_UNSET;
        pcrBuffer = new ParsableByteArray();

        lastPcrRetryCount = 0;
        firstPcrRetryCount = 0;
    }

    @Override
    public void setExpectedDuration(long expectedDuration) {
        this.expectedDuration = expectedDuration;
    }

    @Override
    public int readDuration(ExtractorInput input, PositionHolder positionHolder, int durationPcrPid) throws IOException {
        long position;

        // A non-positive PID skips every search and ends reading at once, without computing a
        // duration.
        if (durationPcrPid <= 0) {
            return resetReadState(input);
        }

        // Stage 1 : 마지막 PCR 을 읽어온다.
        if (!lastPcrRead) {
            return readLastPcr(input, positionHolder, durationPcrPid);
        }

        // An input that reports length 0 and has no last PCR cannot be measured, so reading ends.
        if (input.getLength() == 0 && lastPcr == C.TIME_UNSET) {
            return resetReadState(input);
        }

        // Stage 2 : 첫번째 PCR 을 읽어온다.
        if (!firstPcrRead) {
            return readFirstPcr(input, positionHolder, durationPcrPid);
        }

        if (firstPcr == C.TIME_UNSET) {
            return resetReadState(input);
        }

        // Stage X : 듀레이션 값이 정상인지 확인을 한다.
        if (!overflowDetected) {
            // Plausibility check: the adjusted PCR span in seconds, multiplied by
            // expectedDuration, is compared with the content length. Example: a length of
            // 100,000,000 against 10,000,000 expected; 10,000,000 × 2.8 = 28,000,000 is below the
            // length, so an overflow is assumed.
            position = input.getLength();
            long timeA = pcrTimestampAdjuster.adjustTsTimestamp(firstPcr);
            long timeB = pcrTimestampAdjuster.adjustTsTimestamp(lastPcr);
            timeB -= timeA;
            timeB = toSeconds(timeB);
            timeB *= expectedDuration;

            if (logger.isEnableD())
                logger.d("on checkingIllegalDuration: contentLength=%d, expectedBytes=%d", position, timeB);

            if ((position > timeB)
                    ? ((long) (timeB * 2.8f) < position)
                    : ((long) (position * 2.8f) < timeB)
            ) {
                if (logger.isEnableD()) logger.d("Detect Illegal duration");
                overflowDetected = true;
                // overflowDetected is now set, so seekForOverflow always asks for a seek to the
                // middle block.
                return seekForOverflow(firstPcr, lastPcr, input.getLength(), positionHolder, true);
            }
        }

        // Stage X2 : OverflowDetection 인지 확인해서 OverflowRead
        if (!overflowDetected || sequenceResolvedPcr != C.TIME_UNSET) {
            if (overflowDetected) {
                durationUs = durationUs + (durationUs / 20);

                if (logger.isEnableI()) {
                    logger.i("=== Detecting Overflow Duration ===");
                }
            } else {
                if (logger.isEnableI()) {
                    logger.i("PCRs %d(%d), %d(%d)", firstPcr, convertToTimeUs(firstPcr) / 1000000, lastPcr, convertToTimeUs(lastPcr) / 1000000);
                }

                long timeA = pcrTimestampAdjuster.adjustTsTimestamp(firstPcr);
                long timeB = pcrTimestampAdjuster.adjustTsTimestamp(lastPcr);

                if (logger.isEnableI()) logger.i("Position %d, %d", (timeA / 1000000), (timeB / 1000000));

                durationUs = timeB - timeA;

                if (logger.isEnableI()) {
                    logger.i("=== Detecting Normal Duration ===");
                }
            }

            if (logger.isEnableI()) {
                logger.i("=== Duration (%d, %dmin) ===", C.usToMs(durationUs), (toSeconds(durationUs) / 60));
            }

            // Live streams report at least 60,000,000 µs once a duration is known.
            if (liveMode && durationUs != C.TIME_UNSET) {
                durationUs = Math.max(durationUs, 60000000L);
            }

            return resetReadState(input);
        }

        // Stage 3 : 시퀀스 읽어옴
        position = sequenceSearchPosition;
        // Stage 3 only runs when the input sits at sequenceSearchPosition. Otherwise the else
        // branch seeks there, and the next call comes back here.
        int packSize = (int) Math.min(206800L, sequenceLength);
        if (input.getPosition() == position) {
            if (logger.isEnableD()) logger.d("readSequence : [%d | %d | %d]", sequenceStartPts, sequenceSearchPosition, sequenceLength);

            // The peek position is reset only here, so each pass of the loop peeks the next
            // packSize bytes. The scan stops once the bytes covered would exceed sequenceLength.
            input.resetPeekPosition();
            int seek = 0;
            long startPcr = C.TIME_UNSET;
            // Local flag, separate from the field of the same name. It turns true when the PCR
            // came from lastPcrPid, which steers the result into the branches below that do not
            // use firstPcr.
            boolean lastPcrRead = false;
            do {
                seek += packSize;
                if (seek > sequenceLength) break;

                pcrBuffer.reset(packSize);
                input.peekFully(pcrBuffer.getData(), 0, packSize);
                startPcr = findFirstPcr(pcrBuffer, durationPcrPid);

                if (retryWithLastPcrPid && lastPcrPid != 0 && startPcr == C.TIME_UNSET) {
                    if (logger.isEnableD()) logger.d("try read PCR value by lastPcrPid");
                    pcrBuffer.setPosition(0);
                    startPcr = findFirstPcr(pcrBuffer, lastPcrPid);

                    if (startPcr != C.TIME_UNSET) {
                        // Update
                        lastPcrRead = true;
                    }
                }

            } while (startPcr == C.TIME_UNSET);

            // No PCR was found within sequenceLength, so reading ends with durationUs unchanged.
            if (startPcr == C.TIME_UNSET) {
                return resetReadState(input);
            }

            if (logger.isEnableD()) logger.d("start read sequential first PCR = %d", startPcr);

            // Each half of the content is estimated as the span on one side of the middle PCR,
            // doubled. Example: first 1000, middle 4000, last 10000 give dur0 3000 and durX 6000.
            // 3000 × 2 is not below 6000, so the duration becomes twice durX converted to µs.
            if (startPcr > firstPcr && !lastPcrRead) {
                if (lastPcr > firstPcr) {
                    long dur0 = startPcr - firstPcr;
                    long durX = lastPcr - startPcr;

                    if (dur0 * 2 < durX) {
                        durationUs = convertToTimeUs(dur0) * 2;
                        sequenceResolvedPcr = startPcr;
                    } else {
                        durationUs = convertToTimeUs(durX) * 2;
                        sequenceResolvedPcr = 0;
                    }

                    positionHolder.position = 0;
                    // This return skips the non-live check. sequenceResolvedPcr is now set, so the
                    // next call goes to stage X2.
                    return Extractor.RESULT_CONTINUE;
                } else {
                    durationUs = convertToTimeUs(startPcr - firstPcr) * 2;
                    sequenceResolvedPcr = startPcr;
                }
            } else if (startPcr > lastPcr) {
                if (logger.isEnableI()) logger.i("Recursive Overflow!");
                durationUs = convertToTimeUs(lastPcr) * 2;
                sequenceResolvedPcr = 0;
            } else {
                // Otherwise the second half, lastPcr minus the middle PCR, is doubled. The value 0
                // marks the middle PCR as resolved.
                durationUs = convertToTimeUs(lastPcr - startPcr) * 2;
                sequenceResolvedPcr = 0;
            }

            // Non-live check: consumes 206,800-byte blocks from the current position. It stops
            // once eight rising PCRs are collected, a PCR goes backwards or no whole block is
            // left.
            if (!liveMode) {
                ArrayList<Long> pcrList = new ArrayList<>();
                int packCount = 0;
                while (pcrList.size() < 8 && input.getPosition() + 206800 <= input.getLength()) {
                    pcrBuffer.reset(206800);
                    input.resetPeekPosition();
                    input.readFully(pcrBuffer.getData(), 0, 206800);

                    // packCount also counts blocks without a PCR, so the estimate below scales by
                    // every byte read.
                    packCount ++;

                    long pcr = findFirstPcr(pcrBuffer, durationPcrPid);
                    if (pcr == C.TIME_UNSET) {
                        continue;
                    }

                    if (pcrList.size() > 0) {
                        long last = pcrList.get(pcrList.size() - 1);
                        if (last > pcr) {
                            logger.w("Illegal sequence PTS");
                            break;
                        }
                    }

                    pcrList.add(pcr);
                }

                if (pcrList.size() > 1) {
                    long first = pcrList.get(0);
                    long last = pcrList.get(pcrList.size() - 1);
                    long duration = last - first;

                    // The byte-rate estimate is (length / bytes read) × converted PCR span, with
                    // the integer division done first. Example: a length of 206,800,000 and 8
                    // blocks read (1,654,400 bytes) give 125, so a 2,000,000 µs span gives
                    // 250,000,000 µs.
                    long durationUsFromFileLength = (206800 * packCount);
                    durationUsFromFileLength = input.getLength() / durationUsFromFileLength;
                    durationUsFromFileLength *= convertToTimeUs(duration);

                    if (logger.isEnableD())
                        logger.i("cycle(%d) duration = %d, durationUsFromFileLength = %d",
                                pcrList.size(), durationUs, durationUsFromFileLength);

                    // The byte-rate estimate replaces durationUs only with at least four PCRs, and
                    // only when the two differ by more than a factor of 3 either way.
                    if (pcrList.size() > 3) {
                        if (durationUs > durationUsFromFileLength * 3) {
                            durationUs = durationUsFromFileLength;
                            logger.i("Overwrite from durationUsFromFileLength");
                        } else if (durationUs * 3 < durationUsFromFileLength) {
                            durationUs = durationUsFromFileLength;
                            logger.i("Overwrite from durationUsFromFileLength");
                        }
                    }
                }
            }

            // Every path that reaches here has set sequenceResolvedPcr, so the next call finishes
            // in stage X2.
            positionHolder.position = 0;
            return Extractor.RESULT_CONTINUE;
        } else {
            // The input is not yet at the middle block, so this asks for a seek there, and the
            // next call runs stage 3.
            positionHolder.position = position;
            return Extractor.RESULT_SEEK;
        }
    }

    @Override
    public TimestampAdjuster getPcrTimestampAdjuster() {
        // Returns null only when an overflow was detected and the search offset is negative.
        // Otherwise it returns the shared adjuster.
        if (overflowDetected && 0 > sequenceSearchPosition) {
            if (logger.isEnableD()) logger.d("Second Time Adjust");
            return null;
        } else {
            if (logger.isEnableD()) logger.d("First Time Adjust");
            return pcrTimestampAdjuster;
        }
    }

    @Override
    public boolean isDurationReadFinished() {
        return durationReady;
    }

    @Override
    public boolean isDetectedOverflowPcr() {
        // True only once reading has finished with an overflow detected.
        return durationReady && overflowDetected;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public long calcTimeToOffset(long ms) {
        if (logger.isEnableI()) {
            logger.i("contentLen = %d, duration=%d, time=%d",
                    contentLength, C.usToMs(durationUs), ms);
        }

        // Bytes per millisecond, from integer division, times the requested time. The argument
        // goes through C.usToMs just like durationUs, and contentLength comes from resetReadState.
        // Example: 600,000,000 bytes over 600,000 ms give 1000, so 30,000,000 µs maps to offset
        // 30,000,000.
        return (contentLength / C.usToMs(durationUs)) * C.usToMs(ms);
    }

    /**
     * Finds the first PCR. It must be read at input position 0, so from any other position the
     * call only asks for a seek there. After that, seekForOverflow decides whether the middle of
     * the input needs checking.
     */
    private int readFirstPcr(ExtractorInput input, PositionHolder positionHolder, int durationPcrPid) throws IOException {
        int ret;

        long length = input.getLength();
        int packSize = (int) Math.min(206800L, length);
        long currentPosition = input.getPosition();
        if (currentPosition == 0) {
            int maxRetry = maxFirstPcrRetries;

            // First Pcr
            pcrBuffer.reset(packSize);

            input.resetPeekPosition();
            input.peekFully(pcrBuffer.getData(), 0, packSize);
            firstPcr = findFirstPcr(pcrBuffer, durationPcrPid);

            // Each retry widens the peeked range from offset 0 by one block (206,800, then 413,600
            // bytes and so on), capped at the length. Once the counter passes maxFirstPcrRetries,
            // firstPcr stays unset and firstPcrRead is set, so readDuration ends reading.
            while (firstPcr == C.TIME_UNSET) {
                if (firstPcrRetryCount > maxRetry) {
                    logger.e("readFirstPcrValue reached to END.");
                    firstPcrRetryCount = 0;
                    firstPcrRead = true;
                    return Extractor.RESULT_CONTINUE;
                }

                logger.w("Can't found First PCR(0x%x) to %d", durationPcrPid, packSize);

                // Widen the searched range from the start of the input
                firstPcrRetryCount ++;
                packSize = (int) Math.min(206800 * (firstPcrRetryCount + 1), length);
                pcrBuffer.reset(packSize);
                input.resetPeekPosition();
                input.peekFully(pcrBuffer.getData(), 0, packSize);

                firstPcr = findFirstPcr(pcrBuffer, durationPcrPid);
            }

            if (logger.isEnableD()) logger.d("first pts %d at %d/%d", firstPcr, pcrBuffer.getPosition(), packSize);

            firstPcrRead = true;
            firstPcrRetryCount = 0;
            // Runs only when the tail search produced no last PCR.
            if (lastPcr == C.TIME_UNSET) {
                // Estimate the last PCR from the PCR distance of the next block
                int firstPcrPosition = pcrBuffer.getPosition();
                pcrBuffer.setPosition(0);
                // The next block is peeked right after the first one. The length is divided by the
                // byte gap between the buffer positions the two searches left, giving the number
                // of such gaps, and lastPcr is extrapolated from that. Example: a length of
                // 10,000,000 and a 100,000-byte gap give 100, so a step of 9,000 yields firstPcr +
                // 101 × 9,000. The contentLength used here is a local, not the field.
                input.peekFully(pcrBuffer.getData(), 0, packSize);

                long tmp = findFirstPcr(pcrBuffer, durationPcrPid);

                if (logger.isEnableD()) logger.d("next pts %d at %d/%d", tmp, pcrBuffer.getPosition() + packSize, packSize * 2);

                if (tmp != C.TIME_UNSET) {
                    long contentLength = length / (pcrBuffer.getPosition() + packSize - firstPcrPosition);
                    long duration = tmp - firstPcr;
                    if (logger.isEnableD()) logger.d("total pts %d - %d", contentLength, duration);
                    lastPcr = firstPcr + ((contentLength + 1) * duration);
                }
            }

            // overflowDetected may already be set by the last-PCR fallback, and in that case this
            // seeks to the middle block even when the PCRs look normal.
            ret = seekForOverflow(firstPcr, lastPcr, length, positionHolder, false);
        } else {
            // The first PCR is searched from the start of the input
            positionHolder.position = 0;
            ret = Extractor.RESULT_SEEK;
        }

        return ret;
    }

    /**
     * Searches for the last PCR in a block that ends at the end of the input, growing the block by
     * 206,800 bytes per retry. Every new start needs a seek, so the call returns RESULT_SEEK and
     * readDuration calls it again at that offset.
     */
    public final int readLastPcr(ExtractorInput input, PositionHolder posHolder, int durationPcrPid) throws IOException {
        int ret;
        long length = input.getLength();
        int packSize = (int) Math.min((lastPcrRetryCount + 1) * 206800, length);

        // init
        if (lastPcrSearchPosition == 0) {
            // Because 0 also means unset, a block that starts at offset 0 is simply placed at 0
            // again.
            lastPcrSearchPosition = length - packSize;
        }

        long currentPosition = input.getPosition();
        if (currentPosition == lastPcrSearchPosition) {
            // Last PCR
            pcrBuffer.reset(packSize);
            if (logger.isEnableD()) logger.d("readLastPcrValue : %d/%d, bytetoSearch=%d", input.getPosition(), length, packSize);

            input.resetPeekPosition();
            input.peekFully(pcrBuffer.getData(), 0, packSize);

            lastPcr = findLastPcr(pcrBuffer, durationPcrPid);
            if (lastPcr != C.TIME_UNSET) {
                // Stop read last pcr
                lastPcrRead = true;
                // Reset Retry Count
                lastPcrRetryCount = 0;

                if (logger.isEnableD()) logger.d("End Read LastPcrValue - %d", lastPcr);

                ret = Extractor.RESULT_CONTINUE;
            } else {
                logger.w("Can't found last PCR, Retry Last PCR");

                // After more than maxLastPcrRetries failures, the bytes still held in the peek
                // buffer are analyzed for a PCR PID.
                if (lastPcrRetryCount > maxLastPcrRetries) {
                    logger.e("Fail found last PCR(%d)", lastPcrRetryCount);

                    // Look for another PCR PID in the data left in the peek buffer
                    int remainLength = (int) input.getPeekBufferLength();
                    if (remainLength > 0) {
                        pcrBuffer.reset(remainLength);
                        input.resetPeekPosition();
                        remainLength = input.peekFully(pcrBuffer.getData(), 0, remainLength, true) ? remainLength : 0;
                        if (remainLength > 0) {
                            ByteBuffer byteBuffer = ByteBuffer.wrap(pcrBuffer.getData(), 0, remainLength);
                            TsUtil.TsStreamAnalyzer analyzer = new TsUtil.TsStreamAnalyzer();
                            analyzer.consume(byteBuffer);
                            // An analyzer value of 8191 is treated as no PID found here, so the
                            // same bytes are consumed once more.
                            if (analyzer.pcrPid == 8191) {
                                if (logger.isEnableD()) logger.d("Try second consume");
                                ((Buffer) byteBuffer).position(0);
                                analyzer.consume(byteBuffer);
                            }

                            short pcrPid = analyzer.pcrPid;
                            // A different PID switches the search to it. overflowDetected forces
                            // the middle-block check later, and the recursive call runs this
                            // search again with the retry count unchanged.
                            if (pcrPid != 8191 && pcrPid != durationPcrPid) {
                                retryWithLastPcrPid = true;
                                overflowDetected = true;
                                sequenceLength = length;
                                lastPcrPid = pcrPid;
                                if (logger.isEnableI()) logger.i("Retry read lastPcr with new pcrPid(0x%x)", lastPcrPid);
                                return readLastPcr(input, posHolder, lastPcrPid);
                            }

                            logger.w("Can't read Last PCR");
                        }
                    }

                    // Stop read last pcr
                    lastPcrRead = true;
                    return Extractor.RESULT_CONTINUE;
                }

                // Widens by one block and moves the start back so the block still ends at the end
                // of the input. Example: after the first failure, 413,600 bytes are read starting
                // at length minus 413,600.
                lastPcrRetryCount ++;
                packSize = (int) Math.min(206800 * ((lastPcrRetryCount + 1)), length);

                // Retry Last PCR
                lastPcrSearchPosition = length - packSize;
                posHolder.position = lastPcrSearchPosition;

                ret = Extractor.RESULT_SEEK;
            }
        } else {
            // First Search is required and Retry
            posHolder.position = lastPcrSearchPosition;

            ret = Extractor.RESULT_SEEK;
        }

        return ret;
    }

    /**
     * Ends reading: it frees the buffer, marks the duration ready and records the content length
     * that calcTimeToOffset uses.
     */
    public final int resetReadState(ExtractorInput input) {
        pcrBuffer.reset(Util.EMPTY_BYTE_ARRAY);
        durationReady = true;
        System.currentTimeMillis();

        contentLength = input.getLength();

        input.resetPeekPosition();

        return Extractor.RESULT_CONTINUE;
    }

    public final int seekForOverflow(long first, long last, long contentLength, PositionHolder posHolder, boolean illegalDuration) {
        // Seek to the middle when an overflow is known, the PCRs are reversed or jump, or the check is forced
        boolean needSeek = overflowDetected;
        boolean updatePosition = true;
        if (!needSeek) {
            if (first > last) {
                needSeek = true;
            } else if (last - first > 3888000000L) {
                if (logger.isEnableI()) logger.i("Checking Jump PTS");
                needSeek = true;
            } else if (illegalDuration) {
                if (logger.isEnableI()) logger.i("Checking Force PTS");
                needSeek = true;
                // A forced check sets the search offset but leaves posHolder unchanged.
                updatePosition = false;
            }
        }

        if (!needSeek) {
            return Extractor.RESULT_CONTINUE;
        }

        overflowDetected = true;
        sequenceLength = contentLength;
        // Example: a length of 10,000,000 gives 5,000,000 − 206,800 = 4,793,200. Inputs shorter
        // than two blocks start at 0.
        sequenceSearchPosition = contentLength / 2;
        sequenceStartPts = C.TIME_UNSET;

        int packSize = (int) Math.min(206800L, sequenceSearchPosition);
        sequenceSearchPosition -= packSize;

        if (updatePosition) posHolder.position = sequenceSearchPosition;
        return Extractor.RESULT_SEEK;
    }
}

/*
 * Reads an MPEG transport stream one 188-byte packet per read call and hands each packet's payload
 * to the TsPayloadReader registered for its PID in the readers map. That map and the lock guarding
 * it are shared with the PsiMonitor and the DvbSiMonitor built in the constructor. init resets the
 * SI monitor, starts it with tuneUri and installs an inner SiListener that forwards scan results
 * to the listeners added through addListener. setTuneInformation must therefore run before init,
 * or the monitor is started with a null URI.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.net.Uri;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.extractor.ts.TsUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.locks.ReentrantLock;

import tv.solvinia.mytvonline.exolib.util.CloseableLock;
import tv.solvinia.mytvonline.exolib.util.Logger;

public final class DvbtScanExtractor implements Extractor {

    public static final int TS_SYNC_BYTE = 0x47;
    public static final int TS_PACKET_SIZE = 188;
    /**
     * 188 * 480 = 90240 bytes, refilled by read and compacted once less than one packet of room
     * remains after the read position.
     */
    private static final int BUFFER_SIZE = TS_PACKET_SIZE * 480;
    public static final Logger logger = new Logger("ExampleExo", "DvbtExtr");

    /**
     * Sums the bytes skipped before a sync byte while the packet found there is still incomplete,
     * and goes back to zero as soon as a whole packet follows the sync byte.
     */
    public int skippedBytes;

    public final ParsableByteArray buffer;
    /**
     * Keyed by PID; shared with both monitors, so every access here happens while holding lock.
     */
    public final SparseArray<TsPayloadReader> readers;
    /**
     * Last continuity_counter seen for each PID, used to drop duplicate packets and to detect
     * gaps.
     */
    public final SparseIntArray continuityCounters;
    public ExtractorOutput extractorOutput;

    public final PsiMonitor psiMonitor;
    public final DvbSiMonitor siMonitor;

    public final ReentrantLock lock = new ReentrantLock();
    public Uri tuneUri;
    public ArrayList<SiMonitor.SiListener> listeners;
    /**
     * Counts only the listeners actually added; the forwarding loops in SiListener stop at this
     * count.
     */
    public int listenerCount = 0;
    public int trackedPid;


    public DvbtScanExtractor() {
        this(new TimestampAdjuster(0L));
    }

    /**
     * Returns the same instance on every call, so the tune URI and listeners set on it reach the
     * player.
     */
    public static class DummyFactory implements ExtractorsFactory {
        public final DvbtScanExtractor extractor;

        public DummyFactory(DvbtScanExtractor extractor) {
            this.extractor = extractor;
        }

        @Override
        public Extractor[] createExtractors() {
            return new Extractor[] { this.extractor };
        }
    }

    public DvbtScanExtractor(TimestampAdjuster timestampAdjuster) {
        Collections.singletonList(timestampAdjuster);
        // The buffer starts with a limit of 0, so the first read call has to pull data from the
        // input.
        this.buffer = new ParsableByteArray(new byte[BUFFER_SIZE], 0);
        new SparseBooleanArray();
        new SparseBooleanArray();
        this.readers = new SparseArray<>();
        this.continuityCounters = new SparseIntArray();
        this.listeners = new ArrayList<>(1);
        this.trackedPid = -1;

        psiMonitor = new PsiMonitor(readers, lock, 65535);
        // The SI monitor is layered on the PSI monitor and uses the same readers map and lock.
        siMonitor = new DvbSiMonitor(psiMonitor, this.readers, this.lock);
        resetMonitor();
    }

    public final void resetMonitor() {
        siMonitor.reset();
    }

    public void addListener(SiMonitor.SiListener listener) {
        // A listener that is already registered, by equals, is ignored, so it is never notified
        // twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listenerCount++;
        }
    }


    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        byte[] scratch = buffer.getData();
        int numPacketsToPeek = 3;
        // Peeks 3 * 188 = 564 bytes into the buffer's own array; fewer bytes than that in the
        // input makes peekFully fail.
        input.peekFully(scratch, 0, TS_PACKET_SIZE * numPacketsToPeek);

        // Tries each offset within one packet length; for example, if bytes 5, 193 and 381 are all
        // 0x47, five bytes are skipped and the stream is accepted.
        for (int startPosFound = 0; startPosFound < TS_PACKET_SIZE; ++startPosFound) {
            // Verify that the positions 188 bytes apart all start with a sync byte.
            boolean tsSynced = true;
            for (int j = 0; j < numPacketsToPeek; ++j) {
                if (scratch[startPosFound + TS_PACKET_SIZE * j] != TS_SYNC_BYTE) {
                    tsSynced = false;
                    break;
                }
            }
            if (tsSynced) {
                input.skipFully(startPosFound);
                return true;
            }
        }
        return false;
    }

    @Override
    public void seek(long position, long timeUs) {
    }

    @Override
    public void init(ExtractorOutput output) {
        logger.i("on init()");
        extractorOutput = output;

        /* Reset Monitors */
        siMonitor.reset();
        /* Setup Monitors */
        siMonitor.init(2, tuneUri);
        /* Add service scan listener */
        siMonitor.setListener(new SiListener());
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        byte tsScratch[];
        ParsableByteArray buffer = this.buffer;
        long inputLength = input.getLength();
        int pktSize = TS_PACKET_SIZE;

        tsScratch = buffer.getData();
        // Shift the remaining bytes to the beginning of the buffer if there isn't enough data.
        if (BUFFER_SIZE - buffer.getPosition() < pktSize) {
            int bytesLeft = buffer.bytesLeft();
            if (bytesLeft > 0) {
                System.arraycopy(tsScratch, buffer.getPosition(), tsScratch, 0, bytesLeft);
            }
            buffer.reset(tsScratch, bytesLeft);
        }

        // Read more data until at least one whole packet is buffered.
        while (buffer.bytesLeft() < pktSize) {
            int limit = buffer.limit();
            int read = input.read(tsScratch, limit, BUFFER_SIZE - limit);
            // End of input ends extraction even if a partial packet is still buffered.
            if (read == RESULT_END_OF_INPUT) {
                return RESULT_END_OF_INPUT;
            }
            buffer.setLimit(limit + read);
        }
        // Relocate the read pointer to the start of TS packet
        int pos = buffer.getPosition();
        int limit = buffer.limit();
        // Resynchronises on the first sync byte at or after the current position, dropping any
        // garbage in front of it.
        int tsPacketPos = TsUtil.findSyncBytePosition(buffer.getData(), pos, limit);
        buffer.setPosition(tsPacketPos);
        // Find the end of the packet.
        int endOfPacket = tsPacketPos + pktSize;

        if (endOfPacket > limit) {
            skippedBytes += (tsPacketPos - pos);
        } else {
            skippedBytes = 0;
        }

        limit = buffer.limit();
        // The position stays on the sync byte, so the next call appends data and retries the same
        // packet.
        if (endOfPacket > limit) {
            // We require whole packet to be in the buffer.
            return RESULT_CONTINUE;
        }

        // Big-endian header with the sync byte in the top 8 bits; for example 0x47401011 gives
        // PUSI set, PID (0x101000 >> 8) = 16, payload only, and continuity counter 1.
        int tsPacketHeader = buffer.readInt();
        if ((tsPacketHeader & 0x800000) != 0) { // transport_error_indicator
            // Packets flagged as errored are skipped whole, and that includes the packets
            // FakeTsGenerator builds, because it always sets this bit.
            buffer.setPosition(endOfPacket);
            return RESULT_CONTINUE;
        }

        boolean payloadUnitStartIndicator = (tsPacketHeader & 0x400000) != 0; // payload_unit_start_indicator
        int pid = (tsPacketHeader & 0x1FFF00) >> 8; // PID (13)
        boolean adaptationFieldExists = (tsPacketHeader & 0x20) != 0; // adaptation_field_control
        boolean payloadExists = (tsPacketHeader & 0x10) != 0; // adaptation_field_control

        TsPayloadReader payloadReader;
        // Holding the lock keeps the monitors from changing the reader map while a packet is
        // looked up and consumed.
        try (CloseableLock lock = CloseableLock.lock(this.lock)) {
            payloadReader = payloadExists ? readers.get(pid) : null;
            if (payloadReader == null) {
                buffer.setPosition(endOfPacket);
                return RESULT_CONTINUE;
            }

            int continuityCounter = tsPacketHeader & 0x0F; // continuity_counter
            // A missing entry defaults to counter - 1, so the first packet on a PID counts as
            // continuous. An equal counter marks a duplicate, which is dropped. Any other jump,
            // such as 15 followed by 2 instead of 0, calls seek() so the reader drops its partial
            // state.
            int previousCounter = continuityCounters.get(pid, continuityCounter - 1);
            continuityCounters.put(pid, continuityCounter);
            if (previousCounter == continuityCounter) {
                buffer.setPosition(endOfPacket);
                return RESULT_CONTINUE;
            } else if (continuityCounter != ((previousCounter + 1) & 0x0F)) {
                payloadReader.seek();
            }

            int dataAlignmentIndicator = payloadUnitStartIndicator
                    ? TsPayloadReader.FLAG_PAYLOAD_UNIT_START_INDICATOR : 0;
            if (adaptationFieldExists) {
                int adaptationFieldLength = buffer.readUnsignedByte(); // adaptation_field_length
                // Only the random_access_indicator (0x40) of the adaptation flags byte is kept.
                dataAlignmentIndicator |=
                        (buffer.readUnsignedByte() & 0x40) != 0 ? TsPayloadReader.FLAG_RANDOM_ACCESS_INDICATOR : 0;
                // Skip rest of the adaptation field.
                buffer.skipBytes(adaptationFieldLength - 1);
            }
            if (readers.indexOfKey(pid) >= 0) {
                // Narrowing the limit to the packet end keeps the reader from consuming the next
                // packet; the old limit is restored afterwards.
                buffer.setLimit(endOfPacket);
                payloadReader.consume(buffer, dataAlignmentIndicator);
                buffer.setLimit(limit);
            }
        }

        buffer.setPosition(endOfPacket);
        return RESULT_CONTINUE;
    }

    @Override
    public void release() {
        logger.i("on release()");
        // Only the SI monitor is released; buffer, counters and listeners are left as they are.
        siMonitor.release();
    }

    public void cancel() {

    }

    public void setTuneInformation(Uri uri) {
        tuneUri = uri;
    }

    /**
     * Forwards scan results from the SI monitor to the registered listeners.
     * */
    public class SiListener implements SiMonitor.SiListener {
        @Override
        public void scanDone (Uri tunable) {
            // Bounded by listenerCount rather than by the list size.
            for (int i = 0; i < listenerCount; i++) {
                listeners.get(i).scanDone(tunable);
            }
        }
        @Override
        public void scanServiceResult(Uri tunable, SiMonitor.Service service) {
            for (int i = 0; i < listenerCount; i++) {
                listeners.get(i).scanServiceResult(tunable, service);
            }
        }
    }

}

/*
 * Builds the PSI table for a transport stream by adding section filters to a shared PID-to-reader
 * map. init registers a PAT reader under the lock and sets the state to READY. Each new PAT
 * version adds one PMT reader per program, or only the requested or first program in mode 1, and
 * sets the state to FILTERED_PAT. Each PMT reader parses its section into a Psi.Pmt, stores it in
 * pmts, reports it to siListener and then removes itself. Once no PMT readers remain, the state
 * becomes SCANNED_PSI and onPsiDone is called.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.util.SparseArray;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ts.SectionPayloadReader;
import com.google.android.exoplayer2.extractor.ts.SectionReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.extractor.ts.TtxSubtitleInfo;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

import tv.solvinia.mytvonline.exolib.util.CloseableLock;
import tv.solvinia.mytvonline.exolib.util.Logger;

/*
 * Filters PAT and PMT sections and reports the parsed PMTs to a SiMonitor.
 */
public class PsiMonitor {
    public static final Logger logger = new Logger("SolviniaExo", "PsiMonitor");

    private static final int PID_PAT = 0x0000;
    // No PID selected
    private static final int PID_NONE = 0x2000;


    /**
     * Reads PAT sections and turns each listed program into a PMT filter on its PID.
     */
    public class PatReader implements SectionPayloadReader {
        public final ParsableBitArray bits;

        public int version;

        public PatReader() {
            bits = new ParsableBitArray(new byte[4]);
            // Starts outside the 5-bit version range of 0 to 31, so the first PAT seen is always
            // handled.
            version = 0xff;
        }

        @Override
        public void init(TimestampAdjuster adjuster, ExtractorOutput output, TsPayloadReader.TrackIdGenerator trackIdGenerator) {
            // ignored
        }

        @Override
        public void consume(ParsableByteArray sectionData) {
            if (sectionData.readUnsignedByte() != 0x00) {   // PAT table_id
                return;
            }
            // Skips section_length and transport_stream_id.
            sectionData.skipBytes(4);
            // The version is bits 1 to 5 of this byte, for example 0xC5 & 0x3E = 0x04, and shifted
            // gives 2.
            final int tempVersion = (sectionData.readUnsignedByte() & 0x3E) >> 1;
            // last_section_number
            sectionData.skipBytes(2);

            // Repeats of the same PAT version are ignored, so PMT filters are set up once per
            // version.
            if (tempVersion == version) {
                // discard redundant packets;
                return;
            }
            logger.i("On PAT[0x%x]", tempVersion);

            version = tempVersion;

            // Each program entry is 4 bytes, so 12 bytes left means 3 entries.
            final int esNum = (sectionData.bytesLeft() / 4);
            int firstPid = PID_NONE;
            int pmtPid = PID_NONE;

            // prog_num (2), reserved(3), pid(13)
            for (int esIdx = 0; esIdx < esNum; esIdx++) {
                sectionData.readBytes(bits, 4);
                final int programNumber = bits.readBits(16);
                bits.skipBits(3);

                // Program 0 carries a NIT PID rather than a PMT, so it is neither filtered nor
                // counted as the first PID.
                if (programNumber == 0) {
                    // NIT pid
                    bits.readBits(13);
                    continue;
                }
                final int pid = bits.readBits(13);
                if (firstPid == PID_NONE) {
                    firstPid = pid;
                }

                // In mode 1 the outer pmtPid field, reached through PsiMonitor.this because the
                // local pmtPid shadows it, is compared with the program number. Only the first
                // matching entry is filtered.
                if (mode == 1) {
                    // only the PMT of the requested program
                    if (programNumber == PsiMonitor.this.pmtPid && pmtPid == PID_NONE) {
                        logger.i("filtering PMT 0x%x", pid);
                        PmtReader reader = new PmtReader(pid);
                        filters.put(pid, new SectionReader(reader));
                        pmtReaders.put(pid, reader);
                        pmtPid = pid;
                    }
                    continue;
                }
                logger.i("filtering PMT 0x%x", pid);
                PmtReader reader = new PmtReader(pid);
                filters.put(pid, new SectionReader(reader));
                pmtReaders.put(pid, reader);
            }
            // If no program matched in mode 1, the first non-zero program's PMT is filtered
            // instead.
            if (mode == 1 && pmtPid == PID_NONE) {
                logger.i("Select first PMT");
                if (firstPid == PID_NONE) {
                    logger.w("No has first PMT");
                } else {
                    PmtReader reader = new PmtReader(firstPid);
                    filters.put(firstPid, new SectionReader(reader));
                    pmtReaders.put(firstPid, reader);
                }
            }

            // The state only moves to FILTERED_PAT when at least one PMT reader is pending.
            // Otherwise the PMT completion check can never fire.
            if (pmtReaders.size() == 0) {
                logger.w("Empty ES in PAT!");
            } else {
                scanState = SCAN_STATE_FILTERED_PAT;
            }
            // Outside mode 1 the PAT filter is removed after the first usable PAT. In mode 1 it
            // stays, so later PAT versions are still read.
            if (mode != 1) {
                // Remove pat filter
                filters.remove(PID_PAT);
            }
        }
    }

    /**
     * Parses one PMT section. It reads the PCR PID and then each elementary stream with its
     * descriptors into a Psi.Pmt.
     */
    public class PmtReader implements SectionPayloadReader {
        public final int pid;
        public final ParsableBitArray bits;
        public int pcrPid;

        public PmtReader(int pid) {
            this.pid = pid;
            bits = new ParsableBitArray(new byte[5]);
        }

        @Override
        public void init(TimestampAdjuster adjuster, ExtractorOutput output, TsPayloadReader.TrackIdGenerator trackIdGenerator) {
            // ignored
        }

        @Override
        public void consume(ParsableByteArray sectionData) {
            if (sectionData.readUnsignedByte() != 0x02) {   // PMT table_id
                return;
            }
            // Skips section_length. The program number follows.
            sectionData.skipBytes(2);
            final int programNumber = sectionData.readUnsignedShort();
            final int pmtVersion = (sectionData.readUnsignedByte() & 0x3E) >> 1;
            // last_section_number
            sectionData.skipBytes(2);

            // The 13-bit PCR PID comes after 3 reserved bits.
            sectionData.readBytes(bits, 2);
            bits.skipBits(3);
            pcrPid = bits.readBits(13);

            // The 12-bit program_info_length comes after 4 reserved bits. The program descriptors
            // it covers are skipped.
            sectionData.readBytes(bits, 2);
            bits.skipBits(4);
            final int progInfoLength = bits.readBits(12);
            sectionData.skipBytes(progInfoLength);

            logger.i("On PMT 0x%x : ProgNumber(%d), PCR(0x%x)", pid, programNumber, pcrPid);

            // A new section for the same program replaces the earlier Pmt.
            pmts.remove(programNumber);

            final Psi.Pmt pmt = new Psi.Pmt(programNumber);
            pmt.progInfoLength = progInfoLength;
            pmt.pcrPid = pcrPid;
            pmt.version = pmtVersion;

            int remaining = sectionData.bytesLeft();
            // Each entry is a 5-byte header followed by esInfoLength bytes of descriptors, and
            // remaining is reduced by both.
            while (remaining > 0) {
                sectionData.readBytes(bits, 5);
                int streamType = bits.readBits(8);
                bits.skipBits(3);
                final int elementaryPid = bits.readBits(13);
                bits.skipBits(4);
                final int esInfoLength = bits.readBits(12);

                String language = null;
                int descriptorStartPosition = sectionData.getPosition();
                int descriptorEndPosition = descriptorStartPosition + esInfoLength;
                ArrayList<TsPayloadReader.DvbSubtitleInfo> dvbSubtitleInfos = null;
                ArrayList<TtxSubtitleInfo> ttxSubtitleInfos = null;
                int ltStreamType = -1;
                // Walks the descriptors by tag and length. For example, a language descriptor of
                // tag 0x0A and length 4 reads 3 characters, and the skip below passes over the
                // fourth byte.
                while (sectionData.getPosition() < descriptorEndPosition) {
                    int descriptorTag = sectionData.readUnsignedByte();

                    int descriptorLength = sectionData.readUnsignedByte();
                    int nextDescriptorPosition = sectionData.getPosition() + descriptorLength;

                    // ltStreamType keeps the value from the last descriptor that sets one. It
                    // stays -1 when none does.
                    if (descriptorTag == 0x05) { // registration_descriptor
                        long formatIdentifier = sectionData.readUnsignedInt();
                        if (formatIdentifier == 0x41432D33L) { // "AC-3"
                            ltStreamType = 0x81;
                        } else if (formatIdentifier == 0x45414333L) { // "EAC3"
                            ltStreamType = 0x87;
                        } else if (formatIdentifier == 0x41432D34L) { // "AC-4"
                            ltStreamType = 0xAC;
                        } else if (formatIdentifier == 0x48455643L) { // "HEVC"
                            ltStreamType = 0x24;
                        }
                    } else if (descriptorTag == 0x6A) {     // AC-3 descriptor
                        ltStreamType = 0x81;
                    } else if (descriptorTag == 0x7A) {     // enhanced AC-3 descriptor
                        ltStreamType = 0x87;
                    } else if (descriptorTag == 0x7F) {     // extension descriptor
                        if (sectionData.readUnsignedByte() == 0x15) {   // AC-4
                            ltStreamType = 0xAC;
                        }
                    } else if (descriptorTag == 0x7B) {     // DTS descriptor
                        ltStreamType = 0x8A;
                    } else if (descriptorTag == 0x0A) {     // ISO 639 language descriptor
                        language = sectionData.readString(3).trim();
                    } else if (descriptorTag == 0x59) {     // subtitling descriptor
                        dvbSubtitleInfos = new ArrayList<>();
                        while (sectionData.getPosition() < nextDescriptorPosition) {
                            final String subtitleLanguage = sectionData.readString(3).trim();
                            final int subtitleType = sectionData.readUnsignedByte();

                            byte[] subtitlingDescriptor = new byte[4];

                            sectionData.readBytes(subtitlingDescriptor, 0, 4);
                            dvbSubtitleInfos.add(new TsPayloadReader.DvbSubtitleInfo(
                                    subtitleLanguage, subtitleType,
                                    subtitlingDescriptor));
                        }
                        ltStreamType = 0x59;
                    } else if (descriptorTag == 0x56) {    // teletext descriptor
                        ttxSubtitleInfos = new ArrayList<>();
                        while (sectionData.getPosition() < nextDescriptorPosition) {
                            final String subtitleLanguage = sectionData.readString(3).trim();
                            final int typeAndMagazine = sectionData.readUnsignedByte();
                            final int pageNumber = sectionData.readUnsignedByte();
                            byte[] ttxDescriptor = new byte[2];

                            // Keeps only entries whose upper 5 bits equal 2. The magazine (low 3
                            // bits) and page number are stored as a 2-byte descriptor.
                            if ((typeAndMagazine & 0xF8) == 0x10) {
                                ttxDescriptor[0] = (byte) (typeAndMagazine & 0x07);
                                ttxDescriptor[1] = (byte) (pageNumber & 0xFF);

                                ttxSubtitleInfos.add(new TtxSubtitleInfo(
                                        subtitleLanguage, 0x02, ttxDescriptor));
                            }
                        }
                        ltStreamType = 0x56;
                    }

                    // Moves to the next descriptor however many bytes the branch consumed,
                    // including none for unknown tags.
                    sectionData.skipBytes(nextDescriptorPosition - sectionData.getPosition());
                }
                // Realigns to the exact end of this stream's descriptors before reading the next
                // entry.
                sectionData.setPosition(descriptorEndPosition);

                TsPayloadReader.EsInfo elementaryStreamInfo =
                        new TsPayloadReader.EsInfo(ltStreamType, language,
                                dvbSubtitleInfos,
                                Arrays.copyOfRange(sectionData.getData(), descriptorStartPosition, descriptorEndPosition));

                if (streamType == 0x06) { // private PES data: use the type found in the descriptors
                    if (elementaryStreamInfo.streamType != -1) {
                        streamType = elementaryStreamInfo.streamType;
                    }
                }
                pmt.addEs(streamType, elementaryPid, elementaryStreamInfo.language, esInfoLength, elementaryStreamInfo, ttxSubtitleInfos);
                // Each stream entry takes 5 header bytes plus its descriptors. Stream types 0x06
                // were already replaced by the descriptor-derived type when there was one.
                remaining -= (5 + esInfoLength);
            }

            pmts.put(programNumber, pmt);
            siListener.onPmtChanged(pmtVersion, pmt);

            // Each PMT filter reads a single section and then removes itself. Only a new PAT
            // version adds it again.
            filters.remove(pid);
            pmtReaders.remove(pid);

            // Completion is reported once, when the PAT has been handled and the last pending PMT
            // reader is gone.
            if (scanState == SCAN_STATE_FILTERED_PAT && pmtReaders.size() == 0) {
                scanState = SCAN_STATE_SCANNED_PSI;
                siListener.onPsiDone();
            }
        }
    }

    /**
     * States move forward in order: IDLE, then READY in init, FILTERED_PAT in PatReader, and
     * SCANNED_PSI in PmtReader.
     */
    public static final int SCAN_STATE_IDLE = 0;
    public static final int SCAN_STATE_READY = 1;
    public static final int SCAN_STATE_FILTERED_PAT = 2;
    public static final int SCAN_STATE_SCANNED_PSI = 3;

    /**
     * PID-to-reader map shared with the caller. The PAT and PMT readers are put into and removed
     * from it here.
     */
    public final SparseArray<TsPayloadReader> filters;

    public final SparseArray<PmtReader> pmtReaders;
    public final SparseArray<Psi.Pmt> pmts;

    public final ReentrantLock lock;

    public int scanState;

    public SiMonitor siListener;
    /**
     * 1 selects single-program filtering in PatReader. Any other value filters every program and
     * drops the PAT filter after use.
     */
    public int mode;

    /**
     * In mode 1, compared with the PAT's program numbers to pick the PMT to filter.
     */
    public int pmtPid;

    public PsiMonitor(SparseArray<TsPayloadReader> filters, ReentrantLock lock, int pmtPid) {
        this.scanState = SCAN_STATE_IDLE;
        this.filters = filters;
        this.lock = lock;
        this.pmtPid = pmtPid;

        this.pmtReaders = new SparseArray<>();
        this.pmts = new SparseArray<>();
    }

    public void release() {
    }

    public boolean isPsiScanDone() {
        return scanState == SCAN_STATE_SCANNED_PSI;
    }

    public Psi.Pmt findPmtMap(int progNum) {
        return pmts.get(progNum);
    }

    public void init(SiMonitor listener, int mode, int pmtPid) {
        this.siListener = listener;
        this.mode = mode;
        // 0xFFFF keeps the value given to the constructor.
        if (pmtPid != 0xFFFF) {
            this.pmtPid = pmtPid;
        }

        // The PAT filter is added while holding the shared lock.
        try (CloseableLock self = CloseableLock.lock(lock)) {
            logger.i("Filter PAT");
            filters.put(PID_PAT, new SectionReader(new PatReader()));
        }
        scanState = SCAN_STATE_READY;
    }

}

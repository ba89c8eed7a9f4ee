/*
 * Parses MPEG-2 transport stream packets held in ByteBuffers to learn the stream layout and to
 * find random-access points and clock values. TsStreamAnalyzer walks 188-byte packets and hands
 * PAT and PMT sections to PsiParser. PsiParser calls back into the analyzer, through PATCallback
 * and PMTCallback, to record transport streams, PMT PIDs, programs, the PCR PID and the video PID.
 * A PAT must be processed before PMT packets are recognised by PID, because consume only matches
 * PMT PIDs listed by updatePAT; dvbMode adds a fallback by table_id. Static helpers test single
 * packets for keyframes or audio PES starts, read PCR values and convert 90 kHz timestamps. Most
 * header fields are read by expanding bytes into one-byte-per-bit arrays that binToInt then reads.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.android.exoplayer2.C;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class TsUtil {

    public static final Logger log = new Logger("ExoLib", "TsUtil");

    /**
     * Filled only by parseTsHeader from a 32-entry bit array, so each one-bit flag field holds 0
     * or 1.
     */
    public static class TsHeader {
        public short PID;
        public byte adaptationFieldControl;
        public byte continuityCounter;
        public byte payloadStartIndicator;
        public byte transportErrorIndicator;
        public byte tranportScramblingControl;
        public byte transportPriority;
    }

    /**
     * Fields taken from the first three bytes of a section by readPsiHeader; sectionLength counts
     * the bytes that follow the length field, CRC included.
     */
    public static class PSI {
        public int sectionLength;
        public short tableID;
        public byte SSI;
    }

    /**
     * Remembers which PMT PID and version were last applied. PID nullPacketPID (8191) means no PID
     * is pinned yet, and version -1 can never equal a parsed 5-bit version (0..31), so the first
     * PMT is always processed.
     */
    public static class Section {
        public final short tsID; // transport stream id
        public short PID;
        public byte version;

        public Section(short tsID) {
            this.tsID = tsID;
            this.PID = nullPacketPID;
            this.version = -1;
        }
    }

    /**
     * Per-program record kept in TsStreamAnalyzer.programs; version stays -1 until addProgram
     * fills it.
     */
    public static class DvbProgram {
        public short tsID;
        public short version = -1;
        public short pcrPID;
        public SparseIntArray esMap;

        public DvbProgram(int programNumber) {
        }
    }

    /**
     * PAT version plus the program-number to PMT-PID map for one transport_stream_id, stored in
     * TsStreamAnalyzer.transportStreams.
     */
    public static class TransportStream {
        public final short version;
        public SparseIntArray PATmap;

        public TransportStream(short ver) {
            this.version = ver;
        }
    }

    /**
     * Implementations return true only when the table was new or its version changed.
     */
    public interface PATCallback {
        boolean updatePAT(int tsID, short ver, SparseIntArray PATmap);
    }

    /**
     * analyzePMT calls updatePcrPid for every PMT section it decodes far enough to read the PCR
     * PID, but calls addProgram only for a version that differs from the last one applied.
     */
    public interface PMTCallback {
        boolean addProgram(int tsID, short version, int pn, short pcr_pid, SparseIntArray esMap);
        void updatePcrPid(short pcrPID);
    }

    /**
     * Format derived from ES descriptors by readEsInfo; analyzePMT uses it only when the
     * stream_type is not one it maps itself.
     */
    public static class EsInfo {
        public final int formatType;
        public EsInfo(int formatType) {
            this.formatType = formatType;
        }
    }

    /**
     * Accumulates stream layout across calls to consume: PAT data fills transportStreams and
     * pmtPids, PMT data fills programs, pcrPid and videoPid. needMoreData stays true until a PMT
     * listing a video stream has been applied.
     */
    public static class TsStreamAnalyzer implements PATCallback,PMTCallback  {
        public final SparseArray<TransportStream> transportStreams = new SparseArray<>();
        public final ArrayList<Integer> pmtPids = new ArrayList<>();
        /**
         * Keyed by program number; duplicates replace the earlier entry in place.
         */
        public final SparseArray<DvbProgram> programs = new SparseArray<>(); // key - program number
        public final boolean dvbMode;

        /**
         * When set, findFirstKeyframe also accepts packets whose
         * elementary_stream_priority_indicator is set, even without payload_unit_start_indicator.
         */
        public boolean nonKeyFrame;
        /**
         * Null until the first PAT change (or the first dvbMode PMT). While its PID is 8191, a PMT
         * on any listed PMT PID is accepted; after the first PMT is applied, only that PID is.
         */
        public Section pmtSection;
        public short videoPid;

        public short pcrPid;

        /**
         * -1 means no service chosen. It is read only inside updatePAT, so it must be set before
         * the PAT it should affect is processed.
         */
        public int serviceId;


        public TsStreamAnalyzer() {
            this(false);
        }

        /**
         * dvbMode lets consume treat any payload whose first byte is table_id 2 as a PMT, even on
         * a PID the PAT did not list.
         */
        public TsStreamAnalyzer(boolean dvbMode) {
            this.dvbMode = dvbMode;
            this.videoPid = nullPacketPID;
            this.pcrPid = nullPacketPID;
            this.serviceId = -1;
        }

        public final void setVideoPid(short pid) {
            videoPid = pid;
        }
        public final void setPcrPid(short pid) {
            pcrPid = pid;
        }

        /**
         * Expects the 32-entry, most-significant-first bit array from toBinary. Bits 0-7 (the sync
         * byte) are ignored, 8-10 are flags, 11-23 the PID, 24-25 scrambling, 26-27
         * adaptation_field_control and 28-31 continuity_counter. Example: header 0x47400011 gives
         * payloadStartIndicator 1, PID 0, adaptationFieldControl 1 (payload only),
         * continuityCounter 1.
         */
        public final TsHeader parseTsHeader(byte[] bin_ts_header){
            TsHeader header = new TsHeader();

            header.transportErrorIndicator = bin_ts_header[8];
            header.payloadStartIndicator = bin_ts_header[9];
            header.transportPriority = bin_ts_header[10];
            header.PID = (short) binToInt(bin_ts_header, 11, 24);
            header.tranportScramblingControl = (byte) binToInt(bin_ts_header, 24, 26);
            header.adaptationFieldControl = (byte) binToInt(bin_ts_header, 26, 28);
            header.continuityCounter = (byte) binToInt(bin_ts_header, 28, 32);

            return header;
        }

        /**
         * Scans from the current position to the first 0x47 byte, then steps through whole packets
         * while at least 188 bytes remain, routing PAT, PMT and dvbMode PMT payloads to PsiParser.
         * The caller's position is restored in finally, even when a read runs past the limit and
         * BufferUnderflowException propagates.
         */
        public final void consume(ByteBuffer data) throws BufferUnderflowException {
            int savedPosition = data.position();
            try {
                while (data.position() < data.limit() && data.get() != syncByte) {
                    // nothing
                }
                // The scan loop consumed the sync byte itself, so step back onto it to start the
                // packet there.
                data.position(data.position() - 1);

                // Packet start kept separately so each step lands exactly 188 bytes later, however
                // many header or section bytes were read.
                int readPosition = data.position();
                while (data.limit() - data.position() >= tsPacketSize) {
                    // getInt reads the four header bytes (big-endian unless the caller changed the
                    // buffer's order), expanded to 32 bits for parseTsHeader.
                    byte[] tsHeaderBinaryData = toBinary(data.getInt(), tsHeaderBinaryLength);

                    TsHeader tsHeader = parseTsHeader(tsHeaderBinaryData);

                    // Only error-free packets with a payload (adaptation_field_control 01 or 11)
                    // are examined; adaptation-only and reserved packets are skipped.
                    if (tsHeader.transportErrorIndicator != 1 &&
                            (tsHeader.adaptationFieldControl & 0x01) == 0x01) {
                        // has payload

                        if ((tsHeader.adaptationFieldControl & 0x02) == 0x02) {
                            // adaptation field present
                            int afLen = (int) data.get() & 0xff;
                            // adaptation_field_length does not count its own byte, so skipping
                            // afLen after reading it lands on the payload.
                            data.position(data.position() + afLen);
                        }
                        // Only packets that start a section carry a pointer_field, which gives the
                        // number of bytes to skip before the section begins.
                        if (tsHeader.payloadStartIndicator == 1) {
                            int ptr = (int) data.get();
                            if (ptr > 0) {
                                data.position(data.position() + ptr);
                            }
                        }

                        // Peek at table_id and step back, so PsiParser starts reading at table_id.
                        int tableId = data.get();
                        data.position(data.position()-1);

                        // PAT
                        if (tsHeader.PID == PATpid) {
                            // PID 0 always carries the PAT.
                            PsiParser.analyzePAT(tsHeader, data, this);
                        }
                        // PMT
                        else if (pmtPids.contains((int) tsHeader.PID)) {
                            // 8191 is the unpinned marker set by Section's constructor or by
                            // updatePAT when serviceId matched nothing.
                            if (pmtSection.PID == 8191 || pmtSection.PID == tsHeader.PID) {
                                PsiParser.analyzePMT(tsHeader, data, pmtSection, this);
                            }
                        }
                        // dvb only (for special case)
                        else if (dvbMode && tableId == PMStableID) { // PMT
                            // Without a PAT, a Section with tsID 0 is created so the PMT can still
                            // be tracked.
                            if (pmtSection == null) {
                                pmtSection = new Section((short) 0);
                            }
                            PsiParser.analyzePMT(tsHeader, data, pmtSection, this);
                        }
                    }

                    // Advance from the saved packet start, not from wherever parsing stopped.
                    readPosition += TsUtil.tsPacketSize;
                    data.position(readPosition);
                }
            } finally {
                // reset position
                data.position(savedPosition);
            }
        }

        // return -1 is not found
        public final int findFirstKeyframe(ByteBuffer data, short videoPid) {
            // Returns the absolute buffer index of the first packet on videoPid whose adaptation
            // field marks a random access point in a packet that starts a PES, or -1 when none of
            // the whole packets qualifies. Header bits are tested directly: 0x800000 is
            // transport_error_indicator, 0x400000 payload_unit_start_indicator and 0x20 the
            // adaptation-field flag. The buffer position is restored in finally.
            int savedPosition = data.position();
            try {
                // seek to sync byte
                while (data.position() < data.limit() && data.get() != syncByte) {
                    // nothing
                }
                data.position(data.position() - 1);

                int readPosition = data.position();
                while (data.limit() - data.position() >= tsPacketSize) {
                    int header = data.getInt();

                    boolean error = (header & 0x800000) != 0; // transport_error_indicator
                    boolean first = (header & 0x400000) != 0; // payload_unit_start_indicator

                    if (!error) {
                        // Example: header 0x47410030 gives (0x00010000 >> 8) = PID 256, has PUSI
                        // set (byte 0x41) and has an adaptation field (0x30 & 0x20).
                        int pid = (header & 0x001fff00) >> 8;
                        // Packets on other PIDs, or without an adaptation field, fall through to
                        // the next packet.
                        if (pid != videoPid || (header & 0x20) == 0) {
                            // video stream가 아니거나 adaptation field가 없음.
                        }
                        else {
                            /*
                             * adaptation_field_length (8)
                             * discontinuity_indicator (1)
                             * random_access_indicator (1)
                             * elementary_stream_priority_indicator (1)
                             */

                            data.get(); // adaptation_field_length
                            // Flags byte after adaptation_field_length: 0x40 is
                            // random_access_indicator, 0x10 is
                            // elementary_stream_priority_indicator.
                            int adtFlag = (int) data.get() & 0xff;
                            if ((adtFlag & 0x40) == 0x40 && first ) { // we got key frame
                                return readPosition;
                            }
                            if (nonKeyFrame) {
                                int priority = adtFlag & 0x10;
                                if (priority > 0) { // important frame
                                    return readPosition;
                                }
                            }
                        }
                    }

                    readPosition += TsUtil.tsPacketSize;
                    data.position(readPosition);
                }
                // Reached when fewer than 188 bytes remain after the last packet checked.
                return -1;
            } finally {
                data.position(savedPosition);
            }
        }

        /**
         * Returns false when the program number already holds this version. Otherwise it creates
         * or updates the DvbProgram and overwrites the analyzer's pcrPid. It also sets videoPid
         * from each video-format entry in esMap; SparseIntArray iterates keys in ascending order,
         * so with several video streams the highest PID wins.
         */
        @Override
        public final boolean addProgram(int tsID, short version, int pn, short pcr_pid, SparseIntArray esMap) {
            if (programs.indexOfKey(pn) >= 0 && programs.get(pn).version == version) {
                return false;
            }
            log.i("update PMT(%d)", pn);

            DvbProgram program = programs.get(pn);
            if (program == null) {
                program = new DvbProgram(pn);
                programs.put(pn, program);
            }
            program.version = version;
            program.tsID = (short) tsID;
            program.pcrPID = pcr_pid;
            program.esMap = esMap;
            setPcrPid(pcr_pid);

            for (int i = 0; i < esMap.size(); i++) {
                if (isVideoFormat(esMap.valueAt(i))) {
                    setVideoPid((short) esMap.keyAt(i));
                }
            }
            return true;
        }

        /**
         * Returns false for a tsID already stored with the same version. Otherwise it stores the
         * new map, rebuilds pmtPids from every stored transport stream and replaces pmtSection.
         * The new Section's version of -1 makes the next PMT be applied even if its version
         * matches the previous one. A program whose number equals serviceId pins pmtSection to
         * that program's PMT PID.
         */
        @Override
        public final boolean updatePAT(int tsID, short ver, SparseIntArray PATmap) {
            if (transportStreams.indexOfKey(tsID) >= 0 && transportStreams.get(tsID).version == ver) {
                return false;
            }
            TransportStream transportStream = new TransportStream(ver);
            transportStream.PATmap = PATmap;
            transportStreams.put(tsID, transportStream);

            // Rebuilt from all stored transport streams, so cleared first to avoid keeping PIDs
            // from a replaced map.
            pmtPids.clear();
            pmtSection = new Section((short) tsID);
            for (int i = 0; i < transportStreams.size(); i++) {
                SparseIntArray map = transportStreams.valueAt(i).PATmap;
                for (int j = 0; j < map.size(); j++) {
                    // Program number 0 carries the network PID, not a PMT PID.
                    if (map.keyAt(j) == 0) {
                        continue;
                    }
                    pmtPids.add(map.valueAt(j));
                    if (serviceId != -1 && serviceId == map.keyAt(j)) {
                        pmtSection.PID = (short) map.valueAt(j);
                    }
                }
            }
            return true;
        }

        @Override
        public final void updatePcrPid(short pcrPID) {
            setPcrPid(pcrPID);
        }

        public final boolean isNonKeyFrame() {
            return nonKeyFrame;
        }

        /**
         * videoPid keeps the 8191 marker until addProgram sees a PMT with a video-format stream.
         */
        public final boolean needMoreData() {
            return videoPid == nullPacketPID;
        }

        public final void setNonKeyframe() {
            nonKeyFrame = true;
        }

        /**
         * Has no effect until the next PAT version change, because only updatePAT compares against
         * serviceId.
         */
        public final void setServiceIdForMultiProgram(int serviceId) {
            this.serviceId = serviceId;
        }
    }

    ///// PSI or SI Section Implementation ///////////////////////////
    public static class Parser {
        /**
         * Expands octets into a bit array of 8 * octetsLength entries, most significant bit first.
         * Example: [0xA0] gives 1,0,1,0,0,0,0,0. Bit j of the last octet goes to index bitlength -
         * 1 - j, and each earlier octet fills the next 8 slots toward index 0.
         */
        public static byte[] packBits (int[] octets, int octetsLength){
            int bitlength = octetsLength * 8;
            byte[] binary = new byte[bitlength];
            int cnt = 0;
            for (int i = octetsLength - 1; i >= 0; i--) {
                for (int j = 0; j < 8; j++) {
                    binary[bitlength - cnt - 1] = getBit(octets[i], j);
                    cnt++;
                }
            }
            return binary;
        }

        /**
         * Masks with 0xff so bytes 0x80..0xFF become 128..255 instead of negative values.
         */
        public static int[] toIntArray(byte[] byteArray){
            int[] intArray = new int[byteArray.length];

            for (int i = 0, j = 0; i < intArray.length; i++, j++) {
                intArray[i] = byteArray[j] & 0xff;
            }
            return intArray;
        }
    }

    public static class PsiParser extends Parser {
        /**
         * Consumes three bytes: bits 0-7 are table_id, bit 8 section_syntax_indicator and bits
         * 12-23 section_length; bits 9-11 are not read. Example: 0x00 0xB0 0x0D gives tableID 0,
         * SSI 1, sectionLength 13.
         */
        public static PSI readPsiHeader(ByteBuffer data) {
            PSI info = new PSI();

            // The masks drop the sign extension that get() brings for bytes of 0x80 and above.
            int firstByte = (data.get() << 16) & 0xff0000;
            int secondByte = (data.get() << 8) & 0xff00;
            int thirdByte = data.get() & 0xff;

            byte[] u = toBinary(firstByte | secondByte | thirdByte, 24);

            info.tableID = (short) binToInt(u, 0, 8);
            info.SSI = (byte) binToInt(u, 8, 9);
            info.sectionLength = (int) binToInt(u, 12, 24);
            return info;
        }

        /**
         * Reads section_length bytes after the header, which covers the 40-bit fixed part, the
         * program loop and the 4-byte CRC, and maps program numbers to PMT PIDs. Only a single,
         * currently applicable section is accepted. The result is the callback's answer, or false
         * when the section is rejected.
         */
        public static boolean analyzePAT(TsHeader tsHeader, ByteBuffer data, PATCallback callback) {
            int sectionLength = readPsiHeader(data).sectionLength;
            // the section must at least hold the 40 bit section header
            if (sectionLength * byteBinaryLength < 40 || sectionLength > data.remaining()) {
                return false;
            }
            byte[] rawData = new byte[sectionLength];
            data.get(rawData);

            byte[] patData = packBits(toIntArray(rawData), rawData.length);

            // Bit layout after section_length: 0-15 transport_stream_id, 16-17 reserved, 18-22
            // version, 23 current_next_indicator, 24-31 section_number, 32-39 last_section_number.
            int transportStreamID = (int) binToInt(patData, 0, transportStreamIDlength);
            short tsVer = (short) binToInt(patData, 18, 18 + versionNumLength);
            byte currentNextIndicator = patData[23];    // 0 - is not applicable, 1- applicable
            int sectionNumber = (int) binToInt(patData, 24, 24 + sectionNumLength);
            int lastSectionNumber = (int) binToInt(patData, 32, 32 + sectionNumLength);

            if (currentNextIndicator == 0 || sectionNumber != 0 || lastSectionNumber != 0) {
                log.w("Not support multi section on pat");
                return false;
            }

            // Loop span in bits excludes the 40-bit fixed part and the 32-bit CRC. Example:
            // sectionLength 13 gives 104 - 72 = 32 bits, one program entry.
            int nStartOfProgramNumber = (8 * sectionLength) - mandatoryPATfields;

            if (nil == tsVer) {
                return false;
            }

            SparseIntArray PATmap = new SparseIntArray();
            // Each 32-bit entry is program_number (16 bits), 3 reserved bits and a 13-bit PID.
            // Example: bytes 00 01 E1 00 give program 1 with PMT PID 256.
            for (int offset = 0; offset < nStartOfProgramNumber; offset += PATloopLength) {
                // program loop starts after the 40 bit section header
                int entryStart = 40 + offset;
                int programNumber = (int) binToInt(patData, entryStart, entryStart + programNumberLength);
                // 3 reserved bits precede the 13 bit PID
                int elementaryPID = (int) binToInt(patData, entryStart + programNumberLength + 3, entryStart + PATloopLength);
                // A repeated program number replaces the earlier entry.
                PATmap.put(programNumber, elementaryPID);
            }
            return callback.updatePAT(transportStreamID, tsVer, PATmap);
        }

        /**
         * Decodes one PMT section into a PID-to-format map and reports it through the callback
         * unless its version equals lastSection.version. On success it pins lastSection to this
         * packet's PID and version and returns true; addProgram's result is not used.
         */
        public static boolean analyzePMT(TsHeader tsHeader, ByteBuffer data, Section lastSection, PMTCallback callback) {
            int sectionLength = readPsiHeader(data).sectionLength;
            // A section that would not fit, with the 4-byte TS header, in one 188-byte packet is
            // cut to the 184-byte payload size.
            if (sectionLength + 4 > tsPacketSize) {
                sectionLength = tsPayloadLength;
            }
            // the section must at least hold the fields read before the ES loop
            if (sectionLength * byteBinaryLength < 72 || sectionLength > data.remaining()) {
                return false;
            }

            byte[] rawData = new byte[sectionLength];
            data.get(rawData);
            byte[] pmtData = packBits(toIntArray(rawData), rawData.length);

            // Bit offsets after section_length: 0-15 program_number, 18-22 version, 23
            // current_next_indicator, 24-39 section numbers, 40-42 reserved, 43-55 PCR_PID, 56-59
            // reserved, 60-71 program_info_length.
            int programNumber = (int) binToInt(pmtData, 0, programNumberLength);
            byte version = (byte) binToInt(pmtData, 18, 18 + versionNumLength);
            byte currentNextIndicator = pmtData[23];
            byte sectionNumber = (byte) binToInt(pmtData, 24, 24 + sectionNumLength);
            byte lastSectionNumber = (byte) binToInt(pmtData, 32, 32 + sectionNumLength);
            short pcrPID = (short) binToInt(pmtData, 43, 43 + PCR_PIDlength);
            // Runs before the multi-section and version checks, so even a rejected or unchanged
            // PMT updates the PCR PID.
            callback.updatePcrPid(pcrPID);

            short programInfoLength = (short) binToInt(pmtData, 60, 60 + programInfoLengthLength); // 12bit

            if (currentNextIndicator == 0 || sectionNumber != 0 || lastSectionNumber != 0) {
                log.w("Not support multi section on pmt");
                return false;
            }

            // Skips the program-level descriptors. Example: program_info_length 6 gives 72 + 48 =
            // 120.
            int offset = 72 + programInfoLength * byteBinaryLength;

            if (version == lastSection.version) {
                // no changed
                return false;
            }

            SparseIntArray esMap = new SparseIntArray();
            // Loop area ends before the 32-bit CRC. Example: sectionLength 18 and no program
            // descriptors give 144 - 32 = 112; an entry at 72 needs 72 + 40 <= 112, so exactly one
            // entry fits.
            int nDataLength = (sectionLength * byteBinaryLength) - CRClength;
            // Each ES entry header is 40 bits: stream_type (8), 3 reserved, PID (13), 4 reserved,
            // ES_info_length (12).
            while (offset + 40 <= nDataLength) {
                int streamType = (int) binToInt(pmtData, offset, offset + streamTypeLength);
                int elementaryPID = (int) binToInt(pmtData, offset + 11, offset + 11 + elementaryPIDlength);
                short ESinfoLength = (short) binToInt(pmtData, offset + 28, offset + 28 + ESinfoLengthLength);

                // Descriptor bits for this entry; readEsInfo clamps the end to the array, so a
                // length running past the section is not read out of bounds.
                EsInfo esInfo = readEsInfo(pmtData,
                        offset + 40,
                        offset + 40 + ESinfoLength * byteBinaryLength);

                // update offset
                offset += 40 + ESinfoLength * byteBinaryLength;

                // Stream types without a case stay FORMAT_NONE unless a descriptor supplies a
                // format.
                int esFormat = FORMAT_NONE;
                switch (streamType) {
                    case 0x02:
                        esFormat = VIDEO_FORMAT_MPEG2;
                        break;

                    case 0x0F:
                    case 0x11:
                        esFormat = AUDIO_FORMAT_AAC;
                        break;

                    case 0x03:
                    case 0x04:
                        esFormat = AUDIO_FORMAT_MPEG;
                        break;

                    case 0x81:
                    case 0x83:
                    case 0x84:
                    case 0x87:
                        esFormat = AUDIO_FORMAT_AC3;
                        break;

                    case 0x1b:
                        esFormat = VIDEO_FORMAT_H264;
                        break;

                    case 0x24:
                        esFormat = VIDEO_FORMAT_H265;
                        break;

                    case 0x10:
                        esFormat = VIDEO_FORMAT_H263;
                        break;
                }

                if (esInfo != null && esFormat == FORMAT_NONE) {
                    esFormat = esInfo.formatType;
                }

                // A repeated elementary PID keeps only its last format.
                esMap.put(elementaryPID, esFormat);
            }

            lastSection.PID = tsHeader.PID;
            lastSection.version = version;

            callback.addProgram(lastSection.tsID, version, programNumber, pcrPID, esMap);
            return true;
        }

        /**
         * Walks descriptors in the bit array from offset up to nDataLength (clamped to the array).
         * Each descriptor has an 8-bit tag and an 8-bit length in bytes, turned into bits. Only a
         * registration descriptor (tag 5) is inspected, through its 32-bit format identifier.
         * Returns null when nothing matches. Example: tag 5 with length 4 advances 16 bits, reads
         * 32 bits, then descLen drops to 0.
         */
        public static EsInfo readEsInfo(byte[]pmtData, int offset, int nDataLength) {

            // Descriptor number
            int limit = Math.min(nDataLength, pmtData.length);
            int idx = offset;
            // Needs more than the 16 bits of tag and length to remain before reading a descriptor.
            while (idx >= 0 && idx + 16 < limit) {
                int descTag = (int) binToInt(pmtData, idx, idx + descriptorTagLength);
                int descLen = (int) binToInt(pmtData, idx + descriptorTagLength, idx + descriptorTagLength + descriptorLengthLength) * byteBinaryLength;

                idx = idx + descriptorTagLength + descriptorLengthLength;
                // registration descriptor
                if (descTag == 0x05) {
                    if (idx + intBinaryLength > limit) {
                        return null;
                    }
                    int formatID = (int) binToInt(pmtData, idx, idx + intBinaryLength);
                    if (formatID == 0x48455643) { // 'H','E','V','C'
                        return new EsInfo(VIDEO_FORMAT_H265);
                    }
                    idx += intBinaryLength;
                    descLen -= intBinaryLength;
                }
                // Clamped at zero so a registration descriptor shorter than 4 bytes cannot move
                // the index backwards.
                idx += Math.max(descLen, 0);
            }
            return null;
        }
    }
    ///// PSI or SI Section Implementation END ///////////////////////////

    public static boolean checkKeyFrame(int pid, ByteBuffer data, int position) {
        // Tests one packet at the absolute index position and restores the buffer position
        // afterwards. The packet must start a PES on a clean, unscrambled packet with payload.
        // When pid is below 8191 and matches, the adaptation field's random_access_indicator is
        // recorded; with pid 8191 any packet's indicator counts. The result is true for a PES with
        // stream id 0 whose byte two places later has (byte & 0x38) == 0x08, or, for stream ids
        // 0xE0-0xEF, the recorded indicator.
        int savedPosition = data.position();
        boolean randomAccessInd = false;
        try {
            data.position(position);

            int header = data.getInt();
            // sync byte, no packet error, payload unit start, not scrambled and payload present
            if ((header & 0x47c000d0) != 0x47400010)
                return false;

            int packetPid = (header & 0x001fff00) >> 8;

            /*
             * adaptation_field_length (8)
             * discontinuity_indicator (1)
             * random_access_indicator (1)
             * elementary_stream_priority_indicator (1)
             */
            if ((header & 0x20) == 0x20) {
                int adtLen = (int) data.get() & 0xff;

                int pos = data.position();
                if (pid < 8191 && pid == packetPid) {   // found pid and it have random_access_indicator check.
                    if (adtLen > 0) {
                        int ind = (int) data.get() & 0xff;

                        if ((ind & 0x40) == 0x40) {  // The bit value is '1' and then adaptation field contains a random access point
                            randomAccessInd = true;
                            if (log.isEnableD()) {
                                log.d("found randomAccessInd");
                            }
                        }
                    }
                } else if (pid == 8191 && adtLen > 0) {  // pid is unknown, so the packet may not be video
                    int ind = (int) data.get() & 0xff;

                    if ((ind & 0x40) == 0x40) {  // The bit value is '1' and then adaptation field contains a random access point
                        randomAccessInd = true;
                        if (log.isEnableD()) {
                            log.d("found randomAccessInd but this is maybe not video");
                        }
                    }
                }
                // Jump past the whole adaptation field from just after its length byte, however
                // many flag bytes were read.
                data.position(pos + adtLen);
            }

            // PES Header check
            if (data.get() == 0x00 &&
                    data.get() == 0x00 &&
                    data.get() == 0x01) {
                // stream id - check video stream
                int streamType = data.get() & 0xff;
                if (log.isEnableD()) {
                    log.d("stream id = %x", streamType);
                }
                // Stream id 0: skip one byte and keep only bits 0x38 of the next.
                if (streamType == 0) {
                    data.get();
                    streamType = data.get() & 0x38;

                    if (streamType == 0x08) { // I-frame
                        return true;
                    }
                } else if ((streamType & 0xf0) == 0xe0) { // Video ES
                    if (log.isEnableD()) {
                        log.d("is video");
                    }
                    return randomAccessInd;
                }
            }
        } finally {
            data.position(savedPosition);
        }

        return false;
    }

    public static boolean checkAudioPes(ByteBuffer data, int position) {
        // True only when the packet at position starts a PES with a stream id in 0xC0-0xDF; the
        // same header mask as checkKeyFrame applies and the buffer position is restored.
        int savedPosition = data.position();
        try {
            data.position(position);

            int header = data.getInt();

            // sync byte, no packet error, payload unit start, not scrambled and payload present
            if ((header & 0x47c000d0) != 0x47400010)
                return false;

            if ((header & 0x20) == 0x20) {
                int adtLen = (int) data.get() & 0xff;
                data.position(data.position() + adtLen);
            }

            // PES Header check
            if (data.get() == 0x00 &&
                    data.get() == 0x00 &&
                    data.get() == 0x01) {
                // stream id - check audio stream
                int streamType = data.get() & 0xff;
                return (0xc0 <= streamType && streamType <= 0xdf);
            }
        } finally {
            data.position(savedPosition);
        }
        return false;
    }


    /**
     * Video flags use the low byte and audio flags the second byte, so isVideoFormat can test a
     * format value with VIDEO_FORMAT_MASK.
     */
    public static final int VIDEO_FORMAT_MASK = 0x000000FF;
    public static final int VIDEO_FORMAT_MPEG2 = 1 << 0;
    public static final int VIDEO_FORMAT_H264 = 1 << 1;
    public static final int VIDEO_FORMAT_H265 = 1 << 2;
    public static final int VIDEO_FORMAT_H263 = 1 << 3;

    public static final int AUDIO_FORMAT_MASK = 0x0000FF00;
    public static final int AUDIO_FORMAT_MPEG = 1 << 8;
    public static final int AUDIO_FORMAT_AAC = 1 << 10;
    public static final int AUDIO_FORMAT_AC3 = 1 << 9;

    /**
     * Source-only marker for ints holding these format flags; it adds no runtime checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EsFormat {

    }

    public static boolean isVideoFormat(@EsFormat int format) {
        return (format & VIDEO_FORMAT_MASK) != 0;
    }

    /**
     * PTS counts a 90 kHz clock; multiplying before dividing keeps precision. Example: 90000 gives
     * 1,000,000 us. Integer division truncates.
     */
    public static long ptsToUs(long pts) {
        return (pts * 1000000) / 90000;
    }

    public static long ptsToMs(long pts) {
        return (pts * 1000) / 90000;
    }

    /**
     * Takes microseconds despite the parameter name. Example: 1,000,000 gives 90000.
     */
    public static long usToPts(long pts) {
        return (pts * 90000) / 1000000;
    }

    /**
     * Positive when pts2 is later. Example: pts1 0 and pts2 45000 give 500,000 us, which is 500
     * ms.
     */
    public static long calcDifferentPtsTimeMs(long pts1, long pts2) {
        return C.usToMs(TsUtil.ptsToUs(pts2 - pts1));
    }

    /**
     * 2^33, one more than the largest 33-bit PTS value.
     */
    public static final long MAX_PTS_PLUS_ONE = 0x200000000L;
    /**
     * Accepts 0..8190; 8191, the null-packet PID, is used here as the "unset" marker.
     */
    public static boolean isValidPid(int pid) {
        return pid >= 0 && pid < nullPacketPID;
    }

    /**
     * Indexes the backing array with buffer positions, so the buffer must be array-backed with
     * positions matching array indices; the buffer position is not changed. Scans forward for a
     * 0x47 byte; a sync byte whose packet yields no PCR makes the scan jump 188 bytes. Returns
     * C.TIME_UNSET if none is found.
     */
    public static long readFirstPcrValueFromBuffer(ByteBuffer data, short pcrPid)
    {
        int position = data.position();
        int limit = data.limit();
        byte[] pdata = data.array();

        while (position < limit) {
            if (pdata[position] == TsUtil.syncByte) {
                long pcr = readPcrFromPacket(pdata, position, limit, pcrPid);
                if (pcr != C.TIME_UNSET) {
                    return pcr;
                }
                position += TsUtil.tsPacketSize;
            }
            else {
                position++;
            }
        }
        return C.TIME_UNSET;
    }

    /**
     * Same as readFirstPcrValueFromBuffer but scans backward from the last byte, jumping 188 bytes
     * back after a sync byte whose packet yields no PCR.
     */
    public static long readLastPcrValueFromBuffer(ByteBuffer data, short pcrPid)
    {
        int position = data.position();
        int limit = data.limit();
        byte[] pdata = data.array();

        int readPosition = limit - 1;
        while (readPosition >= position) {
            if (pdata[readPosition] == TsUtil.syncByte) {
                long pcr = readPcrFromPacket(pdata, readPosition, limit, pcrPid);
                if (pcr != C.TIME_UNSET) {
                    return pcr;
                }
                readPosition -= TsUtil.tsPacketSize;
            }
            else {
                readPosition--;
            }
        }
        return C.TIME_UNSET;
    }

    /**
     * Returns the 33-bit PCR base from one packet, or C.TIME_UNSET when the packet is errored, on
     * another PID, has no adaptation field, or has no PCR_flag (0x10).
     */
    public static long readPcrFromPacket(byte[] data, int readOffset, int dataLimit, int pid)
    {
        if (dataLimit - readOffset < 5) {
            return C.TIME_UNSET;
        }

        int header =  (data[readOffset++ ] & 0xff) << 24;
        header |= (data[readOffset++] & 0xff) << 16;
        header |= (data[readOffset++] & 0xff) << 8;
        header |= (data[readOffset++] & 0xff);

        if ((header & 0x800000) != 0x0)   // Check the bit is packet error.
            return C.TIME_UNSET;

        int pidValue = (header & 0x001fff00) >> 8;
        if (pidValue != pid) {
            return C.TIME_UNSET;
        }

        boolean adtFlag = (header & 0x00000020) != 0x0;
        if (!adtFlag) {
            return C.TIME_UNSET;
        }

        int adtLen = (int) data[readOffset++] & 0xff;
        // Seven bytes are needed: the flags byte plus the 6 PCR bytes.
        if (adtLen < 7 || dataLimit - readOffset < 7) {
            return C.TIME_UNSET;
        }

        int adtFlagField = (int) data[readOffset++] & 0xff;
        if ( (adtFlagField & 0x10) != 0x10) {
            return C.TIME_UNSET;
        }
        byte[] bpcr = new byte[6];
        System.arraycopy(data, readOffset, bpcr, 0, bpcr.length);

        return readPcrValueFromPcrBytes(bpcr);
    }

    /**
     * Builds the 33-bit PCR base from the first 33 bits of the 6 bytes; the 9-bit extension is
     * dropped, so the value is in 90 kHz units. Example: 00 00 00 01 80 gives (1 << 1) | (0x80 >>
     * 7) = 3.
     */
    public static long readPcrValueFromPcrBytes(byte[] pcrBytes)
    {
        return (pcrBytes[0] & 0xFFL) << 25
                | (pcrBytes[1] & 0xFFL) << 17
                | (pcrBytes[2] & 0xFFL) << 9
                | (pcrBytes[3] & 0xFFL) << 1
                | (pcrBytes[4] & 0xFFL) >> 7;
    }

    // reads the bits [start, end) as an unsigned big-endian number
    public static long binToInt(byte[] binary, int start, int end) {
        long value = 0;
        for (int i = start; i < end; i++) {
            // Any entry other than 1 counts as 0. Example: [1,0,1] gives 5; at most 64 bits fit in
            // the long.
            value = (value << 1) | (binary[i] == 1 ? 1 : 0);
        }
        return value;
    }

    /**
     * Writes the lowest length bits of value, most significant first. Example: toBinary(5, 4)
     * gives 0,1,0,1.
     */
    public static byte[] toBinary(int value, int length) {
        byte[] binary = new byte[length];
        for (int i = 0; i < length; i++) {
            binary[length - i - 1] = getBit(value, i);
        }
        return binary;
    }

    public static byte getBit(int value, int bit) {
        return (byte) ((value >> bit) & 1);
    }

    // return -1 is not found
    public static int findTsSyncBytePosition(byte[] data, int start, int limit) {
        // Requires a sync byte both at i and 188 bytes later, to avoid stopping on a 0x47 byte
        // inside a payload. The scan stops before i + 188 reaches limit.
        for (int i = start; i < limit - tsPacketSize; i++) {
            if (data[i] == syncByte && data[i + tsPacketSize] == syncByte) {
                return i;
            }
        }
        return -1;
    }

    public static final int intBinaryLength = 32;

    public static final int durationLength = 24;

    public static final int eventIDlength = 16;
    public static final int startTimeLength = 8 * 5;


    public static final int FORMAT_NONE = 0x0000;

    public static final int ISOlanguageCodeLength = 3 * 8;

    public static final int PCRendBit = 6 * TsUtil.byteBinaryLength; // 48

    public static final int PTSdtsLength = 5 * TsUtil.byteBinaryLength; // 40
    public static final int PESextensionLength = 42; // 42
    public static final int PESheaderDataLengthLength = 8; // 8

    public static final int runningStatusLength = 3; // 3

    public static final int descriptorsLengthLength = 12;

    public static final int descriptorLengthLength = 8;
    public static final int descriptorTagLength = 8;

    public static final int networkIDlength = 16;
    public static final int elementaryPIDlength = 13;
    /**
     * Compared with the 5-bit PAT version in analyzePAT.
     */
    public static final int nil = -1;

    public static final int versionNumLength = 5;

    public static final int OriginalOrCopyLength = 1;
    public static final int copyrightLength = 1;
    public static final int AdditionalCopyInfoFlagLength = 1;
    public static final int AdditionalCopyInfoLength = 7;

    public static final int streamIDlength = 8;

    /**
     * Used by analyzePMT to keep the CRC out of the ES loop.
     */
    public static final int CRClength = 32; // bit
    public static final int CRClengthByte = 4; // byte

    public static final int tsHeaderSize = 4;

    public static final int tsAdaptationFieldHeaderSize = 2;
    public static final int tsAdaptationFieldHeaderPosition = 6;

    public static final int tsHeaderBinaryLength = 32;


    /**
     * MPEG2-TS packet size
     */
    public static final int tsPacketSize = 188;

    /**
     * Null Packet PID
     */
    public static final int nullPacketPID = 8191;

    public static final int charSize = 8;


    /**
     * Field values
     */
    public static final int fieldNotPresent = 0;

    public static final int TDT_TOT_STpid = 20;

    public static final int BAStableID = 74;

    public static final int SIStableID = 127;
    public static final int SDSactualTableID = 66;
    public static final int SDSotherTableID = 70;
    public static final int EISactualPresentTableID = 78;
    public static final int EISotherPresentTableID = 79;
    public static final int RSStableID = 114;
    public static final int TOStableID = 115;
    public static final int TDStableID = 112;
    /**
     * Network Information (NI)
     */
    public static final int NISactualTableID = 64;
    public static final int NISotherTableID = 65;
    /**
     * Conditional Access (CA)
     */
    public static final int CAStableID = 1;
    /**
     * Program Association (PA)
     */
    public static final int PAStableID = 0;
    public static final int PATpid = 0;
    public static final int PMStableID = 2;
    public static final int SDT_BAT_STpid = 17;
    public static final int EIT_STpid = 18;
    public static final int RST_STpid = 19;
    public static final int TSDStableID = 3;
    public static final int TDSTpid = 2;
    public static final int netSyncPid = 21;

    public static final int RNTpid = 22;
    public static final int bandSignallingPID = 28;



    /**
     * Program Map (PM)
     */
    public static final int PMTpid = -1;
    public static final int CATpid = 1;

    /**
     * Synchronization
     */
    public static final int syncByte = 0x47;
    public static final int syncByteSize = 1;
    /**
     * Multiplier that turns byte counts into bit offsets in the expanded bit arrays.
     */
    public static final int byteBinaryLength = 8;
    public static final int syncByteBinarySize = byteBinaryLength;

    // TS Header
    public static final int tsPayloadLength = 184;
    /**
     * 72 bits are the 40-bit PAT fixed part plus the 32-bit CRC, subtracted in analyzePAT to get
     * the program-loop span.
     */
    public static final int mandatoryPATfields = 9 * byteBinaryLength; // 72
    // Section(s) header before the loop(s) begin.
    public static final int mandatoryPMTfields = 5 * byteBinaryLength; // 40

    public static final int NIT_STpid = 16;
    /**
     * Continuity control
     */
    public static final int continuityCounterLength = 4;

    /**
     * Equals 200 packets of 188 bytes.
     */
    public static final int TIMESTAMP_SEARCH_BYTES = 37600;
    public static final int sectionLengthLength = 12;

    /**
     * PSI DATA FIELDs size
     */
    public static final int PSIcommonFieldsLength = 3;
    public static final int PSIcommonFieldsBinaryLength = 24;
    public static final int PSImaxPID = 31;
    /**
     * Elementary Stream Information
     */
    public static final int programInfoLengthLength = 12;
    public static final int streamTypeLength = byteBinaryLength;
    /**
     * PID Table (PAT)
     */
    public static final int PATloopLength = 32;
    /**
     * PCR/PTS/DTS management
     */
    public static final int ESrateLength = 22;
    public static final int TSCfieldLength = 2;
    public static final int PIDfieldLength = 13;

    public static final int PESpriorityLength = 1;
    public static final int packetStartCodePrefixLength = 24;
    public static final int PESpacketLengthLength = 16;
    public static final int PESscramblingControlLength = 2;
    public static final int ESrateFlagLength = 1;
    public static final int PTSdtsFlagsLength = 2;
    public static final int PEScrcLength = 16;
    public static final int PCR_PIDlength = 13;
    public static final int PESCRflagLength = 1;
    public static final int PEScrcFlagLength = 1;
    public static final int PESextensionFlagLength = 1;
    public static final int DataAlignmentIndicatorLength = 1;

    /**
     * Adaptation Field only
     */
    public static final int adaptationFieldOnly = 2;

    /**
     * Adaptation Field and Payload
     */
    public static final int adaptationFieldAndPayload = 3;
    public static final int adaptationFieldControlLength = TSCfieldLength;

    public static final int DSMtrickModeFlagLength = 1;

    public static final int AFLlength = 1;
    public static final int DSMtrickModeLength = byteBinaryLength;
    public static final int packetStartCodePrefix = 1;
    /**
     * Matches the 6-byte array that readPcrFromPacket copies.
     */
    public static final int PCRLegth = 48;
    public static final int PCRstartBit = 15;
    public static final int PCRextLength = 9;
    public static final int PCRsampleRate = 90;

    public static final int DIStableID = 126;
    public static final int DITpid = 30;
    public static final int ESCRlength = 42;
    public static final int ESinfoLengthLength = 12;
    public static final int SITpid = 31;
    public static final int eventNameLengthLength = 8;
    public static final int fieldPresent = 1;
    public static final int measurementPID = 29;
    public static final int programNumberLength = 16;
    public static final int sectionNumLength = 8;
    public static final int serviceIDlength = 16;
    public static final int serviceNameLengthLength = 8;
    public static final int serviceProviderLengthLength = 8;
    public static final int serviceTypeLength = 8;
    public static final int syncLost = 3;
    public static final int tableIDlength = 8;
    public static final int textLengthLength = 8;
    public static final int transportStreamIDlength = 16;
    public static final int tsAdaptationFieldHeaderBinaryLength = 16;


}

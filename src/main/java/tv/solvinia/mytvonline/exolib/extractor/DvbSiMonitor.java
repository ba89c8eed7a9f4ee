/*
 * Drives DVB service-information section filtering on top of a PSI monitor, for either a channel
 * scan (userType 2) or live playback (userType 1). init starts a dedicated handler thread and
 * posts messages; the handler installs section readers on fixed PIDs in the shared payloadReaders
 * array, and each reader parses sections and posts a completion message back, so every sequencing
 * decision runs on that handler thread. In a scan, NIT parsing fills logical channel numbers and
 * delivery-system entries, and afterwards the SDT reader reports each TV or radio service to the
 * listener before scanDone. In live mode, a TDT or TOT sets the broadcast UTC, which starts EIT
 * parsing and delayed EPG update notices. Timeouts push each stage forward when a table never
 * arrives.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.util.SparseArray;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ts.SectionPayloadReader;
import com.google.android.exoplayer2.extractor.ts.SectionReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import tv.solvinia.mytvonline.exolib.Dtv;
import tv.solvinia.mytvonline.exolib.epg.EitEvent;
import tv.solvinia.mytvonline.exolib.util.CloseableLock;
import tv.solvinia.mytvonline.exolib.util.MultiSparseArray;

/**
 * Section filters it installs are recorded in the inherited sectionPids, which is what lets reset
 * delete them again.
 */
public class DvbSiMonitor extends SiMonitor {

    /**
     * Created and started only in init, so init must run before release, onPsiDone or any reader
     * callback that posts to dvbSiHandler.
     */
    public HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper, so every message below is handled on that one thread in the
     * order it becomes due.
     */
    public DvbSiHandler dvbSiHandler;

    /**
     * LCNs from the NIT, keyed by the onid/tsid pair and service id; the first entry seen for a
     * key is kept, and SdtReader reads majorNumber from it. Cleared in init.
     */
    public final MultiSparseArray<DvbDesc.DvbLogicalChannel.LogicalChannel> logicalChannels = new MultiSparseArray<>();

    /**
     * One entry per (onid/tsid pair, uri hash) seen in an SDT during a scan, holding the SDT
     * version and, when one is found, the matching NIT version.
     */
    public final MultiSparseArray<ScannedStream> scannedServices = new MultiSparseArray<>();
    /**
     * Terrestrial delivery entries from the NIT during a scan, keyed by onid/tsid pair and the
     * hash of a Uri built from centre frequency and bandwidth; the first entry for a key is kept.
     */
    public final MultiSparseArray<ScannedStream> scannedNitStreams = new MultiSparseArray<>();

    /**
     * Last PMT version passed to listener.onUpdateEs in live mode; init sets it, 32 by default,
     * one above the largest value a five-bit version field like those decoded below can hold.
     */
    public int pmtVersion;

    public final PsiMonitor psiMonitor;

    /**
     * Held by the caller as well; reset deletes from it while holding lock, and addSectionFilter
     * and removeSectionFilter are handed the same lock.
     */
    public final SparseArray<TsPayloadReader> payloadReaders;
    public final ReentrantLock lock;

    /**
     * Only stores the collaborators; no thread or handler exists until init.
     */
    public DvbSiMonitor(PsiMonitor monitor, SparseArray<TsPayloadReader> payloadReaders, ReentrantLock lock) {
        this.psiMonitor = monitor;
        this.payloadReaders = payloadReaders;
        this.lock = lock;
    }

    /**
     * Starts with the default PMT version 32 described at pmtVersion.
     */
    public void init(int userType, Uri uri) {
        init(userType, uri, 32);
    }

    /**
     * After the base handling, scan mode stops here; in live mode the listener hears of a PMT only
     * when its version differs from the last one reported, e.g. last 3 and new 4 notifies and
     * stores 4, while a repeated 4 is ignored.
     */
    @Override
    public void onPmtChanged(int pmtVersion, Psi.Pmt pmt) {
        super.onPmtChanged(pmtVersion, pmt);
        // 2: channel scan, 1: live
        if (userType == 2) return;

        if (userType == 1 && this.pmtVersion != pmtVersion && listener != null) {
            this.pmtVersion = pmtVersion;
            listener.onUpdateEs(pmt);
        }
    }

    /**
     * The PSI timeout is cancelled first so it cannot post a second PSI_DONE later.
     */
    @Override
    public void onPsiDone() {
        super.onPsiDone();
        dvbSiHandler.removeMessages(WHAT_PSI_TIMEOUT);
        dvbSiHandler.sendEmptyMessage(WHAT_PSI_DONE);
    }

    /**
     * reset runs first so filters are deleted under the lock, then the PSI monitor is released and
     * the looper quits, dropping any messages still queued.
     */
    public void release() {
        reset();
        psiMonitor.release();

        handlerThread.quit();
    }

    /**
     * Deletes every pid recorded in sectionPids from payloadReaders while holding lock, then
     * empties the list so a later reset finds nothing to delete.
     */
    public void reset() {
        SparseArray<TsPayloadReader> payloadReaders = this.payloadReaders;
        try (CloseableLock locker = CloseableLock.lock(lock)) {
            for (int pid : sectionPids) {
                payloadReaders.delete(pid);
                logger.i("Remove section filter(0x%x)", pid);
            }
        }
        sectionPids.clear();
    }


    /**
     * The handler is built before psiMonitor.init runs and before any message is posted, because
     * onPsiDone and every reader post to dvbSiHandler.
     */
    public void init(int userType, Uri uri, int pmtVersion) {
        this.handlerThread = new HandlerThread("DvbSi");
        handlerThread.start();
        this.dvbSiHandler = new DvbSiHandler(handlerThread.getLooper());

        this.userType = userType;
        this.uri = uri;

        this.pmtVersion = pmtVersion;

        psiMonitor.init(this, userType, 65535);
        // PSI gets 10 s; if onPsiDone has not cancelled this by then, the handler treats PSI as
        // done anyway.
        dvbSiHandler.sendEmptyMessageDelayed(WHAT_PSI_TIMEOUT, 10000L);

        // A scan starts NIT filtering at once; live waits 2 s before filtering TDT/TOT; any other
        // userType starts neither.
        if (userType == 2) {
            dvbSiHandler.sendEmptyMessage(WHAT_NIT_FILTERING);
        } else if (userType == 1) {
            dvbSiHandler.sendEmptyMessageDelayed(WHAT_TDT_FILTERING, 2000L);
        }

        // Clears LCNs from an earlier run so the first-entry-wins rule in NitReader starts afresh.
        logicalChannels.clear();
    }


    /**
     * Completion codes, posted by readers or by timeouts; scanState, tdtState and totState also
     * store them as state markers.
     */
    private static final int WHAT_PSI_DONE = 50;
    private static final int WHAT_NIT_DONE = 51;
    private static final int WHAT_TDT_DONE = 53;
    private static final int WHAT_TOT_DONE = 54;
    private static final int WHAT_SDT_DONE = 52;
    private static final int WHAT_NOTIFY_UPDATE_EVENT = 200;

    /**
     * Stage-start codes; WHAT_TDT_FILTERING also serves as the waiting value of both tdtState and
     * totState.
     */
    private static final int WHAT_NIT_FILTERING = 1;
    private static final int WHAT_SDT_FILTERING = 2;
    private static final int WHAT_TDT_FILTERING = 3;
    private static final int WHAT_EPG_START = 5;


    /**
     * Delayed timeout codes (PSI 10 s, NIT 20 s, SDT 3 s); each is removed when its stage
     * completes first.
     */
    private static final int WHAT_PSI_TIMEOUT = 100;
    private static final int WHAT_NIT_TIMEOUT = 101;
    private static final int WHAT_SDT_TIMEOUT = 102;


    /**
     * Scan: NIT_FILTERING, then NIT_DONE from a section or the timeout, then the SDT filter once
     * PSI is also done (whichever of NIT and PSI finishes last starts it), then SDT_DONE or the
     * SDT timeout ends in scanDone. Live: TDT_FILTERING, then the first TDT_DONE or TOT_DONE, then
     * EPG_START and repeated NOTIFY_UPDATE_EVENT.
     */
    public class DvbSiHandler extends Handler {

        /**
         * 0 until NIT filtering starts, then the code of the last scan stage reached:
         * NIT_FILTERING, NIT_DONE or SDT_FILTERING.
         */
        public int scanState = 0;
        /**
         * 0, then WHAT_TDT_FILTERING while TdtTotReader may still report, then the done code,
         * which stops further reports.
         */
        public int tdtState = 0;
        public int totState = 0;
        /**
         * Becomes WHAT_EPG_START once the EIT filter is added; while it is 0, a TDT or TOT
         * completion requests EPG start.
         */
        public int epgState = 0;


        public DvbSiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_NIT_FILTERING: {
                    logger.i("on WHAT_NIT_FILTERING");
                    scanState = msg.what;

                    // NIT pid 0x10, actual network table id 0x40
                    addSectionFilter(payloadReaders, lock, 16, new SectionReader(new NitReader(64)));
                    // The NIT gets 20 s before the timeout posts NIT_DONE with whatever was parsed
                    // so far.
                    sendEmptyMessageDelayed(WHAT_NIT_TIMEOUT, 20000L);
                }
                break;
                // Arrives from onPsiDone or the PSI timeout; the SDT filter starts here only if
                // the NIT already finished, otherwise the NIT_DONE case starts it.
                case WHAT_PSI_DONE: {
                    logger.i("on WHAT_PSI_DONE");
                    removeMessages(WHAT_PSI_TIMEOUT);
                    if (userType == 2) {
                        if (scanState == WHAT_NIT_DONE) {
                            startSdtFilter();
                        }
                    }
                }
                break;
                // Posted after every matching NIT section and by the NIT timeout. In a scan the
                // NIT filter on pid 16 is dropped and SDT starts when PSI is done, so SdtReader
                // can find both PMTs and LCNs.
                case WHAT_NIT_DONE: {
                    logger.i("on WHAT_NIT_DONE");
                    removeMessages(WHAT_NIT_TIMEOUT);

                    scanState = WHAT_NIT_DONE;

                    if (userType == 2) {
                        removeSectionFilter(payloadReaders, lock, 16);
                        if (psiMonitor.isPsiScanDone()) {
                            startSdtFilter();
                        }
                    }

                }
                break;
                // Cancelling the SDT timeout keeps it from calling scanDone a second time; the SDT
                // filter on pid 17 is removed before the listener is told.
                case WHAT_SDT_DONE: {
                    logger.i("on WHAT_SDT_DONE");
                    removeMessages(WHAT_SDT_TIMEOUT);

                    removeSectionFilter(payloadReaders, lock, 17);
                    listener.scanDone(uri);
                }
                break;
                // Both states are set to WHAT_TDT_FILTERING so that TdtTotReader reports the first
                // TDT and the first TOT it parses.
                case WHAT_TDT_FILTERING: {
                    logger.i("on WHAT_TDT_FILTERING");
                    tdtState = msg.what;
                    totState = msg.what;

                    // TDT/TOT pid 0x14
                    addSectionFilter(payloadReaders, lock, 20, new SectionReader(new TdtTotReader()));
                }
                break;
                // tdtState leaves WHAT_TDT_FILTERING, so later TDTs post nothing; EIT starts on
                // whichever of TDT or TOT completes first while epgState is 0.
                case WHAT_TDT_DONE: {
                    logger.i("on WHAT_TDT_DONE");
                    tdtState = msg.what;
                    if (epgState == 0) {
                        sendEmptyMessage(WHAT_EPG_START);
                    }
                }
                break;
                case WHAT_TOT_DONE: {
                    logger.i("on WHAT_TOT_DONE");
                    totState = msg.what;
                    if (epgState == 0) {
                        sendEmptyMessage(WHAT_EPG_START);
                    }
                }
                break;
                // If TDT_DONE and TOT_DONE were both handled before this message ran, two
                // EPG_START messages are queued; removing the queued one here means the EIT filter
                // on pid 18 is added once.
                case WHAT_EPG_START: {
                    logger.i("on WHAT_EPG_START");
                    removeMessages(WHAT_EPG_START);
                    epgState = msg.what;
                    // EIT pid 0x12
                    addSectionFilter(payloadReaders, lock, 18, new SectionReader(new EitReader()));
                }
                break;
                // EitReader posts this 2 s after each section with a usable event; the first to
                // fire removes the others still queued, so a burst of sections gives one
                // onUpdateEpg rather than one per section.
                case WHAT_NOTIFY_UPDATE_EVENT: {
                    logger.i("on WHAT_NOTIFY_UPDATE_EVENT");
                    removeMessages(WHAT_NOTIFY_UPDATE_EVENT);
                    listener.onUpdateEpg();
                }
                break;
                // A timed-out stage is handled as if it completed, so the flow continues with what
                // was parsed so far.
                case WHAT_PSI_TIMEOUT: {
                    logger.w("PSI Timeout");
                    sendEmptyMessage(WHAT_PSI_DONE);
                }
                break;
                case WHAT_NIT_TIMEOUT: {
                    logger.w("NIT Timeout");
                    sendEmptyMessage(WHAT_NIT_DONE);
                }
                break;
                // No SDT section completed within 3 s, so the scan is reported finished directly.
                case WHAT_SDT_TIMEOUT: {
                    logger.w("Channel SCAN Timeout");
                    listener.scanDone(uri);
                }
                break;
                default: {
                    logger.w("Not handle case(%d)", msg.what);
                }
                break;
            }

            super.handleMessage(msg);
        }


        /**
         * Called from the PSI_DONE or NIT_DONE case, whichever completes second; marks the scan
         * stage and gives the SDT 3 s.
         */
        public final void startSdtFilter() {
            // SDT pid 0x11, actual transport stream table id 0x42
            addSectionFilter(payloadReaders, lock, 17, new SectionReader(new SdtReader(66)));

            scanState = WHAT_SDT_FILTERING;
            sendEmptyMessageDelayed(WHAT_SDT_TIMEOUT, 3000L);
        }

    }


    /**
     * Parses NIT sections of one table id: fills logicalChannels from LCN descriptors and, in a
     * scan, scannedNitStreams from terrestrial delivery descriptors, then posts NIT_DONE after
     * each matching section.
     */
    public class NitReader implements SectionPayloadReader {

        /**
         * Two-byte scratch buffer reused for each field made of 4 reserved bits plus a 12-bit
         * length.
         */
        public final ParsableBitArray bitBuffer;
        public final int tableId;

        /**
         * Running total of service-list entries across every section this reader has parsed.
         */
        public int serviceCount;

        public NitReader(int tableId) {
            this.bitBuffer = new ParsableBitArray(new byte[2]);

            this.tableId = tableId;
            this.serviceCount = 0;
        }

        @Override
        public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
        }

        @Override
        public void consume(ParsableByteArray section) {
            // Other tables on the pid are ignored without posting NIT_DONE.
            int sectionTableId = section.readUnsignedByte();
            if (sectionTableId != tableId) return;

            // Skips the two bytes holding the section length.
            section.skipBytes(2);

            int networkId = section.readUnsignedShort();

            int versionByte = section.readUnsignedByte();
            // Version is bits 5..1 of the byte, e.g. 0xC5 & 0x3e = 0x04, shifted right once gives
            // version 2.
            int versionNum = (versionByte & 0x3e) >> 1;

            // Skips section number and last section number.
            section.skipBytes(2);

            // Network descriptors are skipped unread; only their 12-bit length is needed.
            section.readBytes(bitBuffer, 2);
            bitBuffer.skipBits(4);

            int networkDescriptorLength = bitBuffer.readBits(12);
            section.skipBytes(networkDescriptorLength);

            section.readBytes(bitBuffer, 2);
            bitBuffer.skipBits(4);

            // Length in bytes of the transport stream loop; it bounds the loop below together with
            // bytesLeft.
            int transmissionStreamLoopLength = bitBuffer.readBits(12);
            logger.i("On Nit(0x%x)", networkId);

            // Each entry has a 6-byte header (tsid, onid, then 4 reserved bits and a 12-bit
            // descriptor length) followed by its descriptors, so at least 6 bytes must remain to
            // read one.
            while (transmissionStreamLoopLength > 0 && section.bytesLeft() >= 6) {
                short transmissionStreamId = section.readShort();
                short originalNetworkId = section.readShort();

                int transportDescriptorLength = section.readUnsignedShort() & 0x0fff;
                // A length that runs past the buffer ends this section, but NIT_DONE is still
                // posted.
                if (transportDescriptorLength > section.bytesLeft()) {
                    break;
                }
                // The end is computed before parsing so the position can be put back to it
                // whatever parseSequence consumed.
                int transportDescriptorEnd = section.getPosition() + transportDescriptorLength;

                List<DvbDesc> transDescSequence = DvbDesc.parseSequence(section, transportDescriptorLength);
                for (DvbDesc desc : transDescSequence) {
                    switch (desc.tag) {
                        case 65: { // service list
                            DvbDesc.ServiceList data = (DvbDesc.ServiceList) desc.innerDesc;
                            serviceCount += data.a.size();
                        }
                        break;
                        case 90: { // terrestrial delivery system
                            DvbDesc.TerrestrialDeliverySystem data = (DvbDesc.TerrestrialDeliverySystem) desc.innerDesc;

                            // Delivery entries are recorded only while scanning; the Dtv.Uri both
                            // keys the entry through its hash and supplies the stored Uri.
                            if (userType == 2) {
                                Dtv.Uri frequencyUri
                                        = new Dtv.Uri.Factory(2, data.centreFrequency)
                                        .setBandwidth(data.bandwidth).build();

                                // The first entry per key keeps the version of the section it came
                                // from.
                                ScannedStream nit = scannedNitStreams.get(Dtv.networkPairKey(originalNetworkId, transmissionStreamId), frequencyUri.hashCode());
                                if (nit == null) {
                                    nit = new ScannedStream(frequencyUri.toUri());
                                    nit.onid = originalNetworkId;
                                    nit.tsid = transmissionStreamId;
                                    nit.version = versionNum;

                                    scannedNitStreams.put(Dtv.networkPairKey(originalNetworkId, transmissionStreamId), frequencyUri.hashCode(), nit);
                                }
                            }
                        }
                        break;
                        case 131: // logical channel
                        case 136: {
                            DvbDesc.DvbLogicalChannel data = (DvbDesc.DvbLogicalChannel) desc.innerDesc;
                            for (DvbDesc.DvbLogicalChannel.LogicalChannel channel : data.a) {
                                // The first LCN per (network pair, service id) wins; later
                                // sections and duplicate descriptors never overwrite it.
                                DvbDesc.DvbLogicalChannel.LogicalChannel cache = logicalChannels.get(Dtv.networkPairKey(originalNetworkId, transmissionStreamId), channel.serviceId);
                                if (cache != null) {
                                    continue;
                                }

                                // The cached copy also takes onid and tsid from the enclosing
                                // transport entry.
                                cache = new DvbDesc.DvbLogicalChannel.LogicalChannel();
                                cache.serviceId = channel.serviceId;
                                cache.channelNumber = channel.channelNumber;
                                cache.visibleFlag = channel.visibleFlag;
                                cache.onid = originalNetworkId;
                                cache.tsid = transmissionStreamId;

                                logicalChannels.put(Dtv.networkPairKey(originalNetworkId, transmissionStreamId), channel.serviceId, cache);
                                logger.i("Add LCN(0x%x:0x%x:0x%x)", originalNetworkId, transmissionStreamId, channel.serviceId);
                            }
                        }
                        break;
                        default: {
                            logger.i(">> Not handle desc : 0x%x", desc.tag);
                        }
                        break;
                    }
                }

                // Realigns to the end of this entry's descriptors.
                section.setPosition(transportDescriptorEnd);

                // Example: loop length 30 and an entry with 10 descriptor bytes leaves 30 − (6 +
                // 10) = 14.
                transmissionStreamLoopLength -= (6 + transportDescriptorLength);
            }

            dvbSiHandler.sendEmptyMessage(WHAT_NIT_DONE);
        }

    }


    /**
     * Parses SDT sections of one table id: during a scan records the transport stream once, then
     * for every service entry combines SDT fields, the LCN from the NIT pass and PMT data from
     * psiMonitor, and reports TV and radio types to the listener.
     */
    public class SdtReader implements SectionPayloadReader {

        public final ParsableBitArray bitBuffer;
        public final int tableId;

        public SdtReader(int tableId) {
            // Five-byte buffer holding one service entry header.
            this.bitBuffer = new ParsableBitArray(new byte[5]);
            this.tableId = tableId;
        }

        @Override
        public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
        }

        @Override
        public void consume(ParsableByteArray section) {

            // Non-matching tables are ignored without posting SDT_DONE.
            if (section.readUnsignedByte() != tableId) return;

            section.skipBytes(2);

            // After the two length bytes come the tsid, the version byte, two section-number
            // bytes, the original network id and one reserved byte.
            short transmissionStreamId = section.readShort();

            int versionByte = section.readUnsignedByte();
            // Same five-bit decode as in NitReader.
            int versionNum = (versionByte & 0x3e) >> 1;

            section.skipBytes(2);

            short networkId = section.readShort();

            section.skipBytes(1);

            logger.i("on SDT(0x%x:0x%x)", networkId, transmissionStreamId);


            // Recorded once per (onid/tsid, uri hash); nitVersion is copied only if a NIT entry
            // exists under the same pair and the hash of this monitor's uri.
            if (userType == 2) {
                if (scannedServices.get(Dtv.networkPairKey(networkId, transmissionStreamId), uri.hashCode()) == null) {
                    ScannedStream sdt = new ScannedStream(uri);
                    sdt.onid = networkId;
                    sdt.tsid = transmissionStreamId;
                    sdt.version = versionNum;

                    ScannedStream nit = scannedNitStreams.get(Dtv.networkPairKey(networkId, transmissionStreamId), uri.hashCode());
                    if (nit != null) {
                        sdt.nitVersion = nit.version;
                    }

                    scannedServices.put(Dtv.networkPairKey(networkId, transmissionStreamId), uri.hashCode(), sdt);
                }
            }

            // bytesLeft drops by 5 + descLength per service to track the loop, while the second
            // check guards the buffer itself.
            int bytesLeft = section.bytesLeft();
            while (bytesLeft >= 5 && section.bytesLeft() >= 5) {
                // 40 bits: service id 16, reserved 6, EIT schedule and present/following flags,
                // running status 3, CA mode 1, descriptor length 12.
                section.readBytes(bitBuffer, 5);

                Service service = new Service();
                service.serviceId = bitBuffer.readBits(16);

                bitBuffer.skipBits(6);
                service.eitScheduleFlag = bitBuffer.readBit();
                service.eitPresentFollowFlag = bitBuffer.readBit();

                service.runningStatus = bitBuffer.readBits(3);

                service.caMode = bitBuffer.readBit();
                int descLength = bitBuffer.readBits(12);
                // A descriptor length past the buffer ends the loop; SDT_DONE is still posted.
                if (descLength > section.bytesLeft()) {
                    break;
                }
                int descLengthEnd = section.getPosition() + descLength;

                List<DvbDesc> descSequence = DvbDesc.parseSequence(section, descLength);
                // Only the service descriptor is used; if several appear, the last sets type and
                // name.
                for (DvbDesc desc : descSequence) {
                    switch (desc.tag) {
                        case 72 : { // service descriptor
                            DvbDesc.Service data = (DvbDesc.Service) desc.innerDesc;
                            service.serviceType = data.serviceType;
                            service.serviceName = data.serviceName;
                            break;
                        }
                    }
                }

                // only TV and radio service types are reported
                boolean scanned = true;
                switch (service.serviceType) {
                    case 1:
                    case 2:
                    case 17:
                    case 22:
                    case 25:
                    case 130:
                        scanned = true;
                        break;
                    default:
                        scanned = false;
                        break;
                }

                // majorNumber is the NIT LCN for this onid/tsid/service id, or 0 when the NIT gave
                // none, for instance after a NIT timeout.
                DvbDesc.DvbLogicalChannel.LogicalChannel channel = logicalChannels.get(Dtv.networkPairKey(networkId, transmissionStreamId), service.serviceId);
                if (channel != null) {
                    service.majorNumber = channel.channelNumber;
                } else {
                    service.majorNumber = 0;
                }

                // A subset of the reported types is flagged HD; the rest keep the default.
                switch (service.serviceType) {
                    case 17:
                    case 25:
                    case 130:
                        service.hdResolution = true;
                        break;
                }

                // Without a PMT for the service id, fixed placeholder PIDs, type -1, zero stream
                // counts and PMT version 32 are filled in so the service can still be reported.
                Psi.Pmt pmt = psiMonitor.findPmtMap(service.serviceId);
                if (pmt == null) {
                    logger.w("Fail found PMT (service_id:0x%x)", service.serviceId);

                    service.pcrPid = 8192;
                    service.pmtVersion = 32;
                    service.videoPid = 8192;
                    service.audioPid = 8192;

                    service.videoType = -1;
                    service.audioType = -1;
                    service.nvideo = 0;
                    service.naudio = 0;
                    service.nsubtitle = 0;
                    service.nttx = 0;
                    service.hasDolby = false;
                } else {
                    service.pcrPid = pmt.pcrPid;
                    service.pmtVersion = pmt.version;

                    // With a PMT, PCR PID and version come from it and getEsInfo fills the
                    // elementary stream fields.
                    pmt.getEsInfo(pmt.progNumber, service);
                }

                if (scanned) {
                    logger.i("Found Channel : %d-%s", service.majorNumber, service.serviceName);
                    listener.scanServiceResult(uri, service);
                }

                // Realigns to the end of this service's descriptors before the next entry.
                section.setPosition(descLengthEnd);
                bytesLeft -= (5 + descLength);
            }

            // Posted after every matching section, including one whose loop broke early.
            dvbSiHandler.sendEmptyMessage(WHAT_SDT_DONE);
        }

    }



    /**
     * Parses EIT sections with any of three table ids, builds an EitEvent for each event not yet
     * over, counts events that got a short event, and posts a delayed EPG notice when any did.
     */
    public class EitReader implements SectionPayloadReader {

        public final ParsableBitArray bitBuffer;

        public EitReader() {
            this.bitBuffer = new ParsableBitArray(new byte[5]);
        }

        @Override
        public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
        }

        @Override
        public void consume(ParsableByteArray section) {

            // Any other table id is ignored.
            int tableId = section.readUnsignedByte();
            if (78 != tableId &&
                    80 != tableId &&
                    81 != tableId)
                return;

            // Broadcast UTC as passed to Dtv.recordBroadcastUtc; in live mode the EIT filter is
            // only added after a TDT or TOT reached that call.
            Calendar nowUtc = Dtv.getBroadcastUtcTime();

            // The header fields below are read and discarded only to advance the position.
            section.skipBytes(2);

            section.readUnsignedShort();    // service id
            section.readUnsignedByte();     // version

            section.skipBytes(2);

            section.readUnsignedShort();    // transport stream id
            section.readUnsignedShort();    // original network id

            section.readUnsignedByte();     // segment last section number
            section.readUnsignedByte();     // last table id

            // Each event header is 12 bytes: event id 2, start time 5, then 5 bytes holding
            // duration, running status, CA flag and descriptor length; more than 11 bytes must
            // remain for a whole header.
            int remainingSecLen = section.bytesLeft();
            int finalReg = 0;
            while (remainingSecLen > 11 && section.bytesLeft() > 11) {

                EitEvent eitEvent = new EitEvent();

                eitEvent.eventId = section.readUnsignedShort();
                eitEvent.startTime = Dtv.convertToMjdDate(section);

                section.readBytes(bitBuffer, 5);
                eitEvent.duration = (int) Dtv.convertToEitDuration(bitBuffer);

                // The last 16 bits of the buffer hold running status, the free CA bit and the
                // 12-bit descriptor length.
                eitEvent.runStatus = bitBuffer.readBits(3);
                bitBuffer.readBit();    // skip free ca mode
                int descLen = bitBuffer.readBits(12);
                if (descLen > section.bytesLeft()) {
                    break;
                }
                // End captured before parsing for realignment, also used when the event is
                // skipped.
                int descLengthEnd = section.getPosition() + descLen;

                // Holds start plus duration; the next value holds start plus 24 hours.
                Calendar eitStartEventTime = (Calendar) eitEvent.startTime.clone();
                eitStartEventTime.add(Calendar.SECOND, eitEvent.duration);

                Calendar eitEndEventTime = (Calendar) eitEvent.startTime.clone();
                eitEndEventTime.add(Calendar.HOUR, 24);

                // Events already over, or starting more than 24 h before now, are skipped without
                // parsing descriptors, e.g. start 10:00 with duration 3600 s is skipped once now
                // passes 11:00.
                if (nowUtc.after(eitStartEventTime) || nowUtc.after(eitEndEventTime)) {
                    section.setPosition(descLengthEnd);
                    remainingSecLen -= (12 + descLen);
                    continue;
                }

                boolean isMainEvent = false;

                List<DvbDesc> descSequence = DvbDesc.parseSequence(section, descLen);
                // A short event whose language passes Dtv.isCurrentISO3Language supplies language,
                // title and synopsis; a parental rating takes the first country entry that passes
                // the same check.
                for (DvbDesc desc : descSequence) {
                    switch (desc.tag) {
                        case 77: // short event
                            DvbDesc.ShortEvent shortDesc = (DvbDesc.ShortEvent) desc.innerDesc;
                            if (Dtv.isCurrentISO3Language(new String(shortDesc.lang))) {
                                eitEvent.language = new String(shortDesc.lang);
                                eitEvent.title = shortDesc.eventName;
                                eitEvent.synopsis = shortDesc.text;

                                isMainEvent = true;
                            }
                            break;
                        case 85: // parental rating
                            DvbDesc.ParentalRating parentalDesc = (DvbDesc.ParentalRating) desc.innerDesc;
                            for (Pair pair : parentalDesc.list) {

                                if (Dtv.isCurrentISO3Language(new String((byte[]) pair.first))) {

                                    eitEvent.ratingContry = new String((byte[]) pair.first);
                                    eitEvent.ratingValue = (Integer) pair.second;

                                    break;
                                }
                            }

                            break;
                    }
                }

                // no short event in the current language: take any short event
                if (!isMainEvent && descSequence.size() > 0) {
                    // This loop does not break, so when several short events exist the last one
                    // wins.
                    for (DvbDesc desc : descSequence) {
                        if (desc.tag == 77) {
                            DvbDesc.ShortEvent shortDesc = (DvbDesc.ShortEvent) desc.innerDesc;
                            eitEvent.language = new String(shortDesc.lang);
                            eitEvent.title = shortDesc.eventName;
                            eitEvent.synopsis = shortDesc.text;

                            isMainEvent = true;
                        }
                    }
                }

                // finalReg counts events in this section that received a short event.
                if (isMainEvent) {
                    finalReg++;
                }


                section.setPosition(descLengthEnd);
                remainingSecLen -= (12 + descLen);
            }

            // Only sections that yielded such an event schedule a notice; the handler collapses
            // queued ones.
            if (finalReg > 0) {
                dvbSiHandler.sendEmptyMessageDelayed(WHAT_NOTIFY_UPDATE_EVENT, 2000L);
            }
        }

    }

    /**
     * Records broadcast UTC from TDT and TOT sections, logs the local time offset for the current
     * language from TOT descriptors, and reports the first TDT and first TOT to the handler.
     */
    public class TdtTotReader implements SectionPayloadReader {
        public final ParsableBitArray bitBuffer;

        public int tableId;
        public Calendar utc;

        public TdtTotReader() {
            // Holds the TOT descriptor-loop length field.
            this.bitBuffer = new ParsableBitArray( new byte[8] );
        }

        @Override
        public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
        }

        @Override
        public void consume(ParsableByteArray section) {
            // Kept in a field and overwritten by every section, matching or not.
            tableId = section.readUnsignedByte();

            // 0x70: TDT, 0x73: TOT
            if (tableId != 115 && tableId != 112)
                return;

            // Skips the length bytes; the UTC time follows directly.
            section.skipBytes(2);

            utc = Dtv.convertToMjdDate(section);
            logger.i("On TDT(0x%x - %s)", tableId, String.format(Locale.ENGLISH, "%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", utc));

            // Every accepted TDT and TOT updates the broadcast time, not just the first.
            Dtv.recordBroadcastUtc(utc);

            if (tableId == 115) {

                section.readBytes(bitBuffer, 2);

                bitBuffer.skipBits(4);
                // Capped at bytesLeft so a declared length longer than the section cannot drive
                // reads past it.
                int descLoopLength = Math.min(bitBuffer.readBits(12), section.bytesLeft());

                while (descLoopLength > 0) {
                    int descLengthEnd = section.getPosition();

                    List<DvbDesc> descSequence = DvbDesc.parseSequence(section, descLoopLength);
                    for (DvbDesc desc : descSequence) {
                        switch (desc.tag) {
                            case 88: // local time offset
                                DvbDesc.LocalTimeOffset data = (DvbDesc.LocalTimeOffset) desc.innerDesc;
                                if (Dtv.isCurrentISO3Language(new String(data.contryCode))) {
                                    logger.i("local time offset : %d", data.localTimeOffset);
                                }
                                break;
                        }
                    }
                    // Progress is measured by position; a pass that consumes nothing ends the
                    // loop, which would otherwise never finish.
                    int consumed = section.getPosition() - descLengthEnd;
                    if (consumed <= 0) {
                        break;
                    }
                    descLoopLength -= consumed;

                }
            }

            DvbSiHandler handler = DvbSiMonitor.this.dvbSiHandler;
            // Reports only while tdtState is still WHAT_TDT_FILTERING; that state changes only
            // when the handler runs, so sections parsed before then may post repeats, which the
            // EPG_START handling absorbs. A TDT returns before the TOT check.
            if (tableId == 112 && handler.tdtState == WHAT_TDT_FILTERING) {
                handler.sendEmptyMessage(WHAT_TDT_DONE);
                return;
            }
            // Same gate for TOT, using totState.
            if (tableId == 115 && handler.totState == WHAT_TDT_FILTERING) {
                handler.sendEmptyMessage(WHAT_TOT_DONE);
            }
        }
    }

}

/*
 * Passes a live MPEG-TS byte stream from ExoPlayer data sources to two consumers: a BufferPipe for
 * live playback and, optionally, an attached second RecordSink. Each write is first inspected by a
 * TsStreamAnalyzer, which learns the PIDs and locates keyframes, then copied into the pipe and,
 * under sinkLock, into the attached sink. openSink and closeSink bracket a content id, and the
 * open arguments are kept so that a sink attached later can be opened with the same values. The
 * class also builds the MediaSource and extractor factories, whose DataSourceImpl delegates
 * receive this manager, and can skip the pipe forward toward a target PCR.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerGlobalContactor;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.PcrCallback;
import com.google.android.exoplayer2.extractor.ts.TimeCalibrator;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.UdpDataSource;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import tv.solvinia.mytvonline.exolib.Dtv;
import tv.solvinia.mytvonline.exolib.extractor.DefaultExtractorParam;
import tv.solvinia.mytvonline.exolib.extractor.DvbExtractorParam;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaDataHlsExtractorFactory;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaHlsRendererExtractor;
import tv.solvinia.mytvonline.exolib.extractor.MultiProgramTsExtractor;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaExtractorsFactory;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaErrorHandlingPolicy;
import tv.solvinia.mytvonline.exolib.upstream.HttpRecordSyncWriterDataSource;
import tv.solvinia.mytvonline.exolib.upstream.MulticastRecordSyncWriterDataSource;
import tv.solvinia.mytvonline.exolib.upstream.UdpRecordSyncWriterDataSource;
import tv.solvinia.mytvonline.exolib.upstream.hls.SolviniaHlsErrorHandlingPolicy;
import tv.solvinia.mytvonline.exolib.util.CloseableLock;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.ProxyDataSourceFactory;
import tv.solvinia.mytvonline.exolib.util.TsUtil;

public final class RecordSinkAdapterDataSourceManager implements RecordSink, DataSource.Factory,
        TsInformationHelper {

    /**
     * May be null; only when set is it handed to the default TS extractor factory as its time
     * calibrator.
     */
    public final TimeCalibrator.OnCalibration calibration;
    public final Logger logger = new Logger("ExampleExo", "RecordSyncAdapter");
    public final Uri uri;
    public final int mediaType;

    public final DataSource.Factory dataSourceFactory;
    /**
     * Replaced by setDvbExtractorParam or setTsExtractorFlags; its kind selects the extractor
     * factory built for the renderer and whether writeSink passes a service id to the analyzer.
     */
    public DefaultExtractorParam extractorParam;
    public final BufferPipe bufferPipe;

    /* Analyser */
    public TsUtil.TsStreamAnalyzer tsAnalyzer;
    /**
     * Counted in bytes; 225600 is 1200 TS packets of 188 bytes. Starting at the threshold means
     * the first non-empty write that carries no keyframe size already exceeds it, so a keyframe
     * search runs at once.
     */
    public int bytesSinceKeyframe;
    /**
     * Set on the first keyframe the analyzer finds and never cleared in this class; once true, the
     * PCR-based non-keyframe fallback in writeSink no longer runs.
     */
    public boolean keyframeFound;
    /**
     * A value of 0 means no PCR span measurement is in progress.
     */
    public long firstPcrValue;
    public RecordSink sink;
    /**
     * Guards sink, sinkOpened and openArgs across openSink, closeSink, the sink half of writeSink
     * and eofSink, and detachSink.
     */
    public final ReentrantLock sinkLock = new ReentrantLock();
    public boolean sinkOpened;
    /**
     * Holds contentId, bufferSize, bitrate and elapsedMills, in that order, from the first
     * openSink since the last closeSink.
     */
    public final long[] openArgs = new long[4];

    public RecordSinkAdapterDataSourceManager(
            Uri uri,
            int mediaType,
            DataSource.Factory dataSourceFactory,
            boolean useRingBufferPipe,
            TimeCalibrator.OnCalibration calibration
    ) {
        this.calibration = calibration;
        this.bytesSinceKeyframe = 225600;

        this.uri = uri;
        this.mediaType = mediaType;
        this.dataSourceFactory = dataSourceFactory;

        extractorParam = new DefaultExtractorParam();
        // A 4194304-byte ring, or a deque-backed pipe created with 8192.
        if (useRingBufferPipe)
            bufferPipe = new RingBufferPipe(4194304);
        else
            bufferPipe = new CircularDequeBufferPipe(8192);

        // Only media types 2, 4, 5, 7 and 8 get an analyzer. For any other type tsAnalyzer stays
        // null, so writeSink skips analysis, while advanceLiveSourceToPcr and the getLast*Pid
        // methods would throw NullPointerException.
        switch (mediaType) {
            case 4:
            case 5:
            case 7:
            case 8:
                getTsStreamAnalyzerInstance(false);
                break;

            case 2:
                getTsStreamAnalyzerInstance(true);
                break;
        }
    }

    @Override
    public void onAttach() {
    }

    @Override
    public Object openSink(long contentId, long bufferSize, long bitrate, long elapsedMills) throws IOException {
        Object ret;
        try (CloseableLock lock = CloseableLock.lock(sinkLock)) {
            // A repeated open for the content id that is already open leaves the pipe untouched
            // and returns null.
            if (sinkOpened && openArgs[0] == contentId)
                ret = null;
            else
                ret = bufferPipe.openSink(contentId, bufferSize, bitrate, elapsedMills);

            RecordSink sink = this.sink;
            // The attached sink is opened under the same rule as the pipe, so it is not reopened
            // for the current content id.
            if (sink != null && (!sinkOpened || openArgs[0] != contentId))
                sink.openSink(contentId, bufferSize, bitrate, elapsedMills);

            // Only the first open after a close records its arguments. An open for a different id
            // while still open reopens the pipe and sink but keeps the first id's arguments.
            if (!sinkOpened) {
                sinkOpened = true;
                openArgs[0] = contentId;
                openArgs[1] = bufferSize;
                openArgs[2] = bitrate;
                openArgs[3] = elapsedMills;
            }

            // Puts the counter back at the threshold so the next write that carries no keyframe
            // size starts a search.
            bytesSinceKeyframe = 225600;

        }
        return ret;
    }

    @Override
    public void closeSink(long contentId) throws IOException {
        try (CloseableLock lock = CloseableLock.lock(sinkLock)) {
            // The attached sink is closed first, then the pipe. Clearing sinkOpened makes the next
            // openSink reopen both, even for the same id.
            if (sink != null)
                sink.closeSink(contentId);
            bufferPipe.closeSink(contentId);
            sinkOpened = false;
        }
    }

    @Override
    public int writeSink(ByteBuffer buffer, int keyframeSize) throws ClosedByInterruptException {
        int writtenSize;
        // Both the analyzer and the pipe move the buffer's position, so the attached sink is given
        // the same bytes again by rewinding to this origin.
        int origin = buffer.position();

        if (keyframeSize != -1)
            bytesSinceKeyframe = 0;
        else
            bytesSinceKeyframe += buffer.remaining();

        // 8191 is the TS null-packet PID and stands for "PCR PID not yet known". Until the
        // analyzer learns it, each write is fed to consume and no keyframe search runs.
        if (tsAnalyzer != null && tsAnalyzer.pcrPid == 8191) {
            if (extractorParam.isDvb())
                tsAnalyzer.setServiceIdForMultiProgram(((DvbExtractorParam) extractorParam).getServiceId());

            try {
                // Analyzer failures are only printed; the bytes are still written below.
                tsAnalyzer.consume(buffer);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            buffer.position(origin);
        } else if (keyframeSize == -1 && tsAnalyzer != null
                && tsAnalyzer.videoPid != 8191
                && bytesSinceKeyframe > 225600) {
            // The search runs only after more than 1200 packets without a keyframe. On a hit the
            // counter is reset, so the next search waits another 225600 bytes.
            keyframeSize = tsAnalyzer.findFirstKeyframe(buffer, tsAnalyzer.videoPid);
            if (keyframeSize != -1) {
                bytesSinceKeyframe = 0;
                keyframeFound = true;
                if (logger.isEnableV())
                    logger.v("found keyframe %d",  keyframeSize);
                // The found value is only logged; the pipe and the sink receive 0 as the keyframe
                // size.
                keyframeSize = 0;
            }

            // Fallback for streams where no keyframe has ever been found: after more than 2256000
            // bytes (12000 packets), each such write samples a PCR. Once more than 14 s of stream
            // time separates the first and latest samples, the analyzer is marked non-keyframe,
            // which also stops this branch through isNonKeyFrame.
            if (!keyframeFound
                    && !tsAnalyzer.isNonKeyFrame()
                    && bytesSinceKeyframe > 2256000) {
                int tmpPosition = buffer.position();
                long pcrValue = TsUtil.readFirstPcrValueFromBuffer(buffer, tsAnalyzer.pcrPid);
                if (pcrValue != C.TIME_UNSET) {
                    if (firstPcrValue == 0L) {
                        if (logger.isEnableD())
                            logger.d("Start Check Keyframe");
                        firstPcrValue = pcrValue;
                    } else if (TsUtil.ptsToMs(pcrValue - firstPcrValue) > 14000L) {
                        if (logger.isEnableD())
                            logger.d("Set Non Keyframe");

                        tsAnalyzer.setNonKeyframe();
                        firstPcrValue = 0L;
                        bytesSinceKeyframe = 0;
                    }
                }
                // The PCR scan moved the position, so it is restored and the pipe receives the
                // whole buffer.
                buffer.position(tmpPosition);
            }
        }

        // The pipe is written without sinkLock. The returned size reflects the pipe only, not the
        // attached sink.
        writtenSize = bufferPipe.writeSink(buffer, keyframeSize);
        sinkLock.lock();
        try {
            if (sink != null) {
                buffer.position(origin);
                sink.writeSink(buffer, keyframeSize);
            }
        } finally {
            sinkLock.unlock();
        }
        return writtenSize;
    }

    @Override
    public void eofSink(long contentID) {
        // The pipe is told first; with RingBufferPipe this wakes a reader blocked on an empty
        // ring.
        bufferPipe.eofSink(contentID);
        sinkLock.lock();
        try {
            if (sink != null)
                sink.eofSink(contentID);
        } finally {
            sinkLock.unlock();
        }
    }

    public void resetLiveSource() {
        bufferPipe.reset();
    }

    public int getMediaType() {
        return mediaType;
    }

    public BufferSource getLiveSource() {
        return bufferPipe;
    }

    public void setSinkOverflowEventHandler(OnSinkOverflow sinkOverflow) {
        bufferPipe.setSinkOverflow(sinkOverflow);
    }

    /**
     * After this call, writeSink gives the service id to the analyzer and the renderer factory
     * becomes a MultiProgramTsExtractor for that service and frequency.
     */
    public DvbExtractorParam setDvbExtractorParam(int serviceId, long frequency) {
        return (DvbExtractorParam)(this.extractorParam = new DvbExtractorParam(serviceId, frequency));
    }

    /**
     * Each call starts from a fresh default parameter, discarding any DVB settings, and returns
     * whatever setTsExtractorFlags returns.
     */
    public DefaultExtractorParam setTsExtractorFlags(int flags) {
        return (extractorParam = new DefaultExtractorParam()).setTsExtractorFlags(flags);
    }

    /**
     * With RingBufferPipe this returns 0 and moves nothing.
     */
    public int advanceLiveSourceToKeyFrame(boolean alignReadSource) {
        return bufferPipe.pollToKeyframe(alignReadSource);
    }

    /**
     * Consumes the pipe in 56400-byte chunks (300 packets) and stops when the pipe yields nothing,
     * or when a found PCR is past targetPcr or less than 2 s behind it. Bytes read here are
     * discarded, not put back. tsAnalyzer must be non-null.
     */
    public void advanceLiveSourceToPcr(long targetPcr) throws IOException, InterruptedException {
        if (tsAnalyzer.pcrPid == 8191) {
            logger.w("There not defined PCR pid");
            return;
        }
        if (logger.isEnableD())
            logger.d("Adv to %d", targetPcr);

        byte[] chunk = new byte[56400];
        long firstPcr = C.TIME_UNSET;
        long secondPcr = C.TIME_UNSET;
        while (true) {
            // A null source is passed; with RingBufferPipe an empty ring waits once, and the
            // result is -1 after eof or 0 if still empty.
            int readSize = bufferPipe.readSource(null, chunk, 0, 56400);
            if (readSize <= 0)
                return;

            short pcrPid = tsAnalyzer.pcrPid;

            // Align to a sync byte that is followed by another one a packet later
            int offset = 0;
            // If no aligned pair exists, offset stops at readSize - 188, so only that last packet
            // is checked below.
            while (offset + 188 < readSize && !(chunk[offset] == 0x47 && chunk[offset + 188] == 0x47))
                offset++;

            // Look for the first packet of the PCR pid carrying a PCR in its adaptation field
            long pcr = C.TIME_UNSET;
            for (; readSize - offset >= 188; offset += 188) {
                int header = (chunk[offset] & 0xff) << 24
                        | (chunk[offset + 1] & 0xff) << 16
                        | (chunk[offset + 2] & 0xff) << 8
                        | chunk[offset + 3] & 0xff;
                // The header checks read as: transport error bit clear with payload unit start
                // set, the PID equal to pcrPid, adaptation field control 11 (adaptation field plus
                // payload), adaptation field length at least 7, and the PCR flag set.
                if ((header & 0xc00000) == 0x400000
                        && (header & 0x1fff00) >> 8 == pcrPid
                        && (header & 0x30) == 0x30
                        && (chunk[offset + 4] & 0xff) >= 7
                        && (chunk[offset + 5] & 0x10) == 0x10) {
                    // Takes the top 32 bits of the 33-bit PCR base from bytes 6 to 9, shifted left
                    // by one. The lowest base bit, in byte 10, is not read, so the value is even
                    // and may be one tick low.
                    pcr = (chunk[offset + 6] & 0xffL) << 25
                            | (chunk[offset + 7] & 0xffL) << 17
                            | (chunk[offset + 8] & 0xffL) << 9
                            | (chunk[offset + 9] & 0xffL) << 1;
                    break;
                }
            }

            // A chunk without a matching PCR is dropped, because its bytes were already consumed.
            if (pcr == C.TIME_UNSET)
                continue;

            if (logger.isEnableD())
                logger.d("PcrValue = %d", pcr);

            // Only the first two PCRs are kept; they serve just to hold back skipping until a
            // second PCR has been seen.
            if (firstPcr == C.TIME_UNSET)
                firstPcr = pcr;
            else if (secondPcr == C.TIME_UNSET)
                secondPcr = pcr;

            // Example: a target 8 s ahead of pcr exceeds 5 s, so 30 packets (5640 bytes) are
            // skipped on top of the 56400 read. Because the method returns under 2 s, the 1.5 s
            // branch only covers 2 to 3 s.
            long behindUs = TsUtil.ptsToUs(targetPcr) - TsUtil.ptsToUs(pcr);
            // Stop once past the target or within two seconds of it
            if (pcr > targetPcr || behindUs < C.msToUs(2000L))
                return;

            if (secondPcr != C.TIME_UNSET) {
                if (behindUs > C.msToUs(5000L))
                    bufferPipe.pollBuffer(30);
                else if (behindUs > C.msToUs(3000L))
                    bufferPipe.pollBuffer(16);
                else if (behindUs > C.msToUs(1500L))
                    bufferPipe.pollBuffer(5);
            }
        }
    }

    /**
     * Lazy: the flag matters only on the first call, and later calls return the existing analyzer
     * whatever they pass.
     */
    public TsUtil.TsStreamAnalyzer getTsStreamAnalyzerInstance(boolean selectLongestTSProgram) {
        if (tsAnalyzer == null)
            tsAnalyzer = new TsUtil.TsStreamAnalyzer(selectLongestTSProgram);

        return tsAnalyzer;
    }

    /**
     * Runs without sinkLock. If the manager is open, the new sink is opened with the recorded
     * arguments, and an IOException is only printed before attaching. The previous sink is
     * returned without being closed.
     */
    public RecordSink attachSink(RecordSink sink) {
        if (logger.isEnableI())
            logger.i("Attach Sink");
        RecordSink previous = this.sink;
        this.sink = sink;
        if (sinkOpened) {
            try {
                sink.openSink(openArgs[0], openArgs[1], openArgs[2], openArgs[3]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sink.onAttach();
        return previous;
    }

    @Override
    public boolean isSinkOpen() {
        // Reports the pipe's own open state, not sinkOpened.
        return bufferPipe.isSinkOpen();
    }

    public boolean isAttachedSink() {
        return sink != null;
    }

    @Override
    public boolean isSinkLocked() {
        // True while any thread holds sinkLock, including during writeSink's sink write.
        return sinkLock.isLocked();
    }

    /**
     * Detaches only when the argument is the current sink by identity, closing it with content id
     * 1. Either way the current sink at entry is returned.
     */
    public RecordSink detachSink(RecordSink sink) {
        RecordSink old;
        sinkLock.lock();
        try {
            old = this.sink;
            if (old != null && sink == old) {
                try {
                    old.closeSink(1L);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.sink = null;
                if (logger.isEnableI())
                    logger.i("Detached Sink");
            }
        } finally {
            sinkLock.unlock();
        }
        return old;
    }

    @Override
    public short getLastVideoPid() {
        // Falls back to 256 while the video PID is unknown (8191).
        if (tsAnalyzer.videoPid == 8191)
            return 256;
        else
            return tsAnalyzer.videoPid;
    }

    @Override
    public short getLastPcrPid() {
        if (tsAnalyzer.pcrPid == 8191)
            return 256;
        else
            return tsAnalyzer.pcrPid;
    }

    /* Media Source building */
    public MediaSource recreateDataSource(int flags, MediaSource oldMediaSource, Uri uri, PcrCallback logger) {
        final MediaSource mediaSource;
        // For flags 2, HLS chunks are loaded through this manager as a DataSource.Factory, so they
        // come from DataSourceImpl(mediaType), and the extractor factory gets this manager as its
        // sink. Any other flags value becomes the media type of a DataSourceImpl.
        if (flags == 2) {
            HlsMediaSource.Factory factory = new HlsMediaSource.Factory(this)
                    .setExtractorFactory(new SolviniaDataHlsExtractorFactory(logger).setSink(this))
                    .setLoadErrorHandlingPolicy(new SolviniaHlsErrorHandlingPolicy());
            mediaSource = factory.createMediaSource(uri);
        } else {
            SolviniaExtractorsFactory extractorsFactory = new SolviniaExtractorsFactory();
            extractorsFactory.setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);
            extractorsFactory.setTsExtractorToForceLiveStream();
            extractorsFactory.setTsExtractorOperationToBG(true);
            extractorsFactory.setTsExtractorPcrLogger(logger);

            // The DataSourceImpl is constructed here, so a flags value other than 4, 5, 7 or 8
            // throws UnsupportedOperationException before any MediaSource exists.
            ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(new ProxyDataSourceFactory(new DataSourceImpl(flags)), extractorsFactory);
            sourceFactory.setLoadErrorHandlingPolicy(new SolviniaErrorHandlingPolicy());
            mediaSource = sourceFactory.createMediaSource(uri);
        }
        return mediaSource;
    }

    public ExtractorsFactory buildForRendererExtractorFactory(PcrCallback pcrStateChangeCallback) {
        return buildForRendererExtractorFactory(pcrStateChangeCallback, false);
    }

    public ExtractorsFactory buildForRendererExtractorFactory(PcrCallback pcrStateChangeCallback, boolean tsSkipAntiStop) {
        // For HLS the extractor parameter is ignored entirely.
        if (mediaType == 2) {
            return new SolviniaHlsRendererExtractor.Factory(pcrStateChangeCallback);
        }

        if (extractorParam == null)
            return new SolviniaExtractorsFactory()
                    .setTsExtractorPcrLogger(pcrStateChangeCallback);

        // The library's TS reader smooths PTS wrap-around itself and has no anti-stop mode, so
        // getTsReversePTSHandling and tsSkipAntiStop set nothing further.
        if (extractorParam.isDefault()) {
            SolviniaExtractorsFactory defaultExtractorsFactory = new SolviniaExtractorsFactory()
                    .setTsExtractorFlags(extractorParam.getTsExtractorFlags())
                    .setTsExtractorPcrLogger(pcrStateChangeCallback);

            if (extractorParam.isForceLive())
                defaultExtractorsFactory.setTsExtractorToForceLiveStream();

            if (calibration != null)
                defaultExtractorsFactory.setTsTimeCalibrator(calibration);

            return defaultExtractorsFactory;
        }

        if (extractorParam.isDvb()) {
            DvbExtractorParam dvbExtractorParam = (DvbExtractorParam) extractorParam;

            MultiProgramTsExtractor.Factory factory = new MultiProgramTsExtractor.Factory();
            factory.setTuneInformation(
                    new Dtv.Uri.Factory(
                            dvbExtractorParam.getDeliverySystem(),
                            dvbExtractorParam.getFrequency()).build()
            );
            factory.setProgram(dvbExtractorParam.getServiceId());

            return factory;
        }

        // Any extractor parameter that is neither default nor DVB is rejected.
        throw new UnsupportedOperationException(extractorParam.toString());
    }

    /* DataSource Factory implementation */

    @Override
    public DataSource createDataSource() {
        // Each call builds a fresh DataSourceImpl for the manager's own media type.
        return new DataSourceImpl(mediaType);
    }

    /**
     * Wraps a delegate chosen by media type. On a live connection, socket failures during read
     * reopen the delegate instead of propagating.
     */
    public final class DataSourceImpl implements DataSource {

        public final DataSource delegate;
        /**
         * True when the last open returned C.LENGTH_UNSET, meaning the stream has unknown length.
         */
        public boolean liveConnection;
        // What was opened last (a UDP exception carries no data spec to reopen).
        public DataSpec openedDataSpec;

        public DataSourceImpl(int mediaType) {
            switch (mediaType) {
                case 0:
                case 1:
                    throw new UnsupportedOperationException("Media Type : " + mediaType);

                case 2:
                    delegate = dataSourceFactory.createDataSource();
                    break;

                case 4:
                case 5:
                    // Types 4 and 5 hand this manager in twice, plus the manager's analyzer, so
                    // analyzer state is shared with writeSink.
                    delegate = new HttpRecordSyncWriterDataSource(dataSourceFactory, RecordSinkAdapterDataSourceManager.this,
                            RecordSinkAdapterDataSourceManager.this, tsAnalyzer);
                    break;

                case 7:
                    delegate = new MulticastRecordSyncWriterDataSource(uri, RecordSinkAdapterDataSourceManager.this);
                    break;

                case 8:
                    delegate = new UdpRecordSyncWriterDataSource(uri, RecordSinkAdapterDataSourceManager.this);
                    break;

                default:
                    logger.e("!!!!!!!!!!!!!!!!!!!! Media Not selected !!!!!!!!!!!!!!!!!!!!!!!!");
                    throw new UnsupportedOperationException("Media Type : " + mediaType);
            }
        }

        @Override
        public void addTransferListener(TransferListener transferListener) {
            delegate.addTransferListener(transferListener);
        }

        public long openAndCheckLive(DataSpec dataSpec) throws IOException {
            long contentLength;
            // Stored before the delegate opens, so a UDP reconnect reuses the spec from the last
            // open attempt.
            openedDataSpec = dataSpec;

            contentLength = delegate.open(dataSpec);
            if (contentLength == C.LENGTH_UNSET) {
                liveConnection = true;
                logger.i("Open as LiveConnection");
            } else {
                liveConnection = false;
            }

            return contentLength;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            long length;

            length = openAndCheckLive(dataSpec);

            return length;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            int readSize;

            // For bounded content, reads and their errors pass straight through.
            if (!liveConnection)
                return delegate.read(buffer, offset, readLength);

            try {
                readSize = delegate.read(buffer, offset, readLength);
            } catch (HttpDataSource.HttpDataSourceException e) {
                // Only socket timeouts and socket errors trigger a reconnect; any other cause is
                // rethrown.
                if (e.getCause() instanceof SocketTimeoutException || e.getCause() instanceof SocketException) {
                    e.printStackTrace();
                    logger.w("ReConnection => %s", e.dataSpec.toString());

                    // The player's tag travels in the data spec's custom data.
                    if (e.dataSpec.customData instanceof String) {
                        try {
                            // Waits for the player's remaining buffer above 6 s, capped at 6 s.
                            // For example, 9000 ms remaining gives a 3000 ms sleep, and 20000 ms
                            // gives 6000. With null or 6000 ms or less there is no wait.
                            Long remainBufferMs = ExoPlayerGlobalContactor.INSTANCE.getRemainBufferTimeMs((String) e.dataSpec.customData);
                            if (remainBufferMs != null && remainBufferMs > 6000L) {
                                logger.w("Sleeping %d ms for remain buffer time", remainBufferMs - 6000L);
                                Thread.sleep(Math.min(
                                        remainBufferMs - 6000L,
                                        6000L
                                ));
                            }
                        } catch (InterruptedException ex) {
                            // An interrupt during the wait rethrows the original HTTP exception
                            // instead of reconnecting.
                            throw e;
                        }
                    }

                    // Reopens with the failing read's spec and reports zero bytes for this call.
                    openAndCheckLive(e.dataSpec);
                    return 0;
                }
                throw e;
            } catch (UdpDataSource.UdpDataSourceException e) {
                if (e.getCause() instanceof SocketTimeoutException || e.getCause() instanceof SocketException) {
                    e.printStackTrace();
                    logger.w("ReConnection => %s", openedDataSpec.toString());
                    // UDP exceptions carry no spec, so the last opened spec is reused.
                    openAndCheckLive(openedDataSpec);
                    return 0;
                }
                throw e;
            }

            return readSize;
        }

        @Override
        public Uri getUri() {
            return delegate.getUri();
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return delegate.getResponseHeaders();
        }

        @Override
        public void close() throws IOException {
            delegate.close();
        }
    }

}

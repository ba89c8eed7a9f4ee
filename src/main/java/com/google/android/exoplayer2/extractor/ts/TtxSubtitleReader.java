/*
 * Cuts each aligned PES payload into PACKET_SIZE (46-byte) units and writes every unit to all text
 * tracks, one track per entry of subtitleInfos. writingSample works as a state machine: 0 ignores
 * data, 1 waits for a first payload byte in 0x10–0x1F, and 2 copies units. packetStarted arms it,
 * consume writes units and carries a partial unit in packetBuffer across calls, and packetFinished
 * commits one key-frame sample per track.
 */
package com.google.android.exoplayer2.extractor.ts;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.Collections;
import java.util.List;

/**
 * Reads teletext subtitle data in fixed-size packets and forwards it to one text track per subtitle info.
 */
public final class TtxSubtitleReader implements ElementaryStreamReader {
    private static final int PACKET_SIZE = 46;
    private final List<TtxSubtitleInfo> subtitleInfos;
    private final TrackOutput[] outputs;
    private final ParsableByteArray packetBuffer;

    private int writingSample;
    private long sampleTimeUs;
    private int sampleBytesWritten;//刚好有可能有多包，所以，只统计SampleSize，而不仅是一包长度
    private int bytesToCheck;

    public TtxSubtitleReader(List<TtxSubtitleInfo> subtitleInfos) {
        Log.v("rbrb", "new TtxSubtitleReader");
        this.subtitleInfos = subtitleInfos;
        outputs = new TrackOutput[subtitleInfos.size()];
        packetBuffer = new ParsableByteArray(PACKET_SIZE);
        packetBuffer.reset(0);
        writingSample = 0;
    }

    @Override
    public void seek() {
        // Back to idle, so data is ignored until the next aligned packet start.
        writingSample = 0;
    }

    @Override
    public void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
        Log.v("rbrb", "new TtxSubtitleReader createTracks:" + outputs.length);
        // Tracks are created in subtitleInfos order, each with a fresh id, and outputs keeps that
        // order.
        for (int i = 0; i < outputs.length; i++) {
            TtxSubtitleInfo subtitleInfo = subtitleInfos.get(i);
            idGenerator.generateNewId();
            TrackOutput trackOutput = extractorOutput.track(idGenerator.getTrackId(), C.TRACK_TYPE_TEXT);
            trackOutput.format(new Format.Builder()
                    .setId(idGenerator.getFormatId())
                    .setSampleMimeType("application/ttxsubs")
                    .setInitializationData(Collections.singletonList(subtitleInfo.initializationData))
                    .setLanguage(subtitleInfo.language)
                    .build());
            outputs[i] = trackOutput;
        }
    }

    @Override
    public void packetStarted(long pesTimeUs, int flags) {
        // Only a PES with the data alignment flag starts a sample; others leave the state
        // unchanged, so their payload adds to the current sample.
        if ((flags & TsPayloadReader.FLAG_DATA_ALIGNMENT_INDICATOR) == 0) {
            return;
        }
        writingSample = 1;
        sampleTimeUs = pesTimeUs;
        sampleBytesWritten = 0;
        bytesToCheck = 2;
    }

    @Override
    public void packetFinished() {
        if (writingSample > 0) {
            for (TrackOutput output : outputs) {
                // The size counts the full units written since packetStarted; a trailing partial
                // unit is not counted, and resetting packetBuffer discards it.
                output.sampleMetadata(sampleTimeUs, C.BUFFER_FLAG_KEY_FRAME, sampleBytesWritten, 0, null);
            }
            writingSample = 0;
            packetBuffer.reset(0);
        }
    }

    @Override
    public void consume(ParsableByteArray data) {
        if (writingSample == 0) {
            return;
        }

        // The identifier byte is consumed. Outside 0x10–0x1F the state stays 1 and the next
        // payload's first byte is tested; after a match the rest of this payload is cut into units
        // at once.
        if (writingSample == 1) {
            int byte_ = data.readUnsignedByte();
            if (byte_ < 0x10 || byte_ > 0x1F) {
                return;
            }
            writingSample = 2;
        }
        else if (writingSample == 2) {
            // Completes a unit left partly filled by the previous call, whose position marks the
            // fill and whose limit is PACKET_SIZE. E.g. with 30 bytes held and a 100-byte payload,
            // 16 bytes finish the unit, one full unit follows and 38 bytes are carried.
            if(packetBuffer.bytesLeft() > 0) {
                int start = packetBuffer.limit() - packetBuffer.bytesLeft();
                int end = Math.min(PACKET_SIZE, start + data.bytesLeft());
                for (int i = start; i < end ; ++i) {
                    packetBuffer.getData()[i] = (byte) data.readUnsignedByte();
                }
                if (end < PACKET_SIZE) {
                    packetBuffer.setPosition(end);
                    return;
                }
                for (TrackOutput output : outputs) {
                    // Each sampleData call advances the buffer position, so it is rewound for
                    // every output.
                    packetBuffer.setPosition(0);
                    output.sampleData(packetBuffer, PACKET_SIZE);
                }
                sampleBytesWritten += PACKET_SIZE;
            }
        }

        int bytesLeft = data.bytesLeft();
        // Handle any whole sample data in this payload
        while (bytesLeft > 0 && bytesLeft >= PACKET_SIZE) {
            for (int i = 0; i < PACKET_SIZE; ++i) {
                packetBuffer.getData()[i] = (byte) data.readUnsignedByte();
            }
            packetBuffer.setLimit(PACKET_SIZE);
            for (TrackOutput output : outputs) {
                packetBuffer.setPosition(0);
                output.sampleData(packetBuffer, PACKET_SIZE);
            }
            sampleBytesWritten += PACKET_SIZE;
            bytesLeft -= PACKET_SIZE;
        }

        if (bytesLeft > 0) {
            for (int i  = 0 ;i < bytesLeft; ++i) {
                // Leftover bytes sit at the start of packetBuffer, and position and limit record
                // the fill level for the next call's completion step.
                packetBuffer.getData()[i] = (byte) data.readUnsignedByte();
            }
            packetBuffer.setPosition(bytesLeft);
            packetBuffer.setLimit(PACKET_SIZE);
        }
    }
}

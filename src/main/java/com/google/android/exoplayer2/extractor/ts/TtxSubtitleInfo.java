package com.google.android.exoplayer2.extractor.ts;

/**
 * One teletext subtitle page announced by a PMT teletext descriptor: its language, teletext type
 * and the descriptor bytes (magazine, page) that TtxSubtitleReader hands on as initialization data.
 */
public final class TtxSubtitleInfo {
    public final String language;
    public final int type;
    public final byte[] initializationData;

    public TtxSubtitleInfo(String language, int type, byte[] initializationData) {
        this.language = language;
        this.type = type;
        this.initializationData = initializationData;
    }
}

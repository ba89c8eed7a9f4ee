package com.google.android.exoplayer2.text.ttx;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.List;

/** A {@link SimpleSubtitleDecoder} for Teletext subtitles. */
public final class TtxDecoder extends SimpleSubtitleDecoder {

  private final TtxParser parser;
  /**
   * Kept across calls, so a decode with no cue changes returns the same subtitle object.
   */
  private TtxSubtitle lastSubtitle = TtxSubtitle.EMPTY;

  // The parser is set up with the first two bytes of the initialization data, read big-endian.
  public TtxDecoder(List<byte[]> initializationData) {
    super("TtxDecoder");
    // Only the first initialization entry is read, and it must hold at least two bytes.
    ParsableByteArray data = new ParsableByteArray(initializationData.get(0));
    int magazineId = data.readUnsignedByte();
    int pageNumber = data.readUnsignedByte();
    // Example: bytes 0x01 and 0x23 give 0x0123.
    parser = new TtxParser((magazineId << 8) | pageNumber);
  }

  @Override
  protected Subtitle decode(byte[] data, int size, boolean reset) {
    if (reset) {
      // The reset runs before decoding, so this chunk goes to a freshly reset parser.
      parser.reset();
    }
    int adaptionType = parser.decode(data, size);
    if (adaptionType > 0) {
      // cues changed since last reading, return new cue list
      lastSubtitle = new TtxSubtitle(parser.buildCueList());
    } else if (adaptionType == 0) {
      // no cue list changes, return previous
    } else /* adaptionType < 0 */ {
      // empty subtitle
      lastSubtitle = TtxSubtitle.EMPTY;
    }
    return lastSubtitle;
  }
}

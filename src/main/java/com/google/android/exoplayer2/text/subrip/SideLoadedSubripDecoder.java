/*
 * Parses side-loaded SubRip subtitles whose text encoding is unknown. ICU guesses the charset, the
 * detected text is re-encoded with the platform default charset, and the library SubripDecoder
 * parses the result.
 */
package com.google.android.exoplayer2.text.subrip;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.IOException;
import java.util.Arrays;

public class SideLoadedSubripDecoder extends SimpleSubtitleDecoder {
  // The library's SubripDecoder is final, so it parses as a delegate.
  private final SubripDecoder subripDecoder = new SubripDecoder();

  public SideLoadedSubripDecoder() {
    super("SideLoadedSubripDecoder");
  }

  @Override
  protected Subtitle decode(byte[] bytes, int length, boolean reset) {
    CharsetDetector charsetDetector = new CharsetDetector();
    // Only the first length bytes are input, so the buffer is trimmed before detection.
    charsetDetector.setText(Arrays.copyOf(bytes, length));
    CharsetMatch charsetMatch = charsetDetector.detect();
    try {
      return subripDecoder.decode(
          charsetMatch.getString().getBytes(), charsetMatch.getString().getBytes().length, reset);
    } catch (IOException e) {
      e.printStackTrace();
      // If the matched text cannot be read, the original bytes are parsed unchanged.
      return subripDecoder.decode(bytes, length, reset);
    }
  }
}

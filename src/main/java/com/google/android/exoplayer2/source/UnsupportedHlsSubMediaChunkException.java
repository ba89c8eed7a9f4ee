/*
 * A checked I/O exception for an HLS sub media chunk that cannot be handled, taking its URI,
 * format and response headers.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class UnsupportedHlsSubMediaChunkException extends IOException {
  public UnsupportedHlsSubMediaChunkException(Uri uri, Format format, Map<String, List<String>> responseHeaders) {}
}

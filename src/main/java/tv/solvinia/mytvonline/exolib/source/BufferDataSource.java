/*
 * Exposes a BufferSource as an ExoPlayer DataSource. open asks the BufferSource for a new Source
 * and reports an unknown length, read passes each request to bufferSource.readSource together with
 * that Source, and close closes it. Transfer events are reported through BaseDataSource in the
 * order initializing, started, bytes transferred, ended. The Factory gives every data source it
 * creates the same BufferSource.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

import tv.solvinia.mytvonline.exolib.util.Logger;

public final class BufferDataSource extends BaseDataSource {
  private final Logger logger = new Logger("SolviniaExo", "BufferDataSource");

  public static class Factory implements DataSource.Factory {
    private final BufferSource bufferSource;

    public Factory(BufferSource bufferSource) {
      this.bufferSource = bufferSource;
    }

    @Override
    public DataSource createDataSource() {
      return new BufferDataSource(bufferSource);
    }
  }

  private final BufferSource bufferSource;

  /**
   * Non-null only from open until close.
   */
  private BufferSource.Source source;
  private boolean opened;

  public BufferDataSource(BufferSource bufferSource) {
    // Marked as a network source for the transfer listeners.
    super(/* isNetwork= */ true);

    this.bufferSource = bufferSource;
  }

  private Uri uri;

  @Override
  public Uri getUri() {
    return uri;
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    uri = dataSpec.uri;
    transferInitializing(dataSpec);

    // Each open gets a fresh Source from the shared BufferSource.
    source = bufferSource.openSource();
    opened = true;

    transferStarted(dataSpec);

    // The length is unknown, so the caller reads until read returns C.RESULT_END_OF_INPUT (-1).
    return C.LENGTH_UNSET;
  }

  @Override
  public void close() throws IOException {
    uri = null;

    // Closing without an open, or closing twice, only clears the uri, so transferEnded is reported
    // at most once per open.
    if (opened) {
      opened = false;
      source.close();
      source = null;

      transferEnded();
    }
  }

  public static final class BufferDataSourceException extends IOException {
    public BufferDataSourceException(IOException e) {
      super(e);
    }
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws BufferDataSourceException {
    // A zero-length request returns 0 without touching the BufferSource.
    if (length == 0) {
      return 0;
    }

    int read = 0;
    try {
      // The BufferSource's result, whether a byte count, 0 or -1, is passed back unchanged.
      read = bufferSource.readSource(source, buffer, offset, length);
    } catch (IOException e) {
      e.printStackTrace();
      throw new BufferDataSourceException(e);
    } catch (InterruptedException e) {
      logger.e("BufferDataSource read Interrupted!");
      throw new BufferDataSourceException(new IOException("Interrupted!"));
    }

    // Only positive counts are reported, so 0 and -1 add nothing to the bytes transferred.
    if (read > 0) {
      bytesTransferred(read);
    }

    return read;
  }
}

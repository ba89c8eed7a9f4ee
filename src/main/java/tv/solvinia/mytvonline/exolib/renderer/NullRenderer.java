/*
 * Reads video samples from the stream and throws them away, while acting as the player's media
 * clock through a StandaloneMediaClock running on Clock.DEFAULT. getPositionUs reports the clock's
 * position plus a lead of 400 ms, or 600 ms after MSG_SET_FAST_ENDING. render reads while the last
 * sample time is below the playback position plus that lead, or while throttle.check() returns
 * true, and stops when nothing can be read. onStarted and onStopped start and stop the clock,
 * onPositionReset moves it, and onReset puts it back to 0 with default parameters and lead.
 */
package tv.solvinia.mytvonline.exolib.renderer;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.MediaClock;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.StandaloneMediaClock;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.Utils;

/**
 * Video renderer that reads and discards samples and wraps {@link StandaloneMediaClock} to provide
 * position tracking.
 */
public final class NullRenderer extends BaseRenderer implements MediaClock {
  private final Logger logger = new Logger("SolviniaExo", "NullRender");

  private final DecoderInputBuffer inputBuffer;
  /**
   * Kept as a field; render sets its format to null before each read so that a format seen later
   * is the one just read.
   */
  private final FormatHolder formatHolder;

  private final StandaloneMediaClock standaloneClock;

  /**
   * Latest playback position given to render or onPositionReset; isReady compares against it.
   */
  private long positionUs;
  /**
   * Added both to the clock's position in getPositionUs and to how far ahead render reads.
   */
  private long leadTimeUs;
  private long lastSampleTimeUs;

  /**
   * Built with 400; while its check() returns true, render keeps reading even when it is already
   * far enough ahead.
   */
  private final Utils.FrequentlyHelper throttle;

  /**
   * Counts position resets; onPositionReset adds one each time.
   */
  public int resetCount;

  /**
   * Creates the renderer with a clock based on {@link Clock#DEFAULT}.
   */
  public NullRenderer(Handler eventHandler, VideoRendererEventListener eventListener) {
    super(C.TRACK_TYPE_VIDEO);

    logger.i("on Create");

    // 100 * 4000 = 400,000 us, the default lead that onDisabled and onReset also restore.
    leadTimeUs = 100 * 4000L;
    new VideoRendererEventListener.EventDispatcher(eventHandler, eventListener);
    inputBuffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
    formatHolder = new FormatHolder();
    lastSampleTimeUs = Long.MIN_VALUE;

    long timerInterval = 100 * 4;
    throttle = new Utils.FrequentlyHelper(timerInterval);

    standaloneClock = new StandaloneMediaClock(Clock.DEFAULT);
  }

  @Override
  public final PlaybackParameters getPlaybackParameters() {
    return standaloneClock.getPlaybackParameters();
  }

  @Override
  public final long getPositionUs() {
    // Example: a clock at 5,000,000 us with the default lead reports 5,400,000 us.
    return standaloneClock.getPositionUs() + leadTimeUs;
  }

  @Override
  public final boolean isReady() {
    // Ready once a sample at or past the last known position has been read, or when the stream
    // itself is ready; after a reset only the stream counts, because lastSampleTimeUs is
    // Long.MIN_VALUE.
    return lastSampleTimeUs >= positionUs || isSourceReady();
  }

  @Override
  public final MediaClock getMediaClock() {
    return this;
  }

  @Override
  public final boolean isEnded() {
    return ended;
  }

  @Override
  public final void onDisabled() {
    logger.i("onDisabled");

    // Disabling ends fast-ending mode by putting the lead back to 400,000 us.
    leadTimeUs = 100 * 4000L;

    super.onDisabled();
  }

  @Override
  public final void onEnabled(boolean joining, boolean mayRenderStartOfStream)
      throws ExoPlaybackException {
    logger.i("onEnabled");
    super.onEnabled(joining, mayRenderStartOfStream);
  }

  @Override
  public final void onPositionReset(long positionUs, boolean joining) throws ExoPlaybackException {
    logger.i("onPositionReset(%d)", positionUs / 1_000_000);

    // Stored so isReady can compare against the new position before the next render call.
    this.positionUs = positionUs;
    lastSampleTimeUs = Long.MIN_VALUE;

    // The clock moves to the new position, so a seek back to 0 also starts it again from 0.
    standaloneClock.resetPosition(positionUs);

    ++resetCount;
    ended = false;
  }

  @Override
  public final void onReset() {
    logger.i("onReset");
    super.onReset();

    leadTimeUs = 100 * 4000L;

    // The clock goes back to 0 with default parameters, and the lead is restored as well.
    standaloneClock.resetPosition(0);
    standaloneClock.setPlaybackParameters(PlaybackParameters.DEFAULT);
  }

  @Override
  public final void onStarted() throws ExoPlaybackException {
    logger.i("onStarted");
    super.onStarted();
    standaloneClock.start();
  }

  @Override
  public final void onStopped() {
    logger.i("onStopped");
    super.onStopped();
    standaloneClock.stop();
  }

  int sampleCount;
  int formatReadCount = 0;

  @Override
  public final void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
    // Once ended, no reads happen until onPositionReset clears the flag.
    if (ended) {
      return;
    }

    this.positionUs = positionUs;

    // Example: at position 10,000,000 us with the default lead, reads continue while
    // lastSampleTimeUs is below 10,400,000, or while throttle.check() is true.
    while (throttle.check() || (lastSampleTimeUs < (positionUs + leadTimeUs))) {
      formatHolder.format = null;

      inputBuffer.clear();

      int result = readSource(formatHolder, inputBuffer, 0);
      // No data yet; the next render call tries again.
      if (result == C.RESULT_NOTHING_READ) {
        Assertions.checkState(result == C.RESULT_NOTHING_READ);
        break;
      } else if (result == C.RESULT_FORMAT_READ) {
        ++formatReadCount;
        assert (formatHolder.format != null);
        Format format = formatHolder.format;
      } else {
        Assertions.checkState(result == C.RESULT_BUFFER_READ);
        // An end-of-stream buffer ends the loop for good and makes isEnded return true.
        if (inputBuffer.isEndOfStream()) {
          ended = true;
          return;
        }
        lastSampleTimeUs = inputBuffer.timeUs;

        ++sampleCount;
      }
    }
  }

  /**
   * Renderer message (PlayerMessage type) that raises the lead to 600,000 us. It stays raised until
   * onDisabled or onReset restores 400,000.
   */
  public static final int MSG_SET_FAST_ENDING = Renderer.MSG_CUSTOM_BASE + 1;

  @Override
  public void handleMessage(int messageType, @Nullable Object message) throws ExoPlaybackException {
    if (messageType == MSG_SET_FAST_ENDING) {
      logger.i("set Fast Ending");
      // 100 * 6000 = 600,000 us.
      leadTimeUs = 100 * 6000L;
    } else {
      // Every other message type goes to the base renderer.
      super.handleMessage(messageType, message);
    }
  }

  @Override
  public final void setPlaybackParameters(PlaybackParameters playbackParameters) {
    // Passes the given speed and pitch to the clock in a new PlaybackParameters;
    // getPlaybackParameters later reads them back from the clock.
    standaloneClock.setPlaybackParameters(
            new PlaybackParameters(playbackParameters.speed, playbackParameters.pitch)
    );
  }

  @Override
  public final int supportsFormat(Format format) throws ExoPlaybackException {
    // A format is handled only when its sample MIME type maps to the video track type; otherwise
    // it is reported as unsupported.
    if (getTrackType() == MimeTypes.getTrackType(format.sampleMimeType)) {
      return RendererCapabilities.create(FORMAT_HANDLED, ADAPTIVE_SEAMLESS, TUNNELING_NOT_SUPPORTED);
    } else {
      return RendererCapabilities.create(FORMAT_UNSUPPORTED_TYPE);
    }
  }

  @Override
  public final String getName() {
    return "NullRender";
  }

  private boolean ended;
}

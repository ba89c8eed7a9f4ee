/*
 * Reads audio samples from the stream and throws them away, while acting as the player's media
 * clock through a wrapped StandaloneMediaClock. render reads until the last sample read is 250 ms
 * ahead of the playback position. onStarted and onStopped start and stop the wrapped clock, and
 * onPositionReset moves it to the new position. If the renderer was started and is now stopped but
 * still enabled, render starts the clock itself once more than 5 s of samples have been read since
 * a reference sample, jumping it 2.5 s ahead. Playback parameters are stored and passed on to the
 * wrapped clock; setPlaybackSpeed does nothing.
 */
package tv.solvinia.mytvonline.exolib.renderer;

import android.os.Handler;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.MediaClock;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.StandaloneMediaClock;

import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.Utils;

/**
 * Audio renderer that reads and discards samples and wraps {@link StandaloneMediaClock} to provide
 * position tracking.
 */
@SuppressWarnings({"JavadocReference", "UnusedReturnValue"})
public final class MediaClockAudioNullRenderer extends BaseRenderer implements MediaClock {
  private final Logger logger = new Logger("SolviniaExo", "NullAudioRender");

  // Counts position resets: onPositionReset adds one each time, and nothing here sets it back.
  public int resetCount = 0;

  // One buffer is reused for every read; render clears it before each readSource call.
  private final DecoderInputBuffer inputBuffer;
  // Gives the position that getPositionUs returns; it runs on the Clock passed to the constructor
  // and advances only between start and stop.
  private final StandaloneMediaClock standaloneClock;
  private final Clock clock;

  private long lastPositionUs;
  // Timestamp of the last sample buffer read; Long.MIN_VALUE after construction or a reset, so
  // render's read loop always makes at least one attempt.
  private long lastSampleTimeUs;
  // Value that getPlaybackParameters returns; it starts at DEFAULT and is replaced only by
  // setPlaybackParameters.
  private PlaybackParameters playbackParameters;

  /**
   * Creates a MediaClock that uses the supplied {@link Clock} as its underlying clock.
   *
   * @param clock A clock to use for tracking the position.
   */
  public MediaClockAudioNullRenderer(
          Handler eventHandler, AudioRendererEventListener eventListener, Clock clock) {
    // The audio track type set here is what supportsFormat compares each format's MIME type
    // against.
    super(C.TRACK_TYPE_AUDIO);

    new AudioRendererEventListener.EventDispatcher(eventHandler, eventListener);

    // Normal replacement mode lets the buffer allocate a bigger array when a sample does not fit.
    inputBuffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
    lastSampleTimeUs = Long.MIN_VALUE;
    playbackParameters = PlaybackParameters.DEFAULT;
    this.clock = clock;
    standaloneClock = new StandaloneMediaClock(clock);
  }

  // Speed reaches the clock only through setPlaybackParameters.
  @Override
  public final void setPlaybackSpeed(float currentPlaybackSpeed, float targetPlaybackSpeed)
      throws ExoPlaybackException {
    // Ignored
  }

  @Override
  public final PlaybackParameters getPlaybackParameters() {
    return playbackParameters;
  }

  @Override
  public final long getPositionUs() {
    lastPositionUs = standaloneClock.getPositionUs();
    return lastPositionUs;
  }

  @Override
  public final boolean isReady() {
    // Readiness depends only on the sample stream, not on how far render has read ahead.
    return isSourceReady();
  }

  @Override
  public final MediaClock getMediaClock() {
    // Returning itself makes this renderer's clock the player's position source while the renderer
    // is enabled.
    return this;
  }

  @Override
  public final boolean isEnded() {
    // Set when render reads an end-of-stream buffer; cleared only by onPositionReset.
    return ended;
  }

  @Override
  public final void onDisabled() {
    if (logger.isEnableD()) logger.i("onDisabled");
    super.onDisabled();
  }

  @Override
  public final void onEnabled(boolean joining, boolean mayRenderStartOfStream)
      throws ExoPlaybackException {
    if (logger.isEnableD()) logger.i("onEnabled");
    super.onEnabled(joining, mayRenderStartOfStream);
  }

  @Override
  public final void onPositionReset(long positionUs, boolean joining) {
    if (logger.isEnableD()) logger.i("onPosition Reset %d", positionUs / 1_000_000);

    clock.elapsedRealtime();

    // Forgetting the last sample time makes render read again from the new position.
    lastSampleTimeUs = Long.MIN_VALUE;
    // With no reference, the next 5 s force-start window is measured from the first sample read
    // after the reset.
    startReferenceUs = C.TIME_UNSET;
    ++resetCount;

    new Utils.LongCapacitor(900000L);

    // The clock moves to the new position and keeps its running or stopped state.
    standaloneClock.resetPosition(positionUs);
    ended = false;
  }

  @Override
  public final void onReset() {
    if (logger.isEnableD()) logger.i("onReset");
    super.onReset();

    // Clearing started turns off render's force-start check until the next onStarted.
    started = false;
  }

  // Sample time that the 5 s force-start window is measured from; C.TIME_UNSET means none has been
  // taken yet.
  private long startReferenceUs;
  // Whether standaloneClock runs (the library's StandaloneMediaClock does not tell).
  private boolean clockStarted;

  @Override
  public final void onStarted() throws ExoPlaybackException {
    if (logger.isEnableD()) logger.i("onStarted");
    super.onStarted();
    standaloneClock.start();
    clockStarted = true;
    started = true;
  }

  @Override
  public final void onStopped() {
    if (logger.isEnableD()) logger.i("onStopped");
    super.onStopped();
    // The reference is cleared so that, while stopped, the window starts from the next sample
    // read.
    standaloneClock.stop();
    clockStarted = false;
    startReferenceUs = C.TIME_UNSET;
  }

  int formatReadCount;

  @Override
  public final void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs)
      throws ExoPlaybackException {
    if (logger.isEnableD()) logger.i("onStreamChanged");
    super.onStreamChanged(formats, startPositionUs, offsetUs);
  }

  int bufferCount;

  // True from onStarted until onReset; onStopped leaves it set, so render's force-start check
  // applies while the renderer is stopped but still enabled.
  private boolean started;

  @Override
  public final void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
    if (ended) {
      return;
    }

    // Reads while the last sample is less than 250 ms past the position; for example, at position
    // 10,000,000 us reads continue while lastSampleTimeUs is below 10,250,000.
    while ((lastSampleTimeUs < (positionUs + 250000L))) {
      FormatHolder formatHolder = getFormatHolder();
      inputBuffer.clear();

      int result = readSource(formatHolder, inputBuffer, 0);
      // No data yet, so the loop ends and the next render call tries again.
      if (result == C.RESULT_NOTHING_READ) {
        Assertions.checkState(result == C.RESULT_NOTHING_READ);
        break;
      } else if (result == C.RESULT_FORMAT_READ) {
        if (logger.isEnableD()) logger.d("track type " + getTrackType());
        formatReadCount++;
        assert (formatHolder.format != null);
        Format format = formatHolder.format;
      } else {
        Assertions.checkState(result == C.RESULT_BUFFER_READ);
        if (inputBuffer.isEndOfStream()) {
          ended = true;
          return;
        }

        lastSampleTimeUs = inputBuffer.timeUs;
        // Both conditions together hold only after onStarted when the renderer has since been
        // stopped but not reset.
        if (started && getState() == STATE_ENABLED) {
          if (!clockStarted) {
            // A new reference is taken only when it is C.TIME_UNSET, which onStopped and
            // onPositionReset set.
            if (startReferenceUs == C.TIME_UNSET) {
              startReferenceUs = lastSampleTimeUs;
            }

            // Start the clock ourselves once more than 5 s of samples were read without it running.
            if (lastSampleTimeUs > (startReferenceUs + 5_000_000)) {
              if (logger.isEnableD()) logger.i("Force Start MediaClock");
              // Worked example: reference 20,000,000 us and a sample at 25,000,001 us trigger
              // this, and a clock stopped at 18,000,000 us restarts at 20,500,000 us.
              standaloneClock.resetPosition(standaloneClock.getPositionUs() + 2_500_000L);
              standaloneClock.start();
              clockStarted = true;
            }
          }
        }

        ++bufferCount;
      }
    }
  }

  @Override
  public final void setPlaybackParameters(PlaybackParameters playbackParameters) {
    this.playbackParameters = playbackParameters;
    // The stored value and the clock's value change together, so getPlaybackParameters matches
    // what the clock uses.
    standaloneClock.setPlaybackParameters(playbackParameters);
  }

  @Override
  public final int supportsFormat(Format format) throws ExoPlaybackException {
    // For example, an "audio/mp4a-latm" format maps to the audio track type and is handled, while
    // a video MIME type or a null MIME type is reported as unsupported.
    if (getTrackType() == MimeTypes.getTrackType(format.sampleMimeType)) {
      return RendererCapabilities.create(FORMAT_HANDLED, ADAPTIVE_SEAMLESS, TUNNELING_NOT_SUPPORTED);
    } else {
      return RendererCapabilities.create(FORMAT_UNSUPPORTED_TYPE);
    }
  }

  @Override
  public final String getName() {
    return "NullAudioRender";
  }

  private boolean ended;
}

/*
 * Runs a once-per-second watchdog that reports a video codec which seems stuck. Trackers register
 * by track type into healthCares under its lock, and each registration posts a delayed tick whose
 * what is the type. The handler, on the looper given to init, checks the video tracker and reposts
 * its tick while a video tracker stays registered. init must come first, since isActive stays
 * false until then and trackers skip registering.
 */
package com.google.android.exoplayer2.mediacodec;

import com.google.android.exoplayer2.ExoDebug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.C;

public enum MediaCodecHealthCareManager {
  INSTANCE;
  public static final int CODEC_IDLE = 0;
  public static final int DRAINING_OUTPUT_BUFFER = 1;
  public static final int FEEDING_INPUT_BUFFER = 2;
  public static final int DEQUEUE_INPUT_BUFFER = 3;
  public static final int FILL_INPUT_BUFFER = 4;
  public static final int QUEUE_INPUT_BUFFER = 5;
  private static final int WHAT_TICK_BASE = 0;
  private static final long TICK_MS = 1000L;
  private static final long LIMIT_RENDER_ELAPSED_MS = 5000L;

  private HealthcareHandler handler;
  private boolean active;
  /**
   * Indexed by track type, so only types 0 to 2 fit; registering threads and the handler thread
   * share it, hence the synchronized blocks.
   */
  final MediaCodecHealthCare[] healthCares = new MediaCodecHealthCare[3];

  private HealthcareCallback callback;

  public void init(Looper looper, HealthcareCallback callback) {
    if (handler != null) {
      // Ticks pending from an earlier init are dropped so they cannot fire on the old handler.
      handler.removeCallbacksAndMessages(null);
    }
    this.handler = new HealthcareHandler(looper);
    this.callback = callback;
    this.active = true;
  }

  public boolean isActive() {
    return active;
  }

  public void setType(int type, MediaCodecHealthCare healthCare) {
    synchronized (healthCares) {
      if (healthCares[type] != null) {
        // Removing the old tick first keeps at most one pending tick per type.
        handler.removeMessages(WHAT_TICK_BASE + type);
      }
      healthCares[type] = healthCare;
      handler.sendEmptyMessageDelayed(WHAT_TICK_BASE + type, TICK_MS);
    }
  }

  public void unsetType(int type, MediaCodecHealthCare healthCare) {
    synchronized (healthCares) {
      if (healthCares[type] == healthCare) {
        handler.removeMessages(WHAT_TICK_BASE + type);
        healthCares[type] = null;
      }
    }
  }

  private class HealthcareHandler extends Handler {
    public HealthcareHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == WHAT_TICK_BASE + C.TRACK_TYPE_VIDEO) {
        synchronized (healthCares) {
          if (healthCares[C.TRACK_TYPE_VIDEO] == null) {
            // Returning without reposting ends the tick loop until the next registration.
            return;
          }
          ExoDebug.debugLog(
              "HealthCare TickVideo : state(%s) elapsed(%d) current bufferCount(%d - %d)",
              healthCares[C.TRACK_TYPE_VIDEO].getState(),
              healthCares[C.TRACK_TYPE_VIDEO].getElapsedRenderStartTime(),
              healthCares[C.TRACK_TYPE_VIDEO].inputBufferCount,
              healthCares[C.TRACK_TYPE_VIDEO].renderedOutputBufferCount);
          int state = healthCares[C.TRACK_TYPE_VIDEO].getState();
          // FILL_INPUT_BUFFER and CODEC_IDLE do not count as hang phases.
          if ((state == MediaCodecHealthCareManager.DRAINING_OUTPUT_BUFFER
                  || state == MediaCodecHealthCareManager.FEEDING_INPUT_BUFFER
                  || state == MediaCodecHealthCareManager.DEQUEUE_INPUT_BUFFER
                  || state == MediaCodecHealthCareManager.QUEUE_INPUT_BUFFER)
              && callback != null) {
            // Strictly greater: at 5000 ms nothing is reported, at 6000 ms onVideoHang fires, and
            // it fires again on each later tick while nothing changes.
            if (healthCares[C.TRACK_TYPE_VIDEO].getElapsedRenderStartTime()
                > LIMIT_RENDER_ELAPSED_MS) {
              callback.onVideoHang(
                  healthCares[C.TRACK_TYPE_VIDEO].getState(),
                  healthCares[C.TRACK_TYPE_VIDEO].getElapsedRenderStartTime());
            }
          }
          handler.sendEmptyMessageDelayed(msg.what, TICK_MS);
        }
      }
    }
  }

  public interface HealthcareCallback {
    void onVideoHang(int state, long elapsed);
  }
}

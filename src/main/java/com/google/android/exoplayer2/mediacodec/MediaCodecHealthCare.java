/*
 * Records what one track's media codec is doing, for a hang watchdog: the renderer calls the on*
 * hooks as it drains output and dequeues, fills and queues input, and each hook stores the current
 * phase in state along with buffer counters. start registers the instance with the manager
 * singleton under its track type, and stop removes it. The manager reads state and the time since
 * the last drain on its handler thread.
 */
package com.google.android.exoplayer2.mediacodec;

import android.os.SystemClock;

class MediaCodecHealthCare {
  private final int trackType;

  public MediaCodecHealthCare(int trackType) {
    this.trackType = trackType;
    // reset runs here so a new instance begins in CODEC_IDLE (state 0) with every counter and flag
    // cleared.
    reset();
  }

  public void reset() {
    this.started = false;
    this.processFirst = false;
    this.queueBuffer = 0;
    this.failQueueBuffer = 0;
    this.startQueueTimestamp = 0L;
    this.startFailInputBufferTimestamp = 0L;
    this.decodingBufferCount = 0;
    this.state = 0;
  }

  public void start(long initializedTimestamp) {
    this.initializedTimestamp = initializedTimestamp;
    started = true;
    // Registration replaces any earlier instance for this track type and schedules its first tick
    // one second later; before the manager's init it is skipped.
    if (MediaCodecHealthCareManager.INSTANCE.isActive()) {
      MediaCodecHealthCareManager.INSTANCE.setType(trackType, this);
    }
  }

  public void stop() {
    if (MediaCodecHealthCareManager.INSTANCE.isActive()) {
      // The manager clears the slot only if it still holds this instance, so stopping an older
      // instance cannot drop a newer registration.
      MediaCodecHealthCareManager.INSTANCE.unsetType(trackType, this);
    }
    started = false;
  }

  public void onResume() {
    this.rendering = true;
  }

  public void onPause() {

    // The snapshot is taken only on the first pause after a resume, so repeated pauses keep the
    // counts from when rendering stopped.
    if (this.rendering) {
      onPauseRenderedOutputBufferCount = renderedOutputBufferCount;
      onPauseInputBufferCount = inputBufferCount;
      this.rendering = false;
    }
  }

  public boolean isStarted() {
    return started;
  }

  public void onDrainOutputBuffer(long renderStartTimeMs) {
    this.renderStartTimeMs = renderStartTimeMs;
    // Each drain restarts the clock that the hang check measures from.
    state = MediaCodecHealthCareManager.DRAINING_OUTPUT_BUFFER;
  }

  public void onProcessOutputBuffer(int renderedOutputBufferCount, int skippedOutputBufferCount) {
    if (!processFirst) {
      processFirst = true;
    }
    // The counts passed in replace the stored ones instead of adding to them.
    this.renderedOutputBufferCount = renderedOutputBufferCount;
    this.skippedOutputBufferCount = skippedOutputBufferCount;
  }

  public void onFeedInputBuffer() {
    state = MediaCodecHealthCareManager.FEEDING_INPUT_BUFFER;
  }

  public void onFinishFeedInputBuffer() {
    state = MediaCodecHealthCareManager.CODEC_IDLE;
  }

  public void onResetInputBuffer() {
    state = MediaCodecHealthCareManager.FEEDING_INPUT_BUFFER;
  }

  public void onDequeueInputBuffer() {
    state = MediaCodecHealthCareManager.DEQUEUE_INPUT_BUFFER;
  }

  public void onFinishDequeueInputBuffer(boolean validInputBuffer) {
    state = MediaCodecHealthCareManager.FILL_INPUT_BUFFER;
  }

  public void onQueueInputBuffer(long queuedPresentationTimeUs) {
    state = MediaCodecHealthCareManager.QUEUE_INPUT_BUFFER;
  }

  public void onFinishQueueInputBuffer(int inputBufferCount) {
    state = MediaCodecHealthCareManager.FEEDING_INPUT_BUFFER;
    this.inputBufferCount = inputBufferCount;
  }

  public void onEndOfStream() {
    state = MediaCodecHealthCareManager.CODEC_IDLE;
  }

  public long getElapsedRenderStartTime() {
    // renderStartTimeMs must come from SystemClock.elapsedRealtime for this to mean anything; a
    // drain at 10000 read at 16000 gives 6000.
    return SystemClock.elapsedRealtime() - renderStartTimeMs;
  }

  private int state;
  private int queueBuffer;
  private int failQueueBuffer;
  private long startQueueTimestamp;
  private long startFailInputBufferTimestamp;
  private boolean processFirst;
  private int decodingBufferCount;
  private boolean started;
  private long initializedTimestamp;
  private boolean rendering;
  int inputBufferCount;
  int renderedOutputBufferCount;
  int skippedOutputBufferCount;
  int onPauseRenderedOutputBufferCount;
  int onPauseInputBufferCount;
  private long renderStartTimeMs;

  public int getState() {
    return state;
  }
}

/*
 * Process-wide registry that names ExoPlayerImpl instances, finds them by exact name or name
 * prefix, and reads their playback state from any thread. Each read first checks whether the
 * caller already runs on the player's application looper. If so it calls the player directly;
 * otherwise instanceRun posts the work to the front of that looper's queue and the caller blocks
 * on a latch-backed future until a value, a cancellation or an interruption arrives. The health
 * check takes a name from startHealthCheck, and each healthCheck call compares how far the content
 * position advanced against a running weighted average.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.android.exoplayer2.util.LeastRecentlyWeightAverage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public enum ExoPlayerGlobalContactor {
  INSTANCE;
  /**
   * Name prefixes passed as alloc tags; startHealthCheck looks for names starting with LIVE.
   */
  public static final String LIVE = "Live", PIP = "Pip", DATA = "Data", NO_NAME = "NoName";

  /**
   * Incremented on every alloc and never reset, so each name carries a distinct number.
   */
  private int count;

  /**
   * Kept in registration order; the lookups and startHealthCheck scan it from the start.
   */
  private List<Pair<String, ExoPlayerImpl>> playerList;

  private ExoPlayerGlobalContactor() {
    playerList = new ArrayList<>();
  }

  public String alloc(String tag, ExoPlayerImpl exoPlayer) {
    // Names take the form tag-count: alloc("Live", p) with count at 3 returns "Live-3" and leaves
    // count at 4. The same player may be registered more than once.
    Pair<String, ExoPlayerImpl> pair = Pair.create(tag + "-" + count++, exoPlayer);
    playerList.add(pair);
    return pair.first;
  }

  public void free(String player) {
    // Removes only the first entry with that exact name; an unknown name leaves the list
    // unchanged.
    for (Iterator<Pair<String, ExoPlayerImpl>> it = playerList.iterator(); it.hasNext(); ) {
      if (player.equals(it.next().first)) {
        it.remove();
        return;
      }
    }
  }

  /**
   * Collects every player whose name starts with key, in registration order; "Live" matches
   * "Live-0" and "Live-12", and an empty key matches all.
   */
  public List<ExoPlayerImpl> findAny(String key) {
    ArrayList<ExoPlayerImpl> returnValue = new ArrayList<>();
    for (Pair<String, ExoPlayerImpl> pair : playerList) {
      if (stringCompare(key, pair.first, key.length())) returnValue.add(pair.second);
    }
    return returnValue;
  }

  /**
   * Exact-name lookup that returns null when no entry matches.
   */
  public ExoPlayerImpl find(String player) {
    for (Pair<String, ExoPlayerImpl> pair : playerList) {
      if (player.equals(pair.first)) {
        return pair.second;
      }
    }
    return null;
  }

  // True if the first len characters of key and player match.
  private boolean stringCompare(String key, String player, int len) {
    // A null name or one shorter than len cannot match; key must hold at least len characters.
    if (player == null || player.length() < len) return false;
    for (int i = 0; i < len; i++) if (key.charAt(i) != player.charAt(i)) return false;
    return true;
  }

  /**
   * Returns buffered minus played content position for the named player, or null if the name is
   * unknown. Calling the player directly when already on its application looper avoids blocking
   * that looper on a task it would itself have to run.
   */
  public Long getRemainBufferTimeMs(String tag) throws InterruptedException {
    ExoPlayerImpl player = find(tag);
    if (player != null) {
      if (Looper.myLooper() == player.getApplicationLooper()) {
        return player.getContentBufferedPosition() - player.getContentPosition();
      } else {
        return instanceRun(
                player.getApplicationLooper(),
                () -> player.getContentBufferedPosition() - player.getContentPosition())
            .get();
      }
    } else {
      return null;
    }
  }

  public class HealthCheckStruct {
    /**
     * Stores the registered name rather than the player, so healthCheck looks the player up again
     * on each call.
     */
    private final String player;
    private long lastPosition;
    private final LeastRecentlyWeightAverage recentlyWeightAverage;
    /**
     * Minimum average advance of the content position per check, in the same milliseconds that
     * getContentPosition reports.
     */
    public static final long LEAST_ELAPSED = 20;
    public static final long CHECK_INTERVAL = 8000;

    public HealthCheckStruct(String player) {
      this.player = player;
      this.recentlyWeightAverage =
          new LeastRecentlyWeightAverage(5, LeastRecentlyWeightAverage.TUPLES_OF_STRONG_WEIGHT);
    }

    public boolean check(ExoPlayerImpl player) {
      long curPos = player.getContentPosition();
      // The first check (lastPosition still 0) or a position lower than the last one only resets
      // the baseline and counts as healthy.
      if (lastPosition == 0 || lastPosition > curPos) {
        lastPosition = curPos;
        return true;
      }
      // Example: lastPosition 1000 and curPos 1010 add a sample of 10; if the resulting average is
      // below LEAST_ELAPSED (20), a warning is logged and false is returned.
      recentlyWeightAverage.addSample(curPos - lastPosition);
      double avg = recentlyWeightAverage.getAverage();
      if (avg < LEAST_ELAPSED) {
        ExoDebug.debugLog("Warn: Is stopped player(%s)", this.player);
      }
      lastPosition = curPos;
      return avg >= LEAST_ELAPSED;
    }
  }

  /**
   * Picks the first registered name starting with LIVE, or null when there is none; healthCheck
   * treats a null struct as healthy.
   */
  public HealthCheckStruct startHealthCheck() {
    for (Pair<String, ExoPlayerImpl> pair : playerList) {
      if (stringCompare(LIVE, pair.first, LIVE.length())) return new HealthCheckStruct(pair.first);
    }
    return null;
  }

  /**
   * A null struct or a name freed since startHealthCheck returns true. Otherwise check runs on the
   * player's looper, directly or via instanceRun, and failedHandler runs on the calling thread
   * only when the check fails.
   */
  public boolean healthCheck(HealthCheckStruct hcs, Runnable failedHandler)
      throws InterruptedException {
    if (hcs == null) return true;
    ExoPlayerImpl player = find(hcs.player);
    if (player != null) {
      boolean healthy;
      if (Looper.myLooper() == player.getApplicationLooper()) {
        healthy = hcs.check(player);
      } else {
        healthy = instanceRun(player.getApplicationLooper(), () -> hcs.check(player)).get();
      }
      if (!healthy && failedHandler != null) {
        failedHandler.run();
      }
      return healthy;
    }
    return true;
  }

  /**
   * Work to run on a player's looper; unlike Result, its get declares no checked exception.
   */
  public interface Getter<T> {
    public T get();
  }

  public interface Result<T> {
    public T get() throws InterruptedException;
  }

  // Runs the getter on the given looper ahead of queued messages.
  <T> Result<T> instanceRun(Looper looper, Getter<T> getter) {
    // A new Handler per call binds to the target looper. The finally block cancels the future if
    // getter threw before put, so a waiting caller wakes with InterruptedException instead of
    // waiting forever.
    Handler h = new Handler(looper);
    FutureResult<T> result = new FutureResult(new CommonFuture());
    boolean posted =
        h.postAtFrontOfQueue(
            () -> {
              try {
                result.put(getter.get());
              } finally {
                if (!result.future.isDone()) {
                  result.future.cancel(true);
                }
              }
            });
    // postAtFrontOfQueue returns false when the looper no longer accepts messages; cancelling here
    // makes get throw CancellationException rather than block.
    if (!posted) {
      result.future.cancel(true);
    }
    return result;
  }

  /**
   * Single-use future: a latch of one is released either by put or by a cancel that is allowed to
   * interrupt.
   */
  class CommonFuture<Result> implements Future<Result> {
    private final CountDownLatch latch;
    private boolean bCanceld;

    private Result value;

    CommonFuture() {
      latch = new CountDownLatch(1);
      bCanceld = false;
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
      bCanceld = true;
      if (mayInterruptIfRunning) {
        if (latch.getCount() > 0) {
          latch.countDown();
        }
      }
      return bCanceld;
    }

    @Override
    public final boolean isCancelled() {
      return bCanceld;
    }

    @Override
    public final boolean isDone() {
      return latch.getCount() == 0;
    }

    @Override
    public final Result get() throws InterruptedException {
      if (bCanceld) {
        throw new CancellationException();
      }
      latch.await();
      if (bCanceld) {
        throw new InterruptedException();
      }
      return value;
    }

    @Override
    public final Result get(long timeout, TimeUnit unit)
        throws InterruptedException, TimeoutException {
      if (bCanceld) {
        throw new CancellationException();
      }
      if (!latch.await(timeout, unit)) {
        throw new TimeoutException();
      }
      if (bCanceld) {
        throw new InterruptedException();
      }
      return value;
    }

    /**
     * Ignored after cancellation; a second put after a value throws, since the latch can count
     * down only once.
     */
    public final void put(Result value) {
      if (bCanceld) return;
      if (latch.getCount() == 0) {
        throw new RuntimeException("CommonFuture must be put only once!!!");
      }
      this.value = value;
      latch.countDown();
    }
  }

  /**
   * Exposes only the blocking get of a CommonFuture through the Result interface, while put stays
   * available to the posted task.
   */
  class FutureResult<T> implements Result<T> {
    private final CommonFuture<T> future;

    FutureResult(CommonFuture<T> future) {
      this.future = future;
    }

    public T get() throws InterruptedException {
      return future.get();
    }

    public void put(T value) {
      future.put(value);
    }
  }
}

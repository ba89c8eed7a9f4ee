/*
 * Turns measured frame rates into one of a fixed set of standard rates and publishes the chosen
 * rate for each DecoderCounters. Each FpsConstant is a half-open band around a standard rate, and
 * readings that fall in no band are ignored. addFramerate keeps the latest in-band readings, and
 * each update call averages them and votes for the band holding the average. Once one band clearly
 * leads, update records its rate in a static map shared by all instances, which getRenderFrameRate
 * reads. reset clears the votes and readings but leaves that map alone.
 */
package com.google.android.exoplayer2.video;

import com.google.android.exoplayer2.ExoDebug;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.decoder.DecoderCounters;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

public class FpsCalculation {

  public static final int FPS_TIME_CHECK_DURATION = 20;
  /**
   * Bands sit back to back, e.g. 23.976 covers [23.476, 23.988) and 24 covers [23.988, 24.5), so a
   * reading matches at most one band, while gaps such as 26 up to 29.47 match none.
   */
  final static FpsConstant[] fpsConstants = new FpsConstant[] {
      new FpsConstant(23.976, 0.5, 0.012),
      new FpsConstant(24, 0.012, 0.5),
      new FpsConstant(25, 0.5, 1),
      new FpsConstant(29.97, 0.5, 0.015),
      new FpsConstant(30, 0.015, 1),
      new FpsConstant(50, 0.5, 1),
      new FpsConstant(59.94, 1, 0.03),
      new FpsConstant(60, 0.03, 1),
      new FpsConstant(100, 2, 2),
      new FpsConstant(120, 2, 2)
  };
  final static int FpsConstantCount = fpsConstants.length;
  /** Frame rate set by update for each renderer's counters (DecoderCounters has no field for it). */
  private static final Map<DecoderCounters, Double> renderFrameRates = new WeakHashMap<>();
  private int calculationCount;
  private double lastAvarage;
  /**
   * Vote count per band, indexed in parallel with fpsConstants.
   */
  private int[] score = new int[FpsConstantCount];
  private LinkedList<Double> fpsList = new LinkedList<Double>();

  /**
   * @return 0 if undefined, aboutFPS otherwise
   */
  public static double aboutFpsToExactFps(double fps) {
    for(FpsConstant fpsConst:fpsConstants){
      if(fpsConst.match(fps)){
        ExoDebug.debugLog("Set init aboutFPS "+fpsConst.middle);
        return fpsConst.middle;
      }
    }
   return 0;
  }

  /**
   * @return 0 if undefined, aboutFPS otherwise
   */
  public static float frameDurationToFps(int usFrameDuration) {
    if(usFrameDuration<=100){
      return 0;
    }
    if(usFrameDuration>=9600){
      return 0;
    }
    // Example: 4004 gives 23.976..., which rounds to 23.98, falls in the 23.976 band and returns
    // 23.976; a rounded value outside every band returns 0.
    float rate=96000.0f/usFrameDuration;
    // 소수점 둘째자리
    int hundredths = Math.round(rate * 100);

    float aboutFps = (float) hundredths / (float) 100;
    return (float)aboutFpsToExactFps(aboutFps);
  }

  public void addFramerate(double fpsNow){
    for(FpsConstant fpsConst:fpsConstants){
      if(fpsConst.match(fpsNow)) {
        fpsList.add(Double.valueOf(fpsNow));
        // Keeps at most FPS_TIME_CHECK_DURATION / 2 = 10 readings, dropping the oldest first.
        if(fpsList.size()>FPS_TIME_CHECK_DURATION/2){
          fpsList.removeFirst();
        }
        return;
      }
    }
  }

  //fps calculation
  public boolean update(DecoderCounters decoderCounter) {
    // At least two readings must be present before averaging.
    if(fpsList!=null && fpsList.size()>1) {
      ++calculationCount;
      lastAvarage = this.avarage(fpsList);
      for (int i = 0; i < FpsConstantCount; i++) {
        if (fpsConstants[i].match(lastAvarage)) {
          this.score[i]++;
          break;
        }
      }

      if (this.calculationCount > 0) {
        // Finds the highest and second-highest scores; on a tie the lower index stays highest,
        // because only a strictly greater score replaces it.
        int iSecondIndex = -1;
        int iHighIndex = 0;
        for (int i = 0; i < FpsConstantCount; i++) {
          if (iHighIndex == i) {
            continue;
          }
          if (this.score[i] > this.score[iHighIndex]) {
            iSecondIndex = iHighIndex;
            iHighIndex = i;
          } else if (iSecondIndex == -1 || this.score[i] > this.score[iSecondIndex]) {
            iSecondIndex = i;
          }
        }
        // The leader needs more than twice the runner-up's votes: 3 to 1 and 1 to 0 pass, 2 to 1
        // does not, and all zeros never pass.
        if (this.score[iHighIndex] > this.score[iSecondIndex] * 2) {
          // Logs only when the published rate changes, although the map entry is rewritten on
          // every passing call.
          if(getRenderFrameRate(decoderCounter) != fpsConstants[iHighIndex].middle) {
            ExoDebug.debugLog("Set FPS %f", fpsConstants[iHighIndex].middle);
          }
          // The map is static and shared by all instances, so every read and write locks on it.
          synchronized (renderFrameRates) {
            renderFrameRates.put(decoderCounter, fpsConstants[iHighIndex].middle);
          }
          return true;
        }
      }
    }
    return false;
  }

  /** The frame rate update set for these counters, 0 if none. */
  public static double getRenderFrameRate(DecoderCounters decoderCounter) {
    synchronized (renderFrameRates) {
      Double rate = renderFrameRates.get(decoderCounter);
      return rate == null ? 0 : rate;
    }
  }

  private double avarage(LinkedList<Double> fpsList) {
    double sum = 0;
    for(Double a :fpsList) sum += a;
    return sum / fpsList.size();
  }

  public void reset(){
    // A rate already published in renderFrameRates stays there until a later update overwrites it.
    score = new int[FpsConstantCount];
    fpsList =new LinkedList<Double>();
    calculationCount = 0;
    lastAvarage=0;
  }

  private static class FpsConstant {

    private final double middle;
    private final double upper;
    private final double low;

    /**
     * low and upper arrive as offsets from middle and are stored as the absolute bounds of [middle
     * - low, middle + upper).
     */
    public FpsConstant(double middle, double low, double upper) {
      this.middle = middle;
      this.low = middle - low;
      this.upper = middle + upper;
    }

    public boolean match(double rate){
      return ((low<=rate) && rate < upper);
    }
  }
}

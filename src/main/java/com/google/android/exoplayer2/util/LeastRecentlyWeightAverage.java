/*
 * Keeps a sliding window of the most recent samples and returns a weighted mean in which each
 * newer sample counts base times more than the one before it, base being the first entry of the
 * chosen weight table; addSample fills the window and getAverage reads it.
 */
package com.google.android.exoplayer2.util;

import java.util.ArrayDeque;

public class LeastRecentlyWeightAverage {

  /**
   * Entry k holds the sum of base^1 through base^(k+1) and serves as the divisor when the window
   * holds k+1 samples; the table length caps the window size.
   */
  public static final double[] TUPLES_OF_WEAK_WEIGHT;
  public static final double[] TUPLES_OF_MEDIUM_WEIGHT;
  public static final double[] TUPLES_OF_STRONG_WEIGHT;

  static {
    // running sums of the powers of 2
    TUPLES_OF_WEAK_WEIGHT =
        new double[] {
            2,
            6,
            14,
            30,
            62,
            126,
            254,
            510,
            1022,
            2046
        };

    // running sums of the powers of 3
    TUPLES_OF_MEDIUM_WEIGHT =
        new double[] {
            3,
            12,
            39,
            120,
            363,
            1092,
            3279,
            9840,
            29523,
            88572
        };

    // running sums of the powers of 4
    TUPLES_OF_STRONG_WEIGHT =
        new double[] {
            4,
            20,
            84,
            340,
            1364,
            5460,
            21844,
            87380,
            349524,
            1.3981e6
        };
  }

  private final int maxSample;
  private ArrayDeque<Double> sampleList;
  private final double[] tupleOfWeight;

  public LeastRecentlyWeightAverage(int maxSample) {
    this(maxSample, TUPLES_OF_MEDIUM_WEIGHT);
  }

  /**
   * Rejects a window longer than the table, since getAverage indexes tupleOfWeight[count - 1].
   */
  public LeastRecentlyWeightAverage(int maxSample, double[] tupleOfWeight) {
    if (maxSample > tupleOfWeight.length) {
      throw new IllegalArgumentException("maxSample is too big : " + maxSample);
    }
    this.maxSample = maxSample;
    this.tupleOfWeight = tupleOfWeight;
    sampleList = new ArrayDeque<>();
  }

  /**
   * Appends at the tail and, once the window exceeds maxSample, drops the head, so the deque
   * always runs from oldest to newest.
   */
  public void addSample(double rate) {
    sampleList.offer(rate);
    if (sampleList.size() > maxSample) {
      sampleList.poll();
    }
  }

  public double getAverage() {
    // average = Σ( base^(index+1) * item(index) ) / tupleOfWeight[count - 1], base = tupleOfWeight[0]
    double average = 0;
    int i = 1; //index + 1
    int totalItemCount = sampleList.size();
    for (Double item : sampleList) {
      // Iterating head to tail, the oldest sample gets base^1 and the newest base^count; with the
      // medium table and samples 10 then 20 the result is 10*3/12 + 20*9/12 = 17.5. An empty
      // window skips the loop and returns 0 without touching the table.
      average += item * (square(tupleOfWeight[0], i) / tupleOfWeight[totalItemCount - 1]);
      i++;
    }
    return average;
  }

  /**
   * Raises a to the power n by repeated multiplication; any n of 1 or less returns a itself.
   */
  private double square(double a, int n) {
    double result = a;
    for (int i = 1; i < n; i++) {
      result *= a;
    }

    return result;
  }
}

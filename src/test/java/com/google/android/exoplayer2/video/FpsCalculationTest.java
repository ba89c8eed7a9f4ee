/*
 * Checks FpsCalculation, which collects sampled frame rates and writes the rate they settle on
 * into DecoderCounters, where getRenderFrameRate reads it back, and frameDurationToFps, which
 * turns a frame duration into a rate.
 */
package com.google.android.exoplayer2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.decoder.DecoderCounters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FpsCalculationTest {

    @Test
    public void measuredRatesSettleOnTheirBand() {
        FpsCalculation calculation = new FpsCalculation();
        DecoderCounters counters = new DecoderCounters();
        calculation.addFramerate(29.96);
        calculation.addFramerate(29.98);
        calculation.addFramerate(200); // outside every band: ignored

        // The two in-band samples average 29.97, and the 1e-9 delta allows only floating-point
        // rounding.
        assertTrue(calculation.update(counters));
        assertEquals(29.97, FpsCalculation.getRenderFrameRate(counters), 1e-9);
    }

    @Test
    public void oneSampleIsNotEnough() {
        FpsCalculation calculation = new FpsCalculation();
        DecoderCounters counters = new DecoderCounters();
        calculation.addFramerate(25);

        // A single sample is not enough for update, so the counters keep their initial rate of 0.
        assertFalse(calculation.update(counters));
        assertEquals(0, FpsCalculation.getRenderFrameRate(counters), 0);
    }

    @Test
    public void frameDurationMapsToExactRate() {
        assertEquals(24f, FpsCalculation.frameDurationToFps(4000), 0);
        // A duration as short as 100 gives 0 rather than a very high rate.
        assertEquals(0f, FpsCalculation.frameDurationToFps(100), 0);
    }
}

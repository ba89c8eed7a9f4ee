/*
 * Tests SimpleContentLengthSeekMap on tiny byte arrays that hold a cluster. A seek position is
 * first guessed by linear interpolation over the content's byte range. handlePendingSeek then
 * either ends the seek at the cluster it finds or asks for a narrower one. clusterAt builds the
 * bytes, and input wraps them as an ExtractorInput starting at byte 0.
 */
package com.google.android.exoplayer2.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleContentLengthSeekMapTest {

    /** Junk bytes, then a Matroska Cluster whose first child is a 2-byte Timecode in ms. */
    private static byte[] clusterAt(int offset, int timecodeMs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < offset; i++) out.write(0x00);
        out.write(0x1F); out.write(0x43); out.write(0xB6); out.write(0x75); // Cluster ID
        out.write(0x85);                                                    // cluster size 5
        out.write(0xE7);                                                    // Timecode ID
        out.write(0x82);                                                    // size 2
        // Written big-endian in two bytes, so timecodes above 65535 ms wrap; for example, 20000 ms
        // is written as 0x4E then 0x20.
        out.write(timecodeMs >> 8); out.write(timecodeMs & 0xFF);
        // Padding after the cluster; the whole array is offset plus 25 bytes long.
        for (int i = 0; i < 16; i++) out.write(0x00);
        return out.toByteArray();
    }

    private static ExtractorInput input(byte[] data) throws Exception {
        ByteArrayDataSource source = new ByteArrayDataSource(data);
        long length = source.open(new DataSpec(Uri.parse("test://mkv")));
        return new DefaultExtractorInput(source, 0, length);
    }

    @Test
    public void positionInterpolatedBetweenContentBounds() {
        // 2,500,000 is a quarter of 10,000,000, and a quarter of the way from byte 1000 to byte
        // 11000 is 3500.
        SimpleContentLengthSeekMap map = new SimpleContentLengthSeekMap(10_000_000, 1000, 11000);
        assertEquals(3500, map.getSeekPoints(2_500_000).first.position);
    }

    @Test
    public void clusterWithinToleranceEndsSeekAndIsRemembered() throws Exception {
        // Here 100,000,000 spreads over bytes 0 to 100,000, so without a known cluster each
        // millisecond of target maps to one byte.
        SimpleContentLengthSeekMap map = new SimpleContentLengthSeekMap(100_000_000, 0, 100_000);
        ExtractorInput input = input(clusterAt(30, 20_000));
        map.setSeekTargetUs(15_000_000);

        int result = map.handlePendingSeek(input, new PositionHolder(), null);

        assertEquals(Extractor.RESULT_CONTINUE, result);
        assertFalse(map.isSeeking());
        assertEquals(30, input.getPosition());
        // A later seek to the cluster's own 20 s lands on its byte 30 rather than the interpolated
        // 20,000, which shows the cluster was remembered.
        assertEquals(30, map.getSeekPoints(20_000_000).first.position);
    }

    @Test
    public void clusterFarPastTargetNarrowsTheNextSeek() throws Exception {
        SimpleContentLengthSeekMap map = new SimpleContentLengthSeekMap(100_000_000, 0, 100_000);
        ExtractorInput input = input(clusterAt(60, 60_000));
        // Interpolated alone, this target would give byte 10,000; the cluster found lies 50 s
        // later than the target.
        map.setSeekTargetUs(10_000_000);
        PositionHolder seekPosition = new PositionHolder();

        int result = map.handlePendingSeek(input, seekPosition, null);

        // The cluster (60 s at byte 60) is now the right bound: 10 s of 60 s gives byte 10.
        assertEquals(Extractor.RESULT_SEEK, result);
        assertEquals(10, seekPosition.position);
    }
}

/*
 * Tests TtxDecoder with hand-built EBU teletext samples. unit wraps a 40-byte body after a fixed
 * prefix and two address bytes taken from HAMMING. header and row build those bodies, and concat
 * joins the units into one sample. The first test checks that a row of the selected page becomes
 * one coloured cue at its line. The second checks that a row of another page changes nothing
 * already decoded.
 */
package com.google.android.exoplayer2.text.ttx;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtxDecoderTest {
    // Hamming 8/4 code bytes of the nibbles the tests use, and the transmitted bytes of characters.
    private static final byte[] HAMMING = {0x28, 0x00, 0x12, 0x3a, 0x06, 0x4e, 0x0c, 0x74, 0x03, 0x63, 0x11, 0x59};
    private static final byte SPACE = 0x04, YELLOW = (byte) 0xc1, H = 0x13, E = (byte) 0xa2, L = 0x32, O = (byte) 0xf2;

    /** One EBU data unit of magazine 1: row and the 40 (row) or 32 (header) bytes that follow. */
    private static byte[] unit(int row, byte[] body) {
        byte[] unit = new byte[46];
        unit[0] = 0x02;
        unit[1] = 0x2c;
        unit[2] = 0x08;
        unit[3] = (byte) 0xe4;
        // The first address byte codes magazine 1 with the row's lowest bit as bit 3, and the
        // second codes the row's other bits; row 20 gives HAMMING[1] and HAMMING[10], and row 21
        // gives HAMMING[9] and HAMMING[10].
        unit[4] = HAMMING[1 | ((row & 1) << 3)];
        unit[5] = HAMMING[row >> 1];
        // A body longer than 40 bytes overflows the 46-byte unit and makes arraycopy throw.
        System.arraycopy(body, 0, unit, 6, body.length);
        return unit;
    }

    private static byte[] header(int pageUnits, int pageTens) {
        byte[] body = new byte[40];
        Arrays.fill(body, SPACE);
        body[0] = HAMMING[pageUnits];
        body[1] = HAMMING[pageTens];
        body[2] = HAMMING[0];
        body[3] = HAMMING[8]; // erase page
        body[4] = HAMMING[0];
        body[5] = HAMMING[0];
        body[6] = HAMMING[0]; // not suppressed
        body[7] = HAMMING[0]; // English character set
        return body;
    }

    private static byte[] row(byte... chars) {
        byte[] body = new byte[40];
        Arrays.fill(body, SPACE);
        // The given characters fill the row from its left edge and the rest stays SPACE; more than
        // 40 of them throw.
        System.arraycopy(chars, 0, body, 0, chars.length);
        return body;
    }

    private static byte[] concat(byte[]... parts) {
        int size = 0;
        for (byte[] part : parts) size += part.length;
        byte[] all = new byte[size];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }

    @Test
    public void pageRowBecomesColouredCue() {
        TtxDecoder decoder = new TtxDecoder(Collections.singletonList(new byte[]{0x01, (byte) 0x88}));
        byte[] sample = concat(unit(0, header(8, 8)), unit(20, row(YELLOW, H, E, L, L, O)));

        Subtitle subtitle = decoder.decode(sample, sample.length, true);

        List<Cue> cues = subtitle.getCues(0);
        assertEquals(1, cues.size());
        Cue cue = cues.get(0);
        assertEquals("HELLO", cue.text.toString().trim());
        // The cue's line is the row over 26, so row 20 sits at about 0.769.
        assertEquals(20 / 26f, cue.line, 1e-6);
        ForegroundColorSpan[] spans = ((Spanned) cue.text).getSpans(0, cue.text.length(), ForegroundColorSpan.class);
        // The leading YELLOW byte adds no letter to the trimmed text but colours it, as the first
        // span shows.
        assertEquals(Color.YELLOW, spans[0].getForegroundColor());
    }

    @Test
    public void rowOfAnotherPageIsIgnoredAndPreviousCuesKept() {
        TtxDecoder decoder = new TtxDecoder(Collections.singletonList(new byte[]{0x01, (byte) 0x88}));
        byte[] first = concat(unit(0, header(8, 8)), unit(20, row(H, E)));
        Subtitle shown = decoder.decode(first, first.length, true);

        // Page 0x77 of the same magazine: its rows must not reach page 0x188.
        byte[] other = concat(unit(0, header(7, 7)), unit(21, row(L, O)));
        // Passed false rather than true as its last argument; the test expects the subtitle from
        // the first sample to come back unchanged.
        Subtitle after = decoder.decode(other, other.length, false);

        assertEquals(shown, after);
        // The cue still reads HE, so the row 21 letters never reached it.
        assertEquals("HE", after.getCues(0).get(0).text.toString().trim());
    }
}

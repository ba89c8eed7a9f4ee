/*
 * Helpers for DVB section data: BCD and MJD decoding read through ExoPlayer's parsers, stream-type
 * tests, a key built from network and stream ids, and a Uri builder for tuned services. It also
 * keeps one process-wide broadcast clock. recordBroadcastUtc stores a Calendar together with the
 * uptime at which it arrived. getBroadcastUtcTime then advances that same Calendar by the uptime
 * elapsed since the previous call.
 */
package tv.solvinia.mytvonline.exolib;

import android.os.SystemClock;

import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.Calendar;
import java.util.Locale;

/**
 * DVB Utility
 */
public final class Dtv {
    /**
     * Read once when the class is loaded. A later change of the default locale is not seen unless
     * this field is reassigned.
     */
    public static String iso3Language = Locale.getDefault().getISO3Language();
    public static Calendar broadcastUtcTime = null;
    public static long lastUptimeMillis = 0L;

    public static final android.net.Uri BCAST_MULTICAST_URI = android.net.Uri.parse("udp://@224.0.0.1:10008");

    /**
     * tr_stream_id is taken as an unsigned 16-bit value, so the upper half always holds
     * ori_network_id. Example: (1, 2) gives 0x00010002.
     */
    public static int networkPairKey(short ori_network_id, short tr_stream_id) {
        // ori_network_id is sign-extended by the shift, so a negative value fills the upper half
        // with ones: (-1, 2) gives 0xFFFF0002.
        return ori_network_id << 16 | (tr_stream_id & 0xFFFF);
    }

    public static boolean isCurrentISO3Language(String language) {
        return iso3Language.equalsIgnoreCase(language);
    }

    private static int bcdToInt(int bcd) {
        // Each nibble is taken as one decimal digit, so 0x59 gives 59. Nibbles above 9 are not
        // rejected; for example, 0xFF gives 165.
        return (bcd >> 4) * 10 + (bcd & 0x0F);
    }

    /**
     * Reads three BCD bytes (hours, minutes, seconds) and returns seconds: 0x01, 0x30, 0x00 gives
     * 5400.
     */
    public static long convertToEitDuration(ParsableBitArray bitArray) {
        // Java evaluates operands left to right, so the three reads consume hours, minutes and
        // seconds in stream order.
        return bcdToInt(bitArray.readBits(8)) * 3600 + bcdToInt(bitArray.readBits(8)) * 60
                + bcdToInt(bitArray.readBits(8));
    }

    public static Calendar convertToMjdDate(ParsableByteArray dataArray) {
        // Consumes five bytes: a 16-bit MJD followed by three BCD bytes for hour, minute and
        // second.
        int mjd = dataArray.readUnsignedShort();
        int hour = bcdToInt(dataArray.readUnsignedByte());
        int min = bcdToInt(dataArray.readUnsignedByte());
        int sec = bcdToInt(dataArray.readUnsignedByte());

        // Converts the MJD day count to year, month and day
        int temp1 = (int) ((mjd - 15078.2) / 365.25);
        // Floating-point form of the conversion in TimeUtils.parserTime. For MJD 45218, temp1 is
        // 82, temp1Days is 29950, temp2 is 10 and d is 6, giving 1982-09-06.
        int temp1Days = (int) (temp1 * 365.25);
        int temp2 = (int) ((mjd - 14956.1 - temp1Days) / 30.6001);
        int d = mjd - 14956 - temp1Days - (int) (temp2 * 30.6001);
        int k = (temp2 == 14 || temp2 == 15) ? 1 : 0;
        int y = temp1 + k;
        int m = temp2 - 1 - k * 12;
        // The fields are set in the default time zone. This set call leaves MILLISECOND at the
        // value the Calendar held when it was created.
        Calendar calendar = Calendar.getInstance();
        calendar.set(1900 + y, m - 1, d, hour, min, sec);

        return calendar;
    }

    public static void recordBroadcastUtc(Calendar utcTime) {
        // The reference itself is kept, so the caller's Calendar is advanced in place by later
        // calls to getBroadcastUtcTime.
        broadcastUtcTime = utcTime;
        lastUptimeMillis = SystemClock.uptimeMillis();
    }

    public static Calendar getBroadcastUtcTime() {
        if (broadcastUtcTime == null) {
            return null;
        } else {
            long currentUptimeMillis = SystemClock.uptimeMillis();
            // The elapsed time is narrowed to int, so the gap between two calls must stay below
            // Integer.MAX_VALUE ms, about 24.8 days.
            int offsetMillis = (int) (currentUptimeMillis - lastUptimeMillis);
            broadcastUtcTime.add(Calendar.MILLISECOND, offsetMillis);
            // Moving the mark forward makes each call add only the time since the previous call,
            // so repeated calls do not double-count.
            lastUptimeMillis = currentUptimeMillis;
            // The shared Calendar is returned itself, so any change a caller makes to it alters
            // the clock.
            return broadcastUtcTime;
        }
    }

    // MPEG-TS stream_type values
    public static boolean isVideoStreamType(int streamType) {
        return streamType == 2
                || streamType == 27
                || streamType == 36;
    }

    public static boolean isAudioStreamType(int streamType) {
        return streamType == 3
                || streamType == 4
                || streamType == 15
                || streamType == 17
                || streamType == 129
                || streamType == 135
                || streamType == 131
                || streamType == 132;
    }

    /**
     * deliverySystem and frequency are fixed at construction, while uri and bandwidth are filled
     * in by Factory.build. hashCode and toString dereference uri, so they need it to be set first.
     */
    public static class Uri {
        public final int deliverySystem;
        public final long frequency;

        public android.net.Uri uri;
        public int bandwidth;

        public Uri() {
            deliverySystem = 0;
            frequency = 1000000000L;
        }

        public Uri(int deliverySystem, long frequency) {
            this.deliverySystem = deliverySystem;
            this.frequency = frequency;
        }

        public static boolean isDtvUriScheme(String scheme) {
            // The match is case-sensitive and accepts only the exact scheme "dvbt".
            return "dvbt".equals(scheme);
        }

        public final android.net.Uri toUri() {
            return uri;
        }

        @Override
        public final int hashCode() {
            return uri.hashCode();
        }

        @Override
        public final String toString() {
            return uri.toString();
        }

        public static class Factory {
            public final int deliverySystem;
            public final long frequency;

            public int bandwidth;
            public int originalNetworkId;
            public int serviceId;
            public int transportStreamId;

            public Factory(int deliverySystem, long frequency) {
                this.deliverySystem = deliverySystem;
                this.frequency = frequency;
                this.bandwidth = 8000000;
                this.originalNetworkId = 0;
                this.serviceId = 0;
                this.transportStreamId = 0;
            }

            public Factory setBandwidth(int bandwidth) {
                this.bandwidth = bandwidth;
                return this;
            }

            public Uri build() {
                Uri result = new Uri(deliverySystem, frequency);
                switch (deliverySystem) {
                    case 2: {
                        result.bandwidth = this.bandwidth;
                        result.uri = android.net.Uri.parse("dvbt://" + originalNetworkId
                                + "." + transportStreamId + "." + serviceId + "/" + frequency
                                + "?bw=" + bandwidth);
                        break;
                    }
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 10: {
                        throw new RuntimeException("Not yet support");
                    }
                }
                return result;
            }
        }
    }
}

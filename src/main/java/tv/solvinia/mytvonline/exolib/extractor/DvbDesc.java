/*
 * Splits a block of DVB SI descriptors into DvbDesc objects. parseSequence walks the tag and
 * length headers and hands each body to parse, which fills one of the nested holder classes for
 * the tags it knows. readText decodes length-prefixed strings through DvbCharCode. After each
 * parse, parseSequence moves to the descriptor's declared end however much parse consumed. A body
 * that fails to parse keeps its tag and length but gets a null innerDesc.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import android.util.Pair;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.List;

/**
 * DVB SI descriptors (EN 300 468) as the SI readers parse them: the tag, and for the kinds read
 * here (service list, terrestrial delivery, logical channel numbers, service, short event,
 * parental rating, local time offset) the parsed body in innerDesc; other kinds are skipped with
 * a null body.
 */
public class DvbDesc {
    public static final int TAG_SERVICE = 0x48;
    public static final int TAG_SERVICE_LIST = 0x41;
    public static final int TAG_SHORT_EVENT = 0x4D;
    public static final int TAG_PARENTAL_RATING = 0x55;
    public static final int TAG_LOCAL_TIME_OFFSET = 0x58;
    public static final int TAG_TERRESTRIAL_DELIVERY_SYSTEM = 0x5A;
    public static final int TAG_LOGICAL_CHANNEL = 0x83;
    public static final int TAG_HD_SIMULCAST_LOGICAL_CHANNEL = 0x88;

    public final int tag;
    public final int length;
    /**
     * One of the nested classes matching tag. It is null for an unknown tag, for a body that
     * failed to parse, or for a local time offset body that is too short.
     */
    public final Object innerDesc;

    public DvbDesc(int tag, int length, Object innerDesc) {
        this.tag = tag;
        this.length = length;
        this.innerDesc = innerDesc;
    }

    /** A descriptor or DVB string that does not fit its declared length or encoding. */
    public static class DvbParseException extends Exception {
        public DvbParseException(String message) {
            super(message);
        }
    }

    /** service_list_descriptor: (service id, service type) pairs. */
    public static class ServiceList {
        /**
         * Each pair holds a 16-bit service id and an 8-bit service type, read in that order.
         */
        public final List<Pair<Integer, Integer>> a = new ArrayList<>();
    }

    /** terrestrial_delivery_system_descriptor: centre frequency in Hz, bandwidth in MHz. */
    public static class TerrestrialDeliverySystem {
        public long centreFrequency;
        public int bandwidth;
    }

    /** logical_channel_descriptor: the channel number and visibility of each service. */
    public static class DvbLogicalChannel {
        public final List<LogicalChannel> a = new ArrayList<>();

        public static class LogicalChannel {
            public int serviceId;
            public int channelNumber;
            public boolean visibleFlag;
            /**
             * parse leaves onid and tsid at 0.
             */
            public int onid;
            public int tsid;
        }
    }

    /** service_descriptor. */
    public static class Service {
        public int serviceType;
        public String providerName;
        public String serviceName;
    }

    /** short_event_descriptor: ISO 639 language code bytes, event name and text. */
    public static class ShortEvent {
        public byte[] lang;
        public String eventName;
        public String text;
    }

    /** parental_rating_descriptor: (country code bytes, rating) pairs. */
    public static class ParentalRating {
        public final List<Pair<byte[], Integer>> list = new ArrayList<>();
    }

    /** local_time_offset_descriptor, first entry: country code bytes and offset in minutes. */
    public static class LocalTimeOffset {
        public byte[] contryCode;
        public int localTimeOffset;
    }

    /**
     * Parses the descriptors in the next length bytes and leaves the position after them. A
     * descriptor that runs past them ends the list.
     */
    public static List<DvbDesc> parseSequence(ParsableByteArray data, int length) {
        List<DvbDesc> descriptors = new ArrayList<>();
        // The end is clamped to the buffer limit, so a length larger than the remaining data
        // covers only what is there.
        int end = Math.min(data.getPosition() + length, data.limit());
        // At least the two header bytes must remain. A single trailing byte is skipped by the
        // final setPosition.
        while (end - data.getPosition() >= 2) {
            int tag = data.readUnsignedByte();
            int descLength = data.readUnsignedByte();
            int descEnd = data.getPosition() + descLength;
            // A body that runs past the end stops the list, and the descriptors before it are
            // kept.
            if (descEnd > end) {
                break;
            }
            Object inner;
            try {
                inner = parse(tag, data, descEnd);
            } catch (DvbParseException | RuntimeException e) {
                inner = null;
            }
            // Realigns to the next header even if parse read fewer or more bytes than the body
            // holds.
            data.setPosition(descEnd);
            descriptors.add(new DvbDesc(tag, descLength, inner));
        }
        // Leaves the position at the end of the block even when the loop stopped early.
        data.setPosition(end);
        return descriptors;
    }

    private static Object parse(int tag, ParsableByteArray data, int end) throws DvbParseException {
        switch (tag) {
            case TAG_SERVICE_LIST: {
                ServiceList list = new ServiceList();
                while (end - data.getPosition() >= 3) {
                    list.a.add(Pair.create(data.readUnsignedShort(), data.readUnsignedByte()));
                }
                return list;
            }
            case TAG_TERRESTRIAL_DELIVERY_SYSTEM: {
                TerrestrialDeliverySystem system = new TerrestrialDeliverySystem();
                // The field counts units of 10 Hz. For example, 0x04C4B400 (80,000,000) gives
                // 800,000,000 Hz.
                system.centreFrequency = data.readUnsignedInt() * 10;
                // The top three bits are the bandwidth code: 0 gives 8 MHz, 1 gives 7, 2 gives 6,
                // 3 gives 5, and higher codes give 0. For example, the byte 0x20 is code 1, which
                // gives 7 MHz.
                int bandwidthCode = data.readUnsignedByte() >> 5;
                system.bandwidth = bandwidthCode <= 3 ? 8 - bandwidthCode : 0;
                return system;
            }
            case TAG_LOGICAL_CHANNEL:
            case TAG_HD_SIMULCAST_LOGICAL_CHANNEL: {
                DvbLogicalChannel channels = new DvbLogicalChannel();
                // Each entry is 4 bytes: the service id, then a word whose top bit is the visible
                // flag and whose low 10 bits are the channel number. For example, 0x8065 is
                // visible channel 101.
                while (end - data.getPosition() >= 4) {
                    DvbLogicalChannel.LogicalChannel channel = new DvbLogicalChannel.LogicalChannel();
                    channel.serviceId = data.readUnsignedShort();
                    int bits = data.readUnsignedShort();
                    channel.visibleFlag = (bits & 0x8000) != 0;
                    channel.channelNumber = bits & 0x3FF;
                    channels.a.add(channel);
                }
                return channels;
            }
            case TAG_SERVICE: {
                Service service = new Service();
                service.serviceType = data.readUnsignedByte();
                // Both names are decoded with no language hint, and each read moves past its own
                // length byte and text.
                service.providerName = readText(null, data);
                service.serviceName = readText(null, data);
                return service;
            }
            case TAG_SHORT_EVENT: {
                ShortEvent event = new ShortEvent();
                event.lang = new byte[3];
                data.readBytes(event.lang, 0, 3);
                // The three ISO 639 code bytes become the language hint for decoding both texts.
                String language = new String(event.lang);
                event.eventName = readText(language, data);
                event.text = readText(language, data);
                return event;
            }
            case TAG_PARENTAL_RATING: {
                ParentalRating rating = new ParentalRating();
                // Each entry is 3 country code bytes and a rating byte; a remainder under 4 bytes
                // is ignored.
                while (end - data.getPosition() >= 4) {
                    byte[] country = new byte[3];
                    data.readBytes(country, 0, 3);
                    rating.list.add(Pair.create(country, data.readUnsignedByte()));
                }
                return rating;
            }
            case TAG_LOCAL_TIME_OFFSET: {
                // Only the first 13-byte entry is read, up to its offset. Its remaining fields and
                // any further entries are skipped by the realignment in parseSequence.
                if (end - data.getPosition() < 13) return null;
                LocalTimeOffset offset = new LocalTimeOffset();
                offset.contryCode = new byte[3];
                data.readBytes(offset.contryCode, 0, 3);
                // The low bit of the byte after the country code is the polarity; when it is set,
                // the offset is negative.
                boolean negative = (data.readUnsignedByte() & 0x01) != 0;
                int bcd = data.readUnsignedShort();
                // The offset is four BCD digits, hhmm. For example, 0x0130 gives (0*10+1)*60 +
                // 3*10+0 = 90 minutes.
                int minutes = ((bcd >> 12) * 10 + ((bcd >> 8) & 0xF)) * 60 + ((bcd >> 4) & 0xF) * 10 + (bcd & 0xF);
                offset.localTimeOffset = negative ? -minutes : minutes;
                return offset;
            }
            default:
                return null;
        }
    }

    /** A length-prefixed DVB string. */
    private static String readText(String language, ParsableByteArray data) throws DvbParseException {
        int length = data.readUnsignedByte();
        if (length == 0) return "";
        int end = data.getPosition() + length;
        StringBuilder text = new StringBuilder();
        DvbCharCode.convertUtfFromDvb(language, data, length, text);
        // Moves past the declared text length however many bytes the decoder consumed.
        data.setPosition(end);
        return text.toString();
    }
}

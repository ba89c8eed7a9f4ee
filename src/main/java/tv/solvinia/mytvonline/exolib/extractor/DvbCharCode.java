/*
 * Decodes a DVB text field from a section buffer and appends it to a StringBuilder. The first byte
 * picks the path: a byte of 0x20 or more means no table selector, and each byte becomes one char;
 * a lower byte names a character table, and the rest of the field is decoded with the matching
 * Java charset name. Lengths that don't fit raise DvbDesc.DvbParseException, and the return value
 * is the builder's total length, including any text it held before.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.UnsupportedEncodingException;

import tv.solvinia.mytvonline.exolib.util.Logger;

public class DvbCharCode {
    public final static Logger logger = new Logger("SolviniaExo", "DvbChar");

    public static int convertUtfFromDvb(String language, ParsableByteArray sectionData, int descriptorLength, StringBuilder stringBuilder)
    throws DvbDesc.DvbParseException {
        // Math.max also requires one byte when the length is 0, because the first byte is read
        // unconditionally.
        if (descriptorLength < 0 || Math.max(descriptorLength, 1) > sectionData.bytesLeft()) {
            throw new DvbDesc.DvbParseException("Invalid descriptor length " + descriptorLength);
        }
        int pos = sectionData.getPosition() + descriptorLength;
        int level1 = sectionData.readUnsignedByte();

        String codeType = "";

        // Direct path: bytes 0x80–0x9F are dropped, and 0xE0 followed by one of them drops both
        // bytes. Example: with length 3 the loop appends two chars and the check after it appends
        // the one read last. With length 0 nothing is appended.
        if (level1 >= 0x20  /* HEADER 가 따로 없어서 */) {
            while (pos > sectionData.getPosition()) {
                if (level1 >= 0x80 && level1 <= 0x9f) {
                    level1 = sectionData.readUnsignedByte();
                    continue;
                }

                if (0xE0 == level1) {
                    int level2 = sectionData.readUnsignedByte();
                    if (level2 >= 0x80 && level2 <= 0x9f) {
                        if (pos <= sectionData.getPosition()) {
                            // An 0xE0 pair that ends the field stops decoding here.
                            return stringBuilder.length();
                        }
                        level1 = sectionData.readUnsignedByte();
                        continue;
                    }

                    stringBuilder.append((char) level1);
                    level1 = level2;
                    continue;
                }

                stringBuilder.append((char) level1);
                level1 = sectionData.readUnsignedByte();
            }
            if (pos >= sectionData.getPosition() && (level1 < 0x80 || level1 > 0x9f)) {
                stringBuilder.append((char) level1);
            }
        } else {
            switch (level1) {
                case 0x10:
                    // 0x10 takes a 16-bit table index, and indices above 15 fall back to
                    // ISO8859_0. Bytes 0x01–0x0B map to ISO8859_5 through ISO8859_15; for example,
                    // 0x05 gives ISO8859_9.
                    if (pos - sectionData.getPosition() < 2) {
                        throw new DvbDesc.DvbParseException("Invalid descriptor length " + descriptorLength);
                    }
                    int idx = sectionData.readUnsignedShort();
                    codeType = "ISO8859_" + (idx <= 15 ? idx : 0);
                    break;
                case 0x01:
                case 0x02:
                case 0x03:
                case 0x04:
                case 0x05:
                case 0x06:
                case 0x07:
                case 0x08:
                case 0x09:
                case 0x0A:
                case 0x0B:
                    codeType = "ISO8859_" + (level1 + 0x04);
                    break;
                case 0x11:
                    codeType = "UTF-16";
                    break;
                case 0x15:
                    codeType = "UTF8";
                    break;
                default:
                    // no handle
                    logger.w("Not handle case(%d)", level1);
                    // Any other selector returns 0 and leaves the rest of the field unread.
                    return 0;
            }

            if (pos < sectionData.getPosition()) {
                throw new DvbDesc.DvbParseException("Invalid descriptor length " + descriptorLength);
            }
            try {
                // Decodes the bytes from the current position up to pos without consuming them, so
                // sectionData stays just past the selector.
                stringBuilder.append(new String(sectionData.getData(), sectionData.getPosition(), pos - sectionData.getPosition(), codeType));
            } catch (UnsupportedEncodingException e) {
                throw new DvbDesc.DvbParseException(e.toString());
            }
        }

        return stringBuilder.length();
    }
}

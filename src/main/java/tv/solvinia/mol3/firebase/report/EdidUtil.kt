package tv.solvinia.mol3.firebase.report

/**
 * Reads the fields of a display's EDID block (VESA EDID 1.x base block, 128 bytes) that the
 * system report names: maker, product, serial, version, screen size and the four 18-byte
 * descriptors (serial text, monitor name).
 */
object EdidUtil {
    private const val DESCRIPTOR_OFFSET = 54
    private const val DESCRIPTOR_SIZE = 18
    private const val DESCRIPTOR_COUNT = 4

    /** "00FFFF..." to bytes; spaces are ignored and a trailing odd digit is dropped. */
    @JvmStatic
    fun hexStringToByteArray(hex: String): ByteArray {
        val digits = hex.filterNot { it.isWhitespace() }
        return ByteArray(digits.length / 2) { i ->
            ((Character.digit(digits[2 * i], 16) shl 4) or Character.digit(digits[2 * i + 1], 16)).toByte()
        }
    }

    private fun u8(edid: ByteArray, index: Int) = edid[index].toInt() and 0xFF

    /** Three letters packed 5 bits each in bytes 8-9, 'A' being 1, e.g. "SAM". */
    @JvmStatic
    fun getManufacturerID(edid: ByteArray): String {
        val packed = (u8(edid, 8) shl 8) or u8(edid, 9)
        return charArrayOf(
            ('A' - 1 + ((packed shr 10) and 0x1F)),
            ('A' - 1 + ((packed shr 5) and 0x1F)),
            ('A' - 1 + (packed and 0x1F)),
        ).concatToString()
    }

    /** Bytes 10-11, least significant first. */
    @JvmStatic
    fun getProductID(edid: ByteArray): Int = u8(edid, 10) or (u8(edid, 11) shl 8)

    /** Bytes 12-15, least significant first, as a decimal string; null when the maker left it 0. */
    @JvmStatic
    fun getSerialNo(edid: ByteArray): String? {
        val serial = u8(edid, 12).toLong() or (u8(edid, 13).toLong() shl 8) or
            (u8(edid, 14).toLong() shl 16) or (u8(edid, 15).toLong() shl 24)
        return if (serial == 0L) null else serial.toString()
    }

    /** "version.revision" from bytes 18-19, e.g. "1.3". */
    @JvmStatic
    fun getVersion(edid: ByteArray): String = "${u8(edid, 18)}.${u8(edid, 19)}"

    /** Horizontal screen size in centimetres (byte 21). */
    @JvmStatic
    fun getHcm(edid: ByteArray): Int = u8(edid, 21)

    /** Vertical screen size in centimetres (byte 22). */
    @JvmStatic
    fun getVcm(edid: ByteArray): Int = u8(edid, 22)

    /** The four 18-byte descriptors from byte 54 on. */
    @JvmStatic
    fun getDescriptors(edid: ByteArray): List<ByteArray> = (0 until DESCRIPTOR_COUNT).map { i ->
        val start = DESCRIPTOR_OFFSET + i * DESCRIPTOR_SIZE
        edid.copyOfRange(start, start + DESCRIPTOR_SIZE)
    }

    /**
     * A display descriptor (first two bytes 0) gives its tag from byte 3, e.g. 0xFF serial text,
     * 0xFC monitor name; a detailed timing descriptor gives -1.
     */
    @JvmStatic
    fun getDescriptorType(descriptor: ByteArray): Int =
        if (descriptor[0].toInt() == 0 && descriptor[1].toInt() == 0) descriptor[3].toInt() and 0xFF else -1

    /** The text of bytes 5-17, ending at a line feed, without padding spaces. */
    @JvmStatic
    fun getDescriptorText(descriptor: ByteArray): String {
        val text = descriptor.copyOfRange(5, DESCRIPTOR_SIZE).map { (it.toInt() and 0xFF).toChar() }
        return text.takeWhile { it != '\n' }.joinToString("").trim()
    }
}

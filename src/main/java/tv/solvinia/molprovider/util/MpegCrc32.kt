package tv.solvinia.molprovider.util

/**
 * CRC-32/MPEG-2, the CRC of MPEG transport stream tables: polynomial 0x04C11DB7, initial value
 * 0xFFFFFFFF, bits taken most significant first, no final xor. The text is read as UTF-8.
 */
object MpegCrc32 {
    private val TABLE = IntArray(256) { i ->
        var crc = i shl 24
        repeat(8) {
            crc = if (crc and 0x80000000.toInt() != 0) (crc shl 1) xor 0x04C11DB7 else crc shl 1
        }
        crc
    }

    @JvmStatic
    fun getCrc32(text: String): Long {
        var crc = -1
        for (b in text.toByteArray(Charsets.UTF_8)) {
            crc = (crc shl 8) xor TABLE[((crc ushr 24) xor (b.toInt() and 0xFF)) and 0xFF]
        }
        return crc.toLong() and 0xFFFFFFFFL
    }
}

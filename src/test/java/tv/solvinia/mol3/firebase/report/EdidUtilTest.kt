/*
 * Tests EdidUtil on a hand-built 128-byte EDID base block. The block is turned into an uppercase
 * hex string, read back through hexStringToByteArray, and then checked for its header fields and
 * the text of its descriptors.
 */
package tv.solvinia.mol3.firebase.report

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EdidUtilTest {
    /** A base block: maker "SAM", product 0x0F45, serial 0, EDID 1.3, 60x34 cm, two text descriptors. */
    private fun edid(): ByteArray {
        // 128 bytes is an EDID base block. Bytes not set below stay zero, including the
        // serial-number bytes, which is why getSerialNo is expected to return null.
        val b = ByteArray(128)
        // The fixed eight-byte EDID header pattern.
        byteArrayOf(0, -1, -1, -1, -1, -1, -1, 0).copyInto(b, 0)
        b[8] = 0x4C; b[9] = 0x2D          // S=19, A=1, M=13
        b[10] = 0x45; b[11] = 0x0F
        // Bytes 18 and 19 hold the version and revision, read as "1.3".
        b[18] = 1; b[19] = 3
        // Bytes 21 and 22 hold the screen's width and height in centimetres.
        b[21] = 60; b[22] = 34
        // descriptor 1: detailed timing (pixel clock non-zero)
        b[54] = 0x02; b[55] = 0x3A
        // descriptor 2: serial text, descriptor 3: monitor name
        text(b, 72, 0xFF, "H4ZR900123")
        // Descriptors are 18 bytes each, starting at 54, 72, 90 and 108. The one at 108 stays all
        // zero, so its type reads 0.
        text(b, 90, 0xFC, "SAMSUNG")
        return b
    }

    /**
     * Writes a text descriptor: its tag goes at offset 3 and its text at offset 5.
     */
    private fun text(b: ByteArray, at: Int, tag: Int, s: String) {
        b[at + 3] = tag.toByte()
        // Text ends with a newline and is padded with spaces to 13 bytes. For example, "SAMSUNG"
        // is 7 characters, plus the newline, plus 5 spaces.
        val body = (s + "\n").padEnd(13, ' ')
        body.forEachIndexed { i, c -> b[at + 5 + i] = c.code.toByte() }
    }

    @Test
    fun headerFieldsAndDescriptorsAreRead() {
        // Java's formatter prints a negative byte as unsigned, so -1 becomes "FF" and the string
        // has 256 characters.
        val hex = edid().joinToString("") { "%02X".format(it) }
        val e = EdidUtil.hexStringToByteArray(hex)

        assertEquals("SAM", EdidUtil.getManufacturerID(e))
        assertEquals(0x0F45, EdidUtil.getProductID(e))
        assertNull(EdidUtil.getSerialNo(e))
        assertEquals("1.3", EdidUtil.getVersion(e))
        assertEquals(60, EdidUtil.getHcm(e))
        assertEquals(34, EdidUtil.getVcm(e))
        val descriptors = EdidUtil.getDescriptors(e)
        assertEquals(listOf(-1, 0xFF, 0xFC, 0), descriptors.map { EdidUtil.getDescriptorType(it) })
        assertEquals("H4ZR900123", EdidUtil.getDescriptorText(descriptors[1]))
        assertEquals("SAMSUNG", EdidUtil.getDescriptorText(descriptors[2]))
    }
}

package tv.solvinia.mol3

import android.media.MediaCodecInfo
import android.media.MediaFormat
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.MimeTypes
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/** The device's MPEG-2 video decoder (Robolectric has none), its decoders listed anew as in a new process: it hands each frame on. */
fun mpeg2Decoder() {
    MediaCodecUtil.clearDecoderInfoCache()
    val mpeg2 = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MimeTypes.VIDEO_MPEG2) }
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mpeg2.decoder").setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder
        .newBuilder().setMediaFormat(mpeg2).setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
    ShadowMediaCodec.addDecoder("mpeg2.decoder", ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output -> output.put(input) })
}

/**
 * Frame [n] of a live MPEG-TS, 25 frames a second: a second starts with its tables (the PAT names [program]'s PMT
 * on pid 0x1000, which names MPEG-2 video on pid 0x100, also its PCR's) and a key frame; each frame is a packet
 * of pid 0x100 carrying a PES (its PTS) with a picture, its adaptation field the PCR. Null packets (stuffing) lead
 * each frame: 327 packets a second, about 0.5 Mbit/s. (The JVM's HTTP client, unlike Android's, hands the first
 * 27 or 28 bytes of each chunk the server writes apart from the rest: they fall in stuffing.)
 */
fun tsFrame(n: Int, program: Int = 1): ByteArray {
    fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }
    fun crc(b: ByteArray) = b.fold(-1) { c, x -> (0 until 8).fold(c xor ((x.toInt() and 0xff) shl 24)) { r, _ -> if (r < 0) (r shl 1) xor 0x04c11db7 else r shl 1 } }
        .let { bytes(it ushr 24, it ushr 16, it ushr 8, it) }
    fun packet(pid: Int, cc: Int, adaptation: ByteArray?, payload: ByteArray): ByteArray {
        // the adaptation field (its flags, then stuffing) fills what the payload leaves of the packet
        val field = adaptation?.let { bytes(183 - payload.size) + it + ByteArray(183 - payload.size - it.size) { -1 } } ?: ByteArray(0)
        return bytes(0x47, 0x40 or (pid shr 8), pid and 0xff, (if (adaptation != null) 0x30 else 0x10) or (cc and 15)) + field + payload
    }
    fun section(pid: Int, s: ByteArray) = packet(pid, n / 25, null, bytes(0) + s + crc(s) + ByteArray(183 - s.size - 4) { -1 })
    val key = n % 25 == 0
    val pts = 90_000L + n * 3_600L
    val pcr = pts - 9_000
    val pes = bytes(0, 0, 1, 0xe0, 0, 0, 0x80, 0x80, 5, 0x21 or ((pts shr 29).toInt() and 0x0e), (pts shr 22).toInt(),
        (pts shr 14).toInt() or 1, (pts shr 7).toInt(), (pts shl 1).toInt() or 1) +
        // a sequence header (320x240, 25 frames a second) and a group before a key frame; the picture (I or P) and a slice
        (if (key) bytes(0, 0, 1, 0xb3, 0x14, 0x00, 0xf0, 0x13, 0xff, 0xff, 0xe0, 0, 0, 0, 1, 0xb8, 0, 8, 0, 0) else ByteArray(0)) +
        bytes(0, 0, 1, 0, (n % 25) shr 2, (((n % 25) and 3) shl 6) or (if (key) 0x08 else 0x10), 0xff, 0xf8, 0, 0, 1, 1) + ByteArray(40) { 0x55 }
    val video = packet(0x100, n, bytes(if (key) 0x50 else 0x10, (pcr shr 25).toInt(), (pcr shr 17).toInt(), (pcr shr 9).toInt(),
        (pcr shr 1).toInt(), ((pcr.toInt() and 1) shl 7) or 0x7e, 0), pes)
    return ByteArray(188 * 12) { if (it % 188 < 4) byteArrayOf(0x47, 0x1f, -1, 0x10)[it % 188] else -1 } + if (!key) video else
        section(0, bytes(0, 0xb0, 13, 0, 1, 0xc1, 0, 0, program shr 8, program and 0xff, 0xf0, 0x00)) +
            section(0x1000, bytes(2, 0xb0, 18, program shr 8, program and 0xff, 0xc1, 0, 0, 0xe1, 0x00, 0xf0, 0, 2, 0xe1, 0x00, 0xf0, 0)) + video
}

package tv.solvinia.mol3.qrserver

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

class QRServerDialog(context: Context) : Dialog(context, android.R.style.Theme_Material), QRHttpServer.OnPlaylistReceivedListener {

    interface OnPlaylistAddedCallback {
        fun onPlaylistAdded(playlistData: PlaylistData)
    }

    /**
     * Assigned in createContentView, which onCreate calls before using them; reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var ipTextView: TextView
    lateinit var statusTextView: TextView
    lateinit var qrImageView: ImageView
    lateinit var instructionTextView: TextView
    lateinit var closeButton: Button

    @JvmField
    var server: QRHttpServer? = null
    @JvmField
    var callback: OnPlaylistAddedCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature has to be called before any content is set, which is why this block runs
        // ahead of createContentView.
        window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }

        createContentView()

        val ctx = context
        val wifiAddress = NetworkUtils.getWifiIpAddress(ctx)
        // The port here has to match the one given to QRHttpServer below, or the code would point
        // at a port nobody listens on.
        val serverUrl = "http://$wifiAddress:8888"

        ipTextView.text = serverUrl

        // If encoding fails the image stays empty, but the server is still started and the URL is
        // still shown as text.
        val qrBitmap = generateQRCode(serverUrl)
        qrBitmap?.let { qrImageView.setImageBitmap(it) }

        server = QRHttpServer(ctx, 8888)
        server?.setOnPlaylistReceivedListener(this)
        server?.start()

        statusTextView.text = "● Server running"
    }

    fun setOnPlaylistAddedCallback(callback: OnPlaylistAddedCallback?) {
        this.callback = callback
    }

    /**
     * Runs on the server thread; posting to the status view moves both the text update and the
     * callback onto the UI thread. Without a callback the status text changes but the dialog stays
     * open.
     */
    override fun onPlaylistReceived(playlistData: PlaylistData) {
        statusTextView.post {
            statusTextView.text = "Playlist received: ${playlistData.name}"
            callback?.let {
                it.onPlaylistAdded(playlistData)
                // The delay keeps the received message visible for two seconds before dismiss
                // stops the server.
                statusTextView.postDelayed({
                    dismiss()
                }, 2000)
            }
        }
    }

    /**
     * Stops the server before the normal dismissal, so every close that goes through dismiss also
     * closes the listening socket.
     */
    override fun dismiss() {
        server?.stop()
        super.dismiss()
    }

    /**
     * Builds the whole layout in code as one vertical LinearLayout; sizes, paddings and margins
     * are passed as raw pixel values, so they are not scaled by screen density.
     */
    private fun createContentView() {
        val ctx = context

        val rootLayout = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // 0xFF0E131C exceeds Int.MAX_VALUE, so Kotlin types it as Long and toInt() is needed
            // to get the ARGB int.
            setBackgroundColor(0xFF0E131C.toInt())
            setPadding(32, 32, 32, 32)
        }

        // --- Title ---
        TextView(ctx).apply {
            text = "QR Code"
            textSize = 30f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            rootLayout.addView(this)
        }

        // --- Subtitle ---
        TextView(ctx).apply {
            text = "Add Playlist"
            textSize = 16f
            setTextColor(0xCCFFFFFF.toInt())
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = 8 }
            rootLayout.addView(this)
        }

        // --- Divider ---
        View(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                2
            ).apply {
                topMargin = 24
                bottomMargin = 24
            }
            // This literal fits in an Int, so it needs no conversion; its 0x4D alpha is about 30%
            // opacity.
            setBackgroundColor(0x4D4A9EFF)
            rootLayout.addView(this)
        }

        // --- QR Container ---
        val qrContainer = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(0xFF25324A.toInt())
            setPadding(24, 24, 24, 24)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        // A fixed 300-pixel view with 16 pixels of white padding; the 360-pixel bitmap is scaled
        // down to fit inside it.
        qrImageView = ImageView(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(300, 300)
            setBackgroundColor(Color.WHITE)
            setPadding(16, 16, 16, 16)
        }
        qrContainer.addView(qrImageView)
        rootLayout.addView(qrContainer)

        // --- IP Address ---
        ipTextView = TextView(ctx).apply {
            textSize = 22f
            setTextColor(0xFF4A9EFF.toInt())
            gravity = Gravity.CENTER
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = 24 }
            rootLayout.addView(this)
        }

        // --- Status ---
        statusTextView = TextView(ctx).apply {
            text = "Starting server..."
            textSize = 14f
            setTextColor(0xFF4CAF50.toInt())
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = 16 }
            rootLayout.addView(this)
        }

        // --- Instruction ---
        instructionTextView = TextView(ctx).apply {
            text = "Scan the QR code with your phone\nor visit the URL on any device\nconnected to the same network"
            textSize = 13f
            setTextColor(0x99FFFFFF.toInt())
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = 24 }
            rootLayout.addView(this)
        }

        // --- Divider ---
        View(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
            ).apply {
                topMargin = 32
                bottomMargin = 16
            }
            setBackgroundColor(0x1AFFFFFF)
            rootLayout.addView(this)
        }

        // --- Close Button (FOCUSABLE) ---
        closeButton = Button(ctx).apply {
            text = "CLOSE"
            textSize = 15f
            setTextColor(Color.WHITE)
            setBackgroundColor(0xFF4A9EFF.toInt())
            // Focusable in both modes so key navigation can reach the button without touch.
            isFocusable = true
            isFocusableInTouchMode = true
            layoutParams = LinearLayout.LayoutParams(260, 80)
            setOnClickListener { dismiss() }
            rootLayout.addView(this)
        }

        setContentView(rootLayout)
    }

    /**
     * Paints the QR matrix one pixel at a time, using the dialog's dark background colour for set
     * modules and white for the rest. QRCodeWriter scales the matrix, quiet zone included, to the
     * requested 360 by 360. Any writer exception returns null instead of a bitmap.
     */
    private fun generateQRCode(content: String): Bitmap? {
        return try {
            val writer = QRCodeWriter()
            val bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, 360, 360)
            val width = bitMatrix.width
            val height = bitMatrix.height
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            for (y in 0 until height) {
                for (x in 0 until width) {
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) 0xFF0E131C.toInt() else Color.WHITE)
                }
            }
            bitmap
        } catch (e: Exception) {
            null
        }
    }
}

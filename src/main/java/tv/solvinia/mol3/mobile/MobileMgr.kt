/*
 * Holds stateless helpers for talking to the backend and building QR images. registerDevice
 * gathers device identifiers and the current Firebase user and tokens, then posts them as a form.
 * It parses the JSON reply and maps every path to an ApiResult subclass, except for exceptions,
 * which it throws. The two QR builders Base64-encode a text payload and render it with
 * BarcodeEncoder. They return null if any step fails. All members live in the companion object, so
 * callers need no instance.
 */
package tv.solvinia.mol3.mobile

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLEncoder
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.SysPropertyUtils
import tv.solvinia.mol3.firebase.FirebaseMgr
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.network.Ok3Downloader
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.SystemUtils

class MobileMgr {

    companion object {
        private const val DEBUG_TAG: String = "MobileMgr"

        /**
         * Gives the installed versionName, or an empty string when the package lookup fails or the
         * name is null or empty, so it never returns null.
         */
        private fun getAppVersion(context: Context) : String {
            var version: String? = null

            try {
                version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            if (version == null || version.isEmpty()) {
                version = ""
            }

            return version
        }


        /**
         * Outcomes: no Firebase uid gives NO_FIREBASE, and a non-2xx HTTP reply gives UNKNOWN. A
         * result of SUCCESS with a device object gives ApiSetopBoxRegisterSuccessResult, while
         * SUCCESS without a device, or a result of FAIL, gives SERVER_FEEDBACK. Any other or
         * missing result falls through to UNKNOWN. Network and JSON errors propagate to the
         * caller.
         */
        @SuppressLint("HardwareIds")
        @Throws(IOException::class, NullPointerException::class, JSONException::class)
        suspend fun registerDevice(context: Context): ApiResult {

            var mac = SystemUtils.getMacAddress()
            var serial = SystemUtils.getSerial()
            // Removes every "0x" from the property; the default "0x0" becomes "0".
            var system_id = SysPropertyUtils.getLoaderSystemId("0x0").replace("0x", "")
            val appVer = getAppVersion(context)

            Clog.d(DEBUG_TAG, "registerDevice mac:${mac}, sn:${serial}, systemId:${system_id}")

            val baseUrl = "https://app-server.example" + "/api/auth/signup/device"

            val encError = ""
            val user = FirebaseMgr.getUser()
            // A null Firebase user yields an empty uid, which the check below turns into
            // NO_FIREBASE before any network work.
            val uid: String = if (user != null) URLEncoder.encode(user.uid, "UTF-8") else encError
            if (uid.isEmpty()) {
                Clog.e(DEBUG_TAG, "registerDevice no firebase user")
                return ApiFailResult(FailResultCode.NO_FIREBASE, "")
            }

            val token = URLEncoder.encode(FirebaseMgr.userToken, "UTF-8")
            val fcmToken = URLEncoder.encode(FirebaseMgr.fcmToken, "UTF-8")

            val headers = HashMap<String, String>()
            headers["User-Agent"] = "Solvinia Android MyTvOnline SetopBox"
            headers["version"] = appVer

            var buffReader: BufferedReader? = null
            var json = ""

            try {
                val httpClient = Ok3Downloader.createClient(baseUrl)
                val formBody: FormBody = FormBody.Builder()
                    .add("mac", mac)
                    .add("sn", serial)
                    .add("system_id", system_id)
                    .add("token", token)
                    .add("uuid", uid)
                    .add("fcm_token", fcmToken)
                    .build()

                val request: Request = Request.Builder()
                    .url(baseUrl)
                    .post(formBody)
                    .build()

                // OkHttp's execute() is a blocking call, so the calling thread waits here, and any
                // IOException leaves the method after the finally block runs.
                val response: Response = httpClient.newCall(request).execute()
                val httpCode = response.code
                Clog.d(DEBUG_TAG, "registerDevice success:${response.isSuccessful}, httpCode: $httpCode")

                // For non-2xx codes the body is read only for the log, and the caller gets a
                // generic UNKNOWN failure.
                if (!response.isSuccessful) {
                    Clog.r(DEBUG_TAG, "registerSetopBox response body - "+response.body?.string())
                    return ApiFailResult(FailResultCode.UNKNOWN, "")
                }

                // Without a body the json stays empty and parsing it below throws
                val responseBody = response.body
                if (responseBody != null) {
                    buffReader = BufferedReader(InputStreamReader(responseBody.byteStream()))
                    val stringBuffer = StringBuffer()
                    var tempStr: String? = null
                    while (true) {
                        // readLine drops line terminators, so a multi-line reply is joined into
                        // one line, which JSONObject still parses.
                        tempStr = buffReader.readLine()
                        if (tempStr == null) {
                            break
                        }
                        stringBuffer.append(tempStr)
                    }
                    json = stringBuffer.toString()
                }
                Clog.d(DEBUG_TAG, "registerSetopBox json: $json")
                val jsonData = JSONObject(json)
                // A missing "result" maps to UNKNOWN (-1), which matches neither branch below and
                // reaches the final UNKNOWN failure.
                val result = if (jsonData.has("result")) jsonData.getInt("result") else ServerResultCode.UNKNOWN.code

                Clog.d(DEBUG_TAG, "registerSetopBox resultCode:${result}")
                if (result == ServerResultCode.SUCCESS.code) {
                    var setop: SetopBoxInfo? = null
                    if (jsonData.has("device")) {
                        val obj = jsonData.getJSONObject("device")

                        val id = JsonUtils.getInt(obj, "device_id")
                        val startdate = JsonUtils.getLong(obj, "startdate")
                        val enddate = JsonUtils.getLong(obj, "enddate")
                        // The stored uuid is the URL-encoded Firebase uid, not the raw one.
                        setop = SetopBoxInfo(id, uid, startdate, enddate)
                    }

                    Clog.d(DEBUG_TAG, "registerSetopBox success setopInfo:${setop}")
                    return if (setop == null) {
                        ApiFailResult(FailResultCode.SERVER_FEEDBACK, "")
                    } else {
                        ApiSetopBoxRegisterSuccessResult(result, setop)
                    }
                } else if (result == ServerResultCode.FAIL.code) {
                    return ApiFailResult(FailResultCode.SERVER_FEEDBACK, "")
                }

            } finally {
                // Runs on every exit, including the early returns and thrown exceptions. The
                // reader is still null if the body was absent.
                buffReader?.close()
            }
            return ApiFailResult(FailResultCode.UNKNOWN, "")
        }

        /**
         * Encodes "serviceId|email" in Base64 into a 400x400 QR drawable. With no signed-in user
         * the template gives, for example, "7|null". Base64.DEFAULT wraps long output and adds a
         * trailing newline, and those characters become part of the QR text. Any exception leaves
         * the result null.
         */
        fun buildPremiumServiceQrCode(serviceId: Int, resources: Resources) : Drawable? {
            var dr: BitmapDrawable? = null

            try {
                val customerId = FirebaseMgr.getUser()?.email
                var encoder = BarcodeEncoder()

                val src = "$serviceId|$customerId"
                val b64src = Base64.encodeToString(src.encodeToByteArray(), Base64.DEFAULT)
                Clog.d(DEBUG_TAG, "buildPremiumServiceQrCode barcodeSrc:${src}, base64Src:$b64src")

                var bitmap: Bitmap = encoder.encodeBitmap(b64src, BarcodeFormat.QR_CODE, 400, 400)

                dr = BitmapDrawable(resources, bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return dr
        }

        fun buildServerEntityQrCode(
            resources: Resources,
            entity: ServerEntity
        ): Drawable? {
            Clog.d(DEBUG_TAG, "buildServerEntityQrCode original server: $entity")
            var dr: BitmapDrawable? = null

            try {
                val gson = Gson()

                val gsonStr = gson.toJson(entity)

                // Wraps the entity's Gson JSON as {"app_name":"mol3", "server":{...}}, so the
                // payload names the app alongside the server fields.
                val json = "{\"app_name\":\"mol3\", \"server\":" + gsonStr + "}"
                Clog.d(DEBUG_TAG, "buildServerEntityQrCode jsonText: $json")

                val encodeData = Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                Clog.d(DEBUG_TAG, "buildServerEntityQrCode encodeData: $encodeData")

                // Decodes the payload back into a ServerEntity and logs it, so the log shows what
                // the QR text parses to. A Gson failure here is caught below and yields null.
                val decodeData = String(Base64.decode(encodeData, Base64.DEFAULT), Charsets.UTF_8)
                Clog.d(DEBUG_TAG, "buildServerEntityQrCode decodeData: $decodeData")
                val recoveryEntity = gson.fromJson(decodeData, ServerEntity::class.java)
                Clog.d(DEBUG_TAG, "buildServerEntityQrCode recovery server: $recoveryEntity")

                var encoder = BarcodeEncoder()

                // The QR uses 300x300 pixels, smaller than the premium-service code.
                var bitmap: Bitmap = encoder.encodeBitmap(encodeData, BarcodeFormat.QR_CODE, 300, 300)

                dr = BitmapDrawable(resources, bitmap)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return dr
        }
    }
}

/*
 * Client calls return at once, and every callback runs later on the single daemon thread answers,
 * in the order the calls were queued. The air file is read afresh on each query, so editing it
 * changes what later calls see. A scan reports and writes services only while locked on the
 * scanned frequency; otherwise it reports done with zero. A broadcast fails when its frequency or
 * service is not on air or its port is taken. Removing its entry from broadcasts, as stopBroadcast
 * and free do, stops its sender at the end of the current pass over the file.
 */
package stubs.tv

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.json.JSONObject
import tv.solvinia.mytvonline.tunerservice.IHandle
import tv.solvinia.mytvonline.tunerservice.ITunerService
import tv.solvinia.mytvonline.tunerservice.ITunerServiceCallback

/**
 * Stands in for the device's tuner service (package `tv.solvinia.mytvonline.tunerservice.real`, action
 * `tv.solvinia.mytvonline.tunerservice.TUNE`), which no machine here has: only the members TunerBinder calls.
 * What is on air is read from the JSON file that the system property `tuner.air` names (README); without it no
 * tuner is attached (type 0). A tune locks on a frequency that is on air; a scan reports its services and writes
 * them, with their programmes, into the TV provider for the tuner's input, as the device's TV input does; a
 * broadcast sends the service's TS file over UDP to 127.0.0.1 at the port asked. The service answers through
 * the callbacks from its own thread, as over binder.
 */
class TunerServiceStandIn(private val context: Context) : ITunerService.Stub() {

    private companion object {
        const val INPUT_ID = "tv.solvinia.mytvonline.tunerservice.TunerService"
        val CHANNELS: Uri = Uri.parse("content://android.media.tv/channel")
        val PROGRAMS: Uri = Uri.parse("content://android.media.tv/program")
    }

    init {
        attachInterface(this, "tv.solvinia.mytvonline.tunerservice.ITunerService")
    }

    private val answers = Executors.newSingleThreadExecutor { Thread(it, "tuner-service").apply { isDaemon = true } }
    private val callbacks = CopyOnWriteArrayList<ITunerServiceCallback>()
    /** The frequency on air tuner 0 is locked on. */
    @Volatile private var locked: JSONObject? = null
    /** The running broadcasts by port: the service broadcast and its sender. */
    private val broadcasts = ConcurrentHashMap<Int, Pair<JSONObject, Thread>>()

    private fun airFile(): File? = System.getProperty("tuner.air")?.let { File(it) }

    private fun air(): JSONObject? = airFile()?.let { JSONObject(it.readText()) }

    private fun frequencies(): List<JSONObject> =
        air()?.optJSONArray("frequencies")?.let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.orEmpty()

    private fun services(frequency: JSONObject): List<JSONObject> =
        frequency.optJSONArray("services")?.let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.orEmpty()

    private fun answer(call: (ITunerServiceCallback) -> Unit) = answers.execute { callbacks.forEach(call) }

    override fun asBinder(): IBinder = this

    override fun registerCallback(callback: ITunerServiceCallback): Boolean = callbacks.addIfAbsent(callback)

    override fun unregisterCallback(callback: ITunerServiceCallback): Boolean = callbacks.remove(callback)

    override fun getTunerType(tunerId: Int): Int = if (tunerId == 0) air()?.optInt("type", 2) ?: 0 else 0

    override fun getStrength(tunerId: Int): Int = if (locked != null) 80 else 0

    override fun getQuality(tunerId: Int): Int = if (locked != null) 70 else 0

    override fun getStatus(tunerId: Int): Bundle = Bundle().apply {
        val on = locked
        putInt("LOCK_STATUS", if (on != null) 10 else 11)
        putInt("FREQUENCY", on?.getInt("frequency") ?: 0)
        putInt("BANDWIDTH", on?.getInt("bandwidth") ?: 0)
        val running = broadcasts.entries.toList()
        putInt("BROADCASTED_SIZE_", running.size)
        for ((i, b) in running.withIndex()) {
            val (frequency, service) = b.value.first.let { it.getJSONObject("frequency") to it.getJSONObject("service") }
            putInt("BROADCAST_STATUS_$i", 1)
            putInt("ORIGINAL_NETWORK_ID_$i", frequency.optInt("network_id"))
            putInt("TRANSPORT_STREAM_ID_$i", frequency.optInt("transport_stream_id"))
            putInt("SERVICE_ID_$i", service.getInt("service_id"))
            putInt("PORT_$i", b.key)
        }
    }

    override fun tune(tunerId: Int, frequency: Int, bandwidth: Int) {
        val on = frequencies().firstOrNull { it.getInt("frequency") == frequency && it.getInt("bandwidth") == bandwidth }
        locked = on
        answer { if (on != null) it.onLock(tunerId, frequency, bandwidth) else it.onUnLock(tunerId, frequency, bandwidth) }
    }

    override fun scan(tunerId: Int, frequency: Int, bandwidth: Int, scanType: Int, nitEnable: Boolean) {
        val on = locked?.takeIf { it.getInt("frequency") == frequency }
        val services = on?.let { services(it) }.orEmpty()
        // the transponder's id: its place on air
        val tpId = frequencies().indexOfFirst { it.getInt("frequency") == frequency }
        answers.execute {
            for (service in services) {
                writeChannel(on!!, tpId, service)
                callbacks.forEach {
                    it.onScanCollected(tunerId, frequency, on.optInt("network_id"), service.getString("name"), 0, 1, true)
                }
            }
            callbacks.forEach { it.onScanDone(tunerId, frequency, services.size) }
        }
    }

    /** The service's channel (and its programmes) in the TV provider, in place of one found before. */
    private fun writeChannel(frequency: JSONObject, tpId: Int, service: JSONObject) {
        val resolver = context.contentResolver
        val ids = arrayOf(INPUT_ID, frequency.optInt("network_id").toString(),
            frequency.optInt("transport_stream_id").toString(), service.getInt("service_id").toString())
        resolver.delete(CHANNELS, "input_id=? AND original_network_id=? AND transport_stream_id=? AND service_id=?", ids)
        val tuning = JSONObject().put("frequency", frequency.getInt("frequency")).put("bandwidth", frequency.getInt("bandwidth"))
        val channel = resolver.insert(CHANNELS, ContentValues().apply {
            put("input_id", INPUT_ID)
            put("type", if (air()?.optInt("type", 2) == 1) "TYPE_ATSC_T" else "TYPE_DVB_T")
            put("service_type", "SERVICE_TYPE_AUDIO_VIDEO")
            put("display_number", service.getInt("service_id").toString())
            put("display_name", service.getString("name"))
            put("original_network_id", frequency.optInt("network_id"))
            put("transport_stream_id", frequency.optInt("transport_stream_id"))
            put("service_id", service.getInt("service_id"))
            put("internal_provider_data", tuning.toString().toByteArray())
            put("internal_provider_flag1", tpId)
        }) ?: return
        val programmes = service.optJSONArray("programmes") ?: return
        for (i in 0 until programmes.length()) {
            val p = programmes.getJSONObject(i)
            resolver.insert(PROGRAMS, ContentValues().apply {
                put("channel_id", channel.lastPathSegment!!.toLong())
                put("title", p.getString("title"))
                put("short_description", p.optString("description"))
                put("start_time_utc_millis", p.getLong("start"))
                put("end_time_utc_millis", p.getLong("end"))
            })
        }
    }

    override fun free(tunerId: Int) {
        broadcasts.keys.toList().forEach { stopBroadcast(tunerId, it) }
        locked = null
    }

    override fun startBroadcast(tunerId: Int, handle: IHandle?, frequency: Int, originalNetworkId: Int, transportStreamId: Int,
                                serviceId: Int, port: Int, priority: Int) {
        val on = frequencies().firstOrNull { it.getInt("frequency") == frequency }
        val service = on?.let { services(it) }?.firstOrNull { it.getInt("service_id") == serviceId }
        if (on == null || service == null || broadcasts.containsKey(port)) {
            answer { it.onBroadcastFailed(tunerId, frequency, originalNetworkId, transportStreamId, serviceId, port) }
            return
        }
        val ts = File(service.getString("ts")).let { if (it.isAbsolute) it else File(airFile()!!.parentFile, it.path) }
        val sender = Thread({ send(ts, port) }, "tuner-broadcast-$port").apply { isDaemon = true }
        broadcasts[port] = JSONObject().put("frequency", on).put("service", service) to sender
        sender.start()
        answer { it.onBroadcastStarted(tunerId, frequency, originalNetworkId, transportStreamId, serviceId, port) }
    }

    /** The TS file, seven packets a datagram, again and again until the broadcast stops. */
    private fun send(ts: File, port: Int) {
        val bytes = ts.readBytes()
        val to = InetAddress.getByName("127.0.0.1")
        DatagramSocket().use { socket ->
            while (broadcasts[port]?.second === Thread.currentThread()) {
                for (at in bytes.indices step 188 * 7) {
                    runCatching { socket.send(DatagramPacket(bytes, at, minOf(188 * 7, bytes.size - at), to, port)) }
                    Thread.sleep(2)
                }
            }
        }
    }

    override fun stopBroadcast(tunerId: Int, port: Int) {
        val (broadcast) = broadcasts.remove(port) ?: return
        val frequency = broadcast.getJSONObject("frequency")
        answer {
            it.onBroadcastStopped(tunerId, frequency.getInt("frequency"), frequency.optInt("network_id"),
                frequency.optInt("transport_stream_id"), broadcast.getJSONObject("service").getInt("service_id"), port)
        }
    }

    override fun clearChannelDatabase() {
        context.contentResolver.delete(CHANNELS, "input_id=?", arrayOf(INPUT_ID))
    }

    override fun setCountry(country: Int) {}
}

/*
 * Parses an HLS master playlist text into variant items during construction, each holding
 * resolution digits, frame rate, bandwidth text and the track line that follows its stream tag.
 * The list is then sorted ascending by resolution number, and lookups pick a variant by exact
 * resolution match or else by a distance scan. Only the location and raw playlist text cross a
 * Parcel, so the receiving side rebuilds the list by parsing again.
 */
package tv.solvinia.molprovider.module.model.cloudts

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.BufferedReader
import java.io.StringReader
import kotlin.math.abs
import tv.solvinia.molprovider.util.MClog

@Keep
class CloudTsStkHlsVariant(val location : String, val m3uVariantText : String

) : Parcelable {
    // must be initialized before initData() fills it
    val variantList: ArrayList<CloudTsStkHlsVariantItem> = ArrayList()

    init {
        initData()
    }

    companion object {
        const val TAG = "CloudTsStkHlsVariant"

        const val RESOLUTION = "RESOLUTION="
        const val FRAME_RATE = "FRAME-RATE="
        const val AVERAGE_BANDWIDTH = "AVERAGE-BANDWIDTH="
        /**
         * The leading comma keeps this from matching inside AVERAGE-BANDWIDTH=, whose text also
         * contains BANDWIDTH=.
         */
        const val BANDWIDTH = ",BANDWIDTH="

        @JvmField val CREATOR = object : Parcelable.Creator<CloudTsStkHlsVariant> {
            // Reads the two strings in the order writeToParcel wrote them; both must be non-null,
            // and the constructor parses the playlist again.
            override fun createFromParcel(source: Parcel) : CloudTsStkHlsVariant = CloudTsStkHlsVariant(source.readString()!!, source.readString()!!)

            override fun newArray(size: Int) : Array<CloudTsStkHlsVariant?> {
                return arrayOfNulls(size)
            }
        }
    }

    private fun initData() {
        // Empty text leaves variantList empty, which makes getHighResolutionTrack and
        // getLowResolutionTrack throw on their index access.
        if (m3uVariantText.isEmpty()) {
            return
        }

        m3uVariantText.let { variantText ->

            val bufferedReader = BufferedReader(StringReader(variantText))
            try {
                var line : String? = ""
                // Assigns each read line to line and stops when readLine returns null at the end
                // of the text.
                while (bufferedReader.readLine().let { line = it;it != null }) {
                    line?.let { dataStr ->

                        if (dataStr.startsWith("#EXT-X-STREAM-INF")) {
                            parseVariantData(dataStr.replace("#EXT-X-STREAM-INF:","")).run {
                                // The line after a stream tag is taken as its track; a tag on the
                                // last line has none, so its item is dropped.
                                bufferedReader.readLine()?.let {
                                    this.track = it
                                    variantList.add(this)
                                }
                            }
                        }
                    }
                }


                // Compares digits only, e.g. 1280x720 as 1280720 sorts below 1920x1080 as
                // 19201080; the high and low track getters rely on this order.
                if (variantList.size > 1) {
                    // ascending by numeric resolution
                    variantList.sortWith{
                        o1: CloudTsStkHlsVariantItem, o2: CloudTsStkHlsVariantItem -> if(o1.resolution.replace("[^0-9]".toRegex(),"").toInt()>o2.resolution.replace("[^0-9]".toRegex(),"").toInt()) 1 else -1
                    }
                }
            } catch (e: Exception) {
                // A parse failure, such as a value with no comma after it, ends the loop; items
                // added so far stay, and the sort is skipped.
                e.printStackTrace()
            } finally {
                bufferedReader.close()
            }
        }
    }

    private fun parseVariantData(variantText: String):CloudTsStkHlsVariantItem {
        MClog.r(TAG,"parseVariantData variantText:$variantText")
        val variantItem = CloudTsStkHlsVariantItem("","","","","")

        val resolutionIdx = variantText.indexOf(RESOLUTION)
        // Keeps only the digits between RESOLUTION= and the next comma, so 1920x1080 becomes
        // 19201080, the form every comparison here uses.
        variantItem.resolution = variantText.substring(resolutionIdx + RESOLUTION.length).let { varient ->
            varient.substring(0, varient.indexOf(",")).replace("[^0-9]".toRegex(),"")
        }
        MClog.r(TAG,"parseVariantData resolution:${variantItem.resolution}")

        val frameRateIdx = variantText.indexOf(FRAME_RATE)
        // Frame rate and average bandwidth are kept as raw text up to the next comma.
        variantItem.frameRate = variantText.substring(frameRateIdx + FRAME_RATE.length).let { varient ->
            varient.substring(0, varient.indexOf(","))
        }
        MClog.r(TAG,"parseVariantData frameRate:${variantItem.frameRate}")

        val averageBandWidthIdx = variantText.indexOf(AVERAGE_BANDWIDTH)
        variantItem.avgBandWidth = variantText.substring(averageBandWidthIdx + AVERAGE_BANDWIDTH.length).let { varient ->
            varient.substring(0, varient.indexOf(","))
        }
        MClog.r(TAG,"parseVariantData avgBandWidth:${variantItem.avgBandWidth}")

        val bandWidthIdx = variantText.indexOf(BANDWIDTH)
        // Takes everything after ,BANDWIDTH= to the end of the text, so it holds just the number
        // only when BANDWIDTH is the last attribute.
        variantItem.bandWidth = variantText.substring(bandWidthIdx + BANDWIDTH.length).let { varient ->
            varient.substring(0)
        }
        MClog.r(TAG,"parseVariantData bandWidth:${variantItem.bandWidth}")

        return variantItem
    }

    /**
     * Returns null for an empty request or an empty list; otherwise an exact digit match wins,
     * else the distance scan's choice.
     */
    fun findBestVariant(resolution: String) : CloudTsStkHlsVariantItem? {
        if (resolution.isEmpty()) return null

        // Reduced to digits so it compares with the stored resolutions, e.g. 1280x720 becomes
        // 1280720.
        var calRes = resolution.replace("[^0-9]".toRegex(),"")

        for (item in variantList) {
            if (item.resolution.equals(calRes)) {
                return item
            }
        }

        // Throws NumberFormatException when the request held no digits.
        var nowRes = Integer.parseInt(calRes)
        var best : CloudTsStkHlsVariantItem? = null

        // Starts from the first item and replaces best when best's absolute distance from the
        // request exceeds the item's difference item minus request, which is taken without abs.
        for (item in variantList) {
            if(best == null){
                best = item
                continue
            }

            var bestResolution = Integer.parseInt(best!!.resolution)
            var itemResolution = Integer.parseInt(item.resolution)
            if(abs(bestResolution-nowRes) > itemResolution-nowRes){
                best = item
            }

        }
        return best
    }

    /**
     * This and the two bandwidth getters delegate to findBestVariant and return null whenever it
     * does.
     */
    fun getTrack(resolution: String) : String? {
        return findBestVariant(resolution) ?.track
    }

    fun getAvgBandWidth(resolution: String) : String? {
        return findBestVariant(resolution) ?.avgBandWidth
    }

    fun getBandWidth(resolution: String) : String? {
        return findBestVariant(resolution) ?.bandWidth
    }

    /**
     * Last entry of the ascending sort, the largest resolution number; throws when the list is
     * empty.
     */
    fun getHighResolutionTrack() : String? {
        return variantList[variantList.size-1].track
    }

    /**
     * First entry of the ascending sort, the smallest resolution number; throws when the list is
     * empty.
     */
    fun getLowResolutionTrack() : String? {
        return variantList[0].track
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the constructor inputs are written; CREATOR rebuilds variantList by parsing the text
     * again.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(location)
        dest.writeString(m3uVariantText)
    }
}

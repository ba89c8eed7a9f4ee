/*
 * Fills three rows without icons with a server's expiry, its last successful EPG update and its
 * last content apply time. set reads expiry data only for a PtServer and may retitle and recolour
 * the first row. reset restores the expiry title and the common text colour, so a reused container
 * does not carry an expired look over to the next server. Unregistered servers return early and
 * keep the placeholders.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.server.ServerDetailTimeData
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.stream.R as StreamR

class StatusContainer @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) :
    DetailItemContainerImpl(context, set, defStyleAttr) {

    /**
     * Built once per container from year, short month and day parts, and reused by both timestamp
     * rows.
     */
    val dateFormat = DatePattern.Builder(context).apply {
        appendYear(DatePattern.Builder.Year.LONG)
        appendMonth(DatePattern.Builder.Month.SHORT)
        appendDay(DatePattern.Builder.Day.LONG)
    }.build()

    init {
        itemView1.hideIcon()
        itemView2.hideIcon()
        itemView3.hideIcon()
        itemView1.set(resources.getString(StreamR.string.expires), "-")
        itemView2.set(resources.getString(StreamR.string.last_epg_update), "-")
        itemView3.set(resources.getString(StreamR.string.last_contents_update), "-")
    }

    override fun reset() {
        super.reset()
        itemView1.apply {
            setTitle(resources.getString(StreamR.string.expires))
            setDescTextColor(resources.getColor(R.color.common_text, null))
        }
    }

    override fun set(server: OttServer) {
        if (!server.isRegistered) return

        if (server is PtServer) {
            val data = ServerDetailTimeData(context).toExpireData(server)
            // Elvis binds tighter than <, so a null remainingDays counts as zero and never marks
            // expiry. For example, remainingDays of -3 with a positive expireTimeMs retitles the
            // row in capitals.
            if (server.expireTimeMs > 0 && data.remainingDays?: 0 < 0) {
                itemView1.setTitle(resources.getString(StreamR.string.expired).uppercase())
            }
            itemView1.setDesc(data.expireDate)

            // The colour changes only when the expiry data supplies one; otherwise the earlier
            // colour stays.
            data.expireDateTextColor?.let { itemView1.setDescTextColor(resources.getColor(it, null)) }
        }
        val lastUpdateTimeMs = Wrapper.ott.getLastSuccessEpgUpdateTimeMs(server.id)
        // A zero or negative timestamp shows a dash.
        itemView2.setDesc(if (lastUpdateTimeMs > 0) dateFormat.format(lastUpdateTimeMs) else "-")
        val applyTimeMs = Wrapper.ott.getApplyTimeMs(server.id)
        itemView3.setDesc(if (applyTimeMs > 0) dateFormat.format(applyTimeMs) else "-")
    }
}

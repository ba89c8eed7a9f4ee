/*
 * Holds one server's settings as a mutable record of ints and strings, with int flags read through
 * small boolean helpers that treat only 1 as true. Instances cross Android component boundaries as
 * a Parcelable: writeToParcel writes every field in declaration order, and
 * Creator.createFromParcel reads them back in exactly that order, so a new field must be added at
 * the same position in both. The equals and hashCode overrides cover every constructor field. The
 * three tuner properties have no storage of their own and read and write url, userId and password
 * directly.
 */
package tv.solvinia.molprovider.module.db.etc.server

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * Keeps the class and its static CREATOR from being stripped or renamed by code shrinking, since
 * Parcel locates CREATOR by reflection.
 */
@Keep
data class ServerEntity(
    var id: Int,
    var serverType: Int,
    var enable: Int, // 0: disable, 1: enable
    var name: String,
    var url: String,
    var userId: String,
    var password: String,
    var epgOffset: Int,
    var userMac: String,
    var userSn: String,
    var deviceId1: String,
    var deviceId2: String,
    var playUserAgent: String,
    var apiUserAgent: String,
    var useUtc: Int, // 0: use local, 1: use utc
    var useSimpleEpg: Int, // 0: EPG_MODE_USE_ALL, 1: EPG_MODE_USE_SIMPLE
    var useGroupNumber: Int, // 0: default , 1: group(풀)-number 사용
    var expireStatus: String,
    var expireTime: String,
    var installer: Int, // 0: normal, 1: installer mode
    var position: Int,
    var loginRequired: Int,
    var playlistVodUrl: String,
    var playlistEpgUrl1: String,
    var playlistEpgUrl2: String,
    var playlistEpgUrl3: String,
    var playlistEpgUrl4: String,
    var playlistEpgUrl5: String,
    var epgUpdateInterval: Long,
    var exportAdded: Int,
    var expireNotifyTime: String = "",
) : Parcelable {
    // Tuner servers keep their data in the url/userId/password fields
    var tunerImportUrl: String
        get() = url
        set(value) {
            // Writing here changes url itself, so equals, hashCode and the parcel output all see
            // the new value.
            url = value
        }

    var tunerOptions: String
        get() = userId
        set(value) {
            // Writes through to userId; reading userId afterwards returns the tuner options
            // string.
            userId = value
        }

    var tunerLastScannedData: String
        get() = password
        set(value) {
            // Writes through to password, so it is parcelled and compared like any password value.
            password = value
        }

    fun toSimpleString(): String {
        // Short log form with only id, name and type; for example, id 3, name Home and TYPE_PORTAL
        // give "ServerEntity[3/Home, type: 4096]", because 0x1000 prints as decimal 4096.
        return "ServerEntity[${id}/${name}, type: ${serverType}]"
    }

    /**
     * Only the exact value 1 counts, so 2 or -1 read as false; the helpers below follow the same
     * rule.
     */
    fun isInstaller(): Boolean = installer == 1

    fun isLoginRequired(): Boolean = loginRequired == 1

    fun isEnable() = enable == 1

    /**
     * The function has the same name as the Int property; useGroupNumber() calls this check, while
     * useGroupNumber without parentheses reads the raw stored flag.
     */
    fun useGroupNumber() = (useGroupNumber == 1)

    fun useUtc() = (useUtc == 1)

    override fun toString(): String {
        // Leaves out useSimpleEpg and expireNotifyTime, so two entities that differ only in those
        // fields print the same text.
        return "ServerEntity [id:$id, serverType:$serverType, enable:$enable, name:$name" +
            ", url:$url, userId:$userId, password:$password, epgOffset:$epgOffset" +
            ", userMac:$userMac, userSn:$userSn, deviceId1:$deviceId1, deviceId2:$deviceId2" +
            ", playerUserAgent:$playUserAgent, apiUserAgent:$apiUserAgent" +
            ", expireStatus:$expireStatus, expireTime:$expireTime, installer:$installer" +
            ", position:$position, loginRequired:$loginRequired" +
            ", vodUrl:$playlistVodUrl, epgUrl1:$playlistEpgUrl1, epgUrl2:$playlistEpgUrl2" +
            ", epgUrl3:$playlistEpgUrl3, epgUrl4:$playlistEpgUrl4, epgUrl5:$playlistEpgUrl5" +
            ", interval:$epgUpdateInterval, exportAdded:$exportAdded]"
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * This write order is the parcel format: ints, strings and the one long must appear in the
     * same sequence that createFromParcel reads them, or every later field is read from the wrong
     * slot.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(serverType)
        out.writeInt(enable)
        out.writeString(name)
        out.writeString(url)
        out.writeString(userId)
        out.writeString(password)
        out.writeInt(epgOffset)
        out.writeString(userMac)
        out.writeString(userSn)
        out.writeString(deviceId1)
        out.writeString(deviceId2)
        out.writeString(playUserAgent)
        out.writeString(apiUserAgent)
        out.writeInt(useUtc)
        out.writeInt(useSimpleEpg)
        out.writeInt(useGroupNumber)
        out.writeString(expireStatus)
        out.writeString(expireTime)
        out.writeInt(installer)
        out.writeInt(position)
        out.writeInt(loginRequired)
        out.writeString(playlistVodUrl)
        out.writeString(playlistEpgUrl1)
        out.writeString(playlistEpgUrl2)
        out.writeString(playlistEpgUrl3)
        out.writeString(playlistEpgUrl4)
        out.writeString(playlistEpgUrl5)
        out.writeLong(epgUpdateInterval)
        out.writeInt(exportAdded)
        // Written last, so createFromParcel must also read it last.
        out.writeString(expireNotifyTime)
    }

    /**
     * Compares every constructor field in turn and returns false at the first difference, so two
     * entities match only when all 31 fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerEntity) return false

        if (id != other.id) return false
        if (serverType != other.serverType) return false
        if (enable != other.enable) return false
        if (name != other.name) return false
        if (url != other.url) return false
        if (userId != other.userId) return false
        if (password != other.password) return false
        if (epgOffset != other.epgOffset) return false
        if (userMac != other.userMac) return false
        if (userSn != other.userSn) return false
        if (deviceId1 != other.deviceId1) return false
        if (deviceId2 != other.deviceId2) return false
        if (playUserAgent != other.playUserAgent) return false
        if (apiUserAgent != other.apiUserAgent) return false
        if (useUtc != other.useUtc) return false
        if (useSimpleEpg != other.useSimpleEpg) return false
        if (useGroupNumber != other.useGroupNumber) return false
        if (expireStatus != other.expireStatus) return false
        if (expireTime != other.expireTime) return false
        if (installer != other.installer) return false
        if (position != other.position) return false
        if (loginRequired != other.loginRequired) return false
        if (playlistVodUrl != other.playlistVodUrl) return false
        if (playlistEpgUrl1 != other.playlistEpgUrl1) return false
        if (playlistEpgUrl2 != other.playlistEpgUrl2) return false
        if (playlistEpgUrl3 != other.playlistEpgUrl3) return false
        if (playlistEpgUrl4 != other.playlistEpgUrl4) return false
        if (playlistEpgUrl5 != other.playlistEpgUrl5) return false
        if (epgUpdateInterval != other.epgUpdateInterval) return false
        if (exportAdded != other.exportAdded) return false
        return expireNotifyTime == other.expireNotifyTime
    }

    /**
     * Folds each field into the result with the multiplier 31, using the same fields as equals, so
     * equal entities always hash equally; Int overflow simply wraps around.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + serverType
        result = 31 * result + enable
        result = 31 * result + name.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + epgOffset
        result = 31 * result + userMac.hashCode()
        result = 31 * result + userSn.hashCode()
        result = 31 * result + deviceId1.hashCode()
        result = 31 * result + deviceId2.hashCode()
        result = 31 * result + playUserAgent.hashCode()
        result = 31 * result + apiUserAgent.hashCode()
        result = 31 * result + useUtc
        result = 31 * result + useSimpleEpg
        result = 31 * result + useGroupNumber
        result = 31 * result + expireStatus.hashCode()
        result = 31 * result + expireTime.hashCode()
        result = 31 * result + installer
        result = 31 * result + position
        result = 31 * result + loginRequired
        result = 31 * result + playlistVodUrl.hashCode()
        result = 31 * result + playlistEpgUrl1.hashCode()
        result = 31 * result + playlistEpgUrl2.hashCode()
        result = 31 * result + playlistEpgUrl3.hashCode()
        result = 31 * result + playlistEpgUrl4.hashCode()
        result = 31 * result + playlistEpgUrl5.hashCode()
        // Long.hashCode mixes the high and low 32 bits of the interval into a single Int.
        result = 31 * result + epgUpdateInterval.hashCode()
        result = 31 * result + exportAdded
        result = 31 * result + expireNotifyTime.hashCode()
        return result
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; each readString()!! throws a
     * NullPointerException if the parcel holds a null string in that slot.
     */
    class Creator : Parcelable.Creator<ServerEntity> {
        override fun createFromParcel(parcel: Parcel): ServerEntity = ServerEntity(
            id = parcel.readInt(),
            serverType = parcel.readInt(),
            enable = parcel.readInt(),
            name = parcel.readString()!!,
            url = parcel.readString()!!,
            userId = parcel.readString()!!,
            password = parcel.readString()!!,
            epgOffset = parcel.readInt(),
            userMac = parcel.readString()!!,
            userSn = parcel.readString()!!,
            deviceId1 = parcel.readString()!!,
            deviceId2 = parcel.readString()!!,
            playUserAgent = parcel.readString()!!,
            apiUserAgent = parcel.readString()!!,
            useUtc = parcel.readInt(),
            useSimpleEpg = parcel.readInt(),
            useGroupNumber = parcel.readInt(),
            expireStatus = parcel.readString()!!,
            expireTime = parcel.readString()!!,
            installer = parcel.readInt(),
            position = parcel.readInt(),
            loginRequired = parcel.readInt(),
            playlistVodUrl = parcel.readString()!!,
            playlistEpgUrl1 = parcel.readString()!!,
            playlistEpgUrl2 = parcel.readString()!!,
            playlistEpgUrl3 = parcel.readString()!!,
            playlistEpgUrl4 = parcel.readString()!!,
            playlistEpgUrl5 = parcel.readString()!!,
            epgUpdateInterval = parcel.readLong(),
            exportAdded = parcel.readInt(),
            expireNotifyTime = parcel.readString()!!,
        )

        /**
         * Returns an array of the requested size in which every slot is null, as the
         * Parcelable.Creator contract requires.
         */
        override fun newArray(size: Int): Array<ServerEntity?> = arrayOfNulls(size)
    }

    companion object {
        const val TB_NAME = "server"
        /**
         * Server type codes: portal is 4096, playlist 4097 and tuner 8192.
         */
        const val TYPE_PORTAL = 0x1000
        const val TYPE_PLAYLIST = 0x1001
        const val TYPE_TUNER = 0x2000
        const val EPG_MODE_USE_ALL = 0
        const val EPG_MODE_USE_SIMPLE = 1
        /**
         * A negative value, separate from the positive millisecond defaults below.
         */
        const val DEFAULT_EPG_INTERVAL = -1L
        /**
         * Three hours in milliseconds: 3 × 60 × 60 × 1000 = 10,800,000.
         */
        const val DEFAULT_EPG_STK_INTERVAL = 3 * 60 * 60 * 1000L
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        const val DEFAULT_EPG_PLAYLIST_INTERVAL = 24 * 60 * 60 * 1000L
        const val DEFAULT_EPG_XTC_INTERVAL = 24 * 60 * 60 * 1000L
        const val DEFAULT_USE_UTC = 1
        const val DEFAULT_USE_GROUP_NUMBER = 0
        /**
         * The largest Int, so every other position value is smaller than this default.
         */
        const val DEFAULT_POSITION = Int.MAX_VALUE

        /**
         * Equal to 65535.
         */
        const val SERVER_ID_TUNER = 0xFFFF

        @JvmField
        val CREATOR: Parcelable.Creator<ServerEntity> = Creator()
    }
}

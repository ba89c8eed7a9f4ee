/*
 * Room row for one portal account, keyed by serverId, holding local credentials next to server
 * session values such as token, cookie and portal paths. Every column but the key is var, so a
 * loaded row can be changed in place. isFileVod turns the stored 0/1 column into a Boolean, and
 * toString prints most fields in a local and a server group.
 */
package tv.solvinia.molprovider.module.db.etc.account

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = AccountEntity.TB_NAME
)
/**
 * serverId is the only immutable field; AccountDao looks rows up and deletes them by it.
 */
data class AccountEntity(
    @PrimaryKey
    val serverId : Int,
    @ColumnInfo()
    var accountType : Int,
    @ColumnInfo()
    var serverAddr  : String,
    @ColumnInfo()
    var deviceId1   : String,
    @ColumnInfo()
    var deviceId2   : String,
    @ColumnInfo()
    var deviceIdLength : Int,
    @ColumnInfo()
    var token       : String,
    @ColumnInfo()
    var portalPath  : String,
    @ColumnInfo()
    var portalIndex : String,
    @ColumnInfo()
    var portalVer   : String,
    @ColumnInfo()
    var sign        : String,
    @ColumnInfo()
    var phpSessionId: String,
    @ColumnInfo()
    var cookieName  : String,
    @ColumnInfo()
    var cookieValue : String,
    @ColumnInfo()
    var xpcMac      : String,
    @ColumnInfo()
    var xpcSn       : String,
    @ColumnInfo()
    var vodPath     : String,
    @ColumnInfo()
    var fileVod     : Int, // 0/1
    @ColumnInfo()
    var mac         : String,
    @ColumnInfo()
    var sn          : String,
    @ColumnInfo()
    var userId      : String,
    @ColumnInfo()
    var password    : String,
    @ColumnInfo()
    var matrixIndex : String,
    @ColumnInfo()
    var matrixPath  : String
) {
    /**
     * Any fileVod other than 1, for example 0 or 2, reads as false.
     */
    val isFileVod: Boolean
        get() = fileVod == 1

    override fun toString(): String {
        // In a raw string the \n stays as the two literal characters, while the real line breaks
        // remain; trimIndent removes the shared leading indentation.
        return """
            [Account Local] mac:$mac, sn:$sn, userId:$userId, password:$password
            \n[Account Server] serverAddr:$serverAddr, deviceId1:$deviceId1, deviceId2:$deviceId2, 
            deviceIdLength:$deviceIdLength, token:$token, portalPath:$portalPath, 
            portalIndex:$portalIndex, portalVer:$portalVer, sign:$sign, phpSessionId:$phpSessionId, 
            cookieName:$cookieName, cookieValue:$cookieValue, xpcMac:$xpcMac, xpcSn:$xpcSn, 
            vodPath:$vodPath, fileVod:${isFileVod}, matrixIndex:$matrixIndex, matrixPath:$matrixPath
            """.trimIndent()
    }

    companion object {
        /**
         * Const so the table name can be used in the DAO's query strings.
         */
        const val TB_NAME = "portal_account"
    }
}

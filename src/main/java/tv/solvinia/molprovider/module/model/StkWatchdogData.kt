/*
 * Holds a server id with message and event text; @Keep preserves it under code shrinking.
 */
package tv.solvinia.molprovider.module.model

import androidx.annotation.Keep

@Keep
data class StkWatchdogData (val serverId: Int, val msg:String, val event:String)

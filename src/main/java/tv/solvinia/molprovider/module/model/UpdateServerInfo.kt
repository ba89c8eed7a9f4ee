/*
 * Pairs a server id with an integer status code, defaulting to WAIT, and maps that code to a
 * readable label through resultText.
 */
package tv.solvinia.molprovider.module.model

class UpdateServerInfo(val result: Int = WAIT, val serverId: Int){
    /**
     * Computed on every read; any code outside 1 to 5, such as 0, yields UNKNOWN.
     */
    val resultText : String
        get() = when (result) {
            RUNNING   -> "RUNNING"
            SUCCESS   -> "SUCCESS"
            FAIL      -> "FAIL"
            CANCEL    -> "CANCEL"
            WAIT      -> "WAIT"
            else      -> "UNKNOWN"
        }

    companion object {
        const val RUNNING = 1
        const val SUCCESS = 2
        const val FAIL = 3
        const val CANCEL = 4
        const val WAIT = 5
    }
}

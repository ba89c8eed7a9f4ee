/*
 * Abstract HTTP connection to one URL; subclasses supply the stream, the header request and the
 * cleanup.
 */
package tv.solvinia.mol3.network

import java.io.IOException
import java.io.InputStream

abstract class BaseConnection(val stringUrl: String) {
    abstract fun getInputStream(): InputStream?
    @Throws(IOException::class)
    abstract fun requestHeader(key: String, value: String): Int
    abstract fun release()

    companion object
}

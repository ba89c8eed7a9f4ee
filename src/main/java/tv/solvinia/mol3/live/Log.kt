package tv.solvinia.mol3.live

import tv.solvinia.mol3.common.util.Clog

/** Logging front end of the live part: info and warning lines go to the release log, debug lines only in debug. */
object Log {
    @JvmStatic
    fun i(tag: String, message: String) = Clog.r(tag, message)

    @JvmStatic
    fun d(tag: String, message: String) = Clog.d(tag, message)

    @JvmStatic
    fun w(tag: String, message: String) = Clog.w(tag, message)

    @JvmStatic
    fun e(tag: String, message: String) = Clog.e(tag, message)
}

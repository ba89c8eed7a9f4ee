package tv.solvinia.mol3.live

import tv.solvinia.mol3.common.util.Clog

/**
 * Logging front end of the live screens: info, state and event lines go to the release log,
 * warnings and errors as such, debug lines only in debug.
 */
object Logger {
    @JvmStatic fun info(tag: String, message: String) = Clog.r(tag, message)
    @JvmStatic fun i(tag: String, message: String) = Clog.r(tag, message)
    @JvmStatic fun log(tag: String, message: String) = Clog.r(tag, message)
    @JvmStatic fun logState(tag: String, message: String) = Clog.r(tag, message)
    @JvmStatic fun logEvent(tag: String, message: String) = Clog.r(tag, message)
    @JvmStatic fun debug(tag: String, message: String) = Clog.d(tag, message)
    @JvmStatic fun d(tag: String, message: String) = Clog.d(tag, message)
    @JvmStatic fun warning(tag: String, message: String) = Clog.w(tag, message)
    @JvmStatic fun w(tag: String, message: String) = Clog.w(tag, message)
    @JvmStatic fun error(tag: String, message: String) = Clog.e(tag, message)
}

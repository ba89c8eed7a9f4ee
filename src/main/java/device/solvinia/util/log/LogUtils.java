/*
 * Static front end over one shared Logger: init replaces it, and every print call is dropped until
 * init has run. Error headers gain an -ERROR suffix, and release output goes out at verbose level.
 */
package device.solvinia.util.log;

public class LogUtils {

    private static Logger mLogger = null;

    public static void init(int mode, String header, boolean isDebug, String path){
        mLogger = new Logger();
        mLogger.init(mode, header, isDebug, path);
    }

    public static void printDebugLog(String header, String msg) {
        if(mLogger!= null) {
            mLogger.d(header, msg);
        }
    }

    public static void printReleaseLog(String header, String msg) {
        if(mLogger != null) {
            mLogger.v(header, msg);                
        }
    }

    public static void printErrorLog(String header, String msg) {
        if(mLogger != null) {
            mLogger.e(header+"-ERROR", msg);                
        }
    }
}

/*
 * Chooses a sink by mode (2 file, 1 console, anything else none) and prefixes each message with a
 * bracketed tag. The sink always receives the configured header rather than the tag. Debug output
 * needs a nonzero mode and isDebug, while verbose and error output need only a sink.
 */
package device.solvinia.util.log;

public class Logger {

    private boolean isDebug = false;
    private String header = "Log";
    private int mode = 0;

    private ILog logInstance = null;

    public void init(int mode, String header, boolean isDebug, String path){
        switch(mode) {
            case 2: // file
                logInstance = new LogFile(path);
                logInstance.init();
                break;
            case 1: // console
                logInstance = new LogConsole();
                logInstance.init();
                break;
            default:
                // Unknown modes are stored as 0, which blocks debug output; a sink from an earlier
                // init stays and still gets verbose and error lines.
                mode = 0;
                break;
        }

        this.mode = mode; 
        this.header = header;
        this.isDebug = isDebug;
    }

    public void d(String tag, String msg) {
        if(mode != 0 && isDebug && logInstance != null) {
            logInstance.logD(header, getMessage(tag, msg));
        }
    }

    public void v(String tag, String msg) {
        if(logInstance != null) {
            logInstance.logV(header, getMessage(tag, msg));        
        }
    }

    public void e(String tag, String msg) {
        if(logInstance != null) {
            logInstance.logE(header, getMessage(tag, msg));
        }
    }

    private String getMessage(String tag, String msg) {
        StringBuffer b = new StringBuffer();
        // Example: tag "Net" and msg "up" give "[Net] up".
        return b.append("[").append(tag).append("] ").append(msg).toString();    
    }
}

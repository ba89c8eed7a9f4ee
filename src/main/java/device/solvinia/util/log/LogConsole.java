/*
 * Log sink that sends each level to the matching android.util.Log call, with the header as tag;
 * init needs no setup.
 */
package device.solvinia.util.log;

public class LogConsole implements ILog{

    @Override
    public void logD(String header, String msg) {
        android.util.Log.d(header, msg);        
    } 

    @Override
    public void logE(String header, String msg) {
        android.util.Log.e(header, msg);
    }

    @Override
    public void init() {}

    @Override
    public void logV(String header, String msg) {
        android.util.Log.v(header, msg);

    }
}

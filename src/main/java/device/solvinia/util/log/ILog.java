/*
 * Log sink contract: call init first, then write debug, error or verbose lines.
 */
package device.solvinia.util.log;

public interface ILog {

    public void init();

    public void logD( String header, String msg );

    public void logE( String header, String msg );
    
    public void logV( String header, String msg );
}

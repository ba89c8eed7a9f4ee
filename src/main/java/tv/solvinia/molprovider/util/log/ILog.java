/*
 * The contract every log backend follows: init opens the sink before use, destroy releases it, and
 * six level methods write a header and message.
 */
package tv.solvinia.molprovider.util.log;

public interface ILog {
    void init();
    void destroy();

    void logD(String header, String message);
    void logI(String header, String message);
    void logV(String header, String message);
    void logE(String header, String message);
    void logE(String header, String msg, Throwable e);
    void logW(String header, String message);
}

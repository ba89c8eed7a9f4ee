/*
 * Declares two accessors that return the last PCR and video PID values as shorts.
 */
package tv.solvinia.mytvonline.exolib.source;

public interface TsInformationHelper {
    short getLastPcrPid();

    short getLastVideoPid();
}

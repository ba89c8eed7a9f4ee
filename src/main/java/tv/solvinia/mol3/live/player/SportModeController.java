/*
 * Sports-mode hooks, where each default does nothing or returns zero.
 */
package tv.solvinia.mol3.live.player;

public interface SportModeController {
    default void runSportsMode() { }
    default void stopSportsMode() { }
    default long getLastPtsDiffTime() { return 0; }
}

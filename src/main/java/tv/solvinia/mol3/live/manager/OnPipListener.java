/*
 * Adds a stop notification to the URL callbacks; PipManager.stop fires it.
 */
package tv.solvinia.mol3.live.manager;

public interface OnPipListener extends UrlRequester.OnUrlListener {

    void onPipStopped();

}

/*
 * Declares the single method that injects dependencies into a given StreamActivity.
 */
package tv.solvinia.mol3.vod.ui;

public interface StreamActivity_GeneratedInjector {
    void injectStreamActivity(StreamActivity streamActivity);
}

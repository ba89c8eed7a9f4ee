/*
 * Acts as a stream predicate: when the host model reports an adult lock, restricted streams fail;
 * otherwise all pass.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import tv.solvinia.stream.model.Stream

internal class StreamAdultLockFilter(private val model: DashboardHostViewModel) {

    operator fun invoke(stream: Stream): Boolean {
        return if (model.isAdultLocked()) {
            !stream.isRestricted
        } else {
            true // Always allow streams if not adult-locked
        }
    }
}

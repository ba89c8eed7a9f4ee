/*
 * Adds the tuner server row, taking the live manager's server or creating one when none exists.
 */
package tv.solvinia.mol3.register.server

import tv.solvinia.mol3.live.manager.LiveMgr

internal fun ServerCategoryFragment.attachTunerServer() {
    addTunerServerItem(
        LiveMgr.get().tunerServer ?: createTunerServer()
    )
}

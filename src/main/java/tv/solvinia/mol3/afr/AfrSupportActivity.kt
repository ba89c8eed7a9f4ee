package tv.solvinia.mol3.afr

/** The frame-rate-matching base activity under the name the player screens extend. */
typealias AfrSupportActivity = AfrActivity

/*
 * Holds one process-wide mutable flag, DEBUG_GUI, which is false until code sets it.
 */
package tv.solvinia.molprovider.module.config

import androidx.annotation.Keep

@Keep
class MolProviderConfig {
    companion object {
        var DEBUG_GUI = false
    }
}

/*
 * Exposes the BaseDataPath instance through a companion property named get.
 */
package tv.solvinia.mol3.common.constant

class DataPath : BaseDataPath() {

    companion object {
        val get = BaseDataPath.get()
    }

}

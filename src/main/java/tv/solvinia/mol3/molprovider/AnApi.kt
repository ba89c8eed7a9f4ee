/*
 * Wraps calls to a hardware service fetched once per instance. Arguments are packed into a list of
 * dataPack entries and sent either for a single integer result or for a returned list. Integers go
 * first in the list, followed by any strings, so the receiver sees them in that order. A
 * RemoteException is printed and turned into -1 or null instead of being thrown.
 */
package tv.solvinia.mol3.molprovider

import android.os.RemoteException

import vendor.aloys.hwan.V1_0.IHwAn
import vendor.aloys.hwan.V1_0.dataPack

class AnApi {
    /**
     * Every call below goes through this one handle, looked up when the object is built.
     */
    private val hwan: IHwAn = IHwAn.getService();

    private fun makePack(iVal: Int): dataPack {
        var data = dataPack()
        data.iVal = iVal
        return data
    }

    /**
     * A null string becomes an empty sVal, so a pack never carries null.
     */
    private fun makePack(sVal: String?): dataPack {
        var data = dataPack()
        if (sVal == null) {
            data.sVal = ""
        } else {
            data.sVal = sVal
        }
        return data
    }

    /**
     * For example, setProperty("a", "b") sends [iVal 0x28, sVal "a", sVal "b"], with cmdName
     * before cmd. A null string is left out entirely rather than packed as empty. Returns -1 if
     * the remote call throws RemoteException.
     */
    fun anCommonApi(cmdName: String?, cmd: String?, vararg inArg: Int): Int {
        var list = arrayListOf<dataPack>()
        var resultCode = -1
        for (n in inArg) {
            list.add(makePack(n))
        }

        if (cmdName != null) {
            list.add(makePack(cmdName))
        }

        if (cmd != null) {
            list.add(makePack(cmd))
        }

        try {
            resultCode = hwan.anHidlApiPack(list)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return resultCode
    }

    /**
     * Builds the list the same way but has no cmdName. It returns null on RemoteException, so
     * callers of the getters below must handle null.
     */
    fun anCommonApiWithRet(cmd: String?, vararg inArg: Int): ArrayList<dataPack>? {
        var list = arrayListOf<dataPack>()
        var retArray: ArrayList<dataPack>? = null
        for (n in inArg) {
            list.add(makePack(n))
        }

        if (cmd != null) {
            list.add(makePack(cmd))
        }

        try {
            retArray = hwan.anHidlApiPackRet(list)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return retArray
    }

    fun getBootReason(): ArrayList<dataPack>? {
        return anCommonApiWithRet(null, 0x9)
    }

    fun getFactoryMode(): ArrayList<dataPack>? {
        return anCommonApiWithRet(null, 0x11)
    }

    fun setProperty(prop: String, value: String): Int {
        return anCommonApi(prop, value, 0x28)
    }

    fun getStackAppState(): List<dataPack>? {
        return anCommonApiWithRet(null, 0x1e)
    }

    companion object
}

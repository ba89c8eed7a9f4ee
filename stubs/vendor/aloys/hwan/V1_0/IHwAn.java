// Stand-in for the set-top box's vendor hardware service interface (vendor.aloys.hwan@1.0, a HIDL
// service of the device maker, not available off the device). The stand-in has no hardware
// behind it: every call fails with RemoteException, as a call to an absent service does.
package vendor.aloys.hwan.V1_0;

import android.os.RemoteException;

import java.util.ArrayList;

public interface IHwAn {
    int anHidlApiPack(ArrayList<dataPack> args) throws RemoteException;

    ArrayList<dataPack> anHidlApiPackRet(ArrayList<dataPack> args) throws RemoteException;

    static IHwAn getService() {
        return new IHwAn() {
            @Override
            public int anHidlApiPack(ArrayList<dataPack> args) throws RemoteException {
                throw new RemoteException("vendor hardware service not present");
            }

            @Override
            public ArrayList<dataPack> anHidlApiPackRet(ArrayList<dataPack> args) throws RemoteException {
                throw new RemoteException("vendor hardware service not present");
            }
        };
    }
}

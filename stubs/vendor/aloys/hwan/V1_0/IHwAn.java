// Stand-in for the set-top box's vendor hardware service interface (vendor.aloys.hwan@1.0, a HIDL
// service of the device maker, not available off the device). The stand-in has no hardware
// behind it: every call is answered with the failure result code -1, as on a box whose service
// does not support the command (a reply list holds only that result code).
package vendor.aloys.hwan.V1_0;

import android.os.RemoteException;

import java.util.ArrayList;

public interface IHwAn {
    int RESULT_FAILED = -1;

    int anHidlApiPack(ArrayList<dataPack> args) throws RemoteException;

    ArrayList<dataPack> anHidlApiPackRet(ArrayList<dataPack> args) throws RemoteException;

    static IHwAn getService() {
        return new IHwAn() {
            @Override
            public int anHidlApiPack(ArrayList<dataPack> args) {
                return RESULT_FAILED;
            }

            @Override
            public ArrayList<dataPack> anHidlApiPackRet(ArrayList<dataPack> args) {
                dataPack result = new dataPack();
                result.iVal = RESULT_FAILED;
                ArrayList<dataPack> ret = new ArrayList<>();
                ret.add(result);
                return ret;
            }
        };
    }
}

/*
 * Carries SolviniaService calls across processes: a caller gets an ISolviniaService from
 * Stub.asInterface, and for a binder from another process each Proxy method hands call a
 * transaction code, a writer for its arguments and a reader for its reply. call frames the
 * parcels, makes the blocking transact, rethrows any service exception and decodes the result with
 * one of the shared readers. The argument and result lambdas are where the methods differ;
 * framing, the exception check and parcel recycling are shared.
 */
package tv.solvinia.formulerlib;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import tv.solvinia.formulerlib.manager.ISolviniaServiceManager;

/**
 * Binder interface of the device's SolviniaService (package tv.solvinia.service.real), which FSvcBinder
 * binds. Its operations are those of ISolviniaServiceManager; the Proxy numbers the transactions 1 to 33
 * in the order that interface declares them.
 */
public interface ISolviniaService extends IInterface, ISolviniaServiceManager {

    /**
     * Server-side base: a service implementation extends Stub and is its own binder, so asBinder
     * returns this.
     */
    public static abstract class Stub extends Binder implements ISolviniaService {
        private static final String DESCRIPTOR = "tv.solvinia.formulerlib.ISolviniaService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder in the same process returns the local object; any other
         * binder is wrapped in a Proxy.
         */
        public static ISolviniaService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ISolviniaService)) {
                return new Proxy(binder);
            }
            return (ISolviniaService) localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side used for a binder from another process; it keeps only the remote binder and
         * writes every request itself.
         */
        private static class Proxy implements ISolviniaService {
            /**
             * Writes one method's arguments after the interface token; the write order is the
             * order the service must read them in.
             */
            private interface Args {
                void write(Parcel data);
            }

            /**
             * Decodes the value that follows the exception header in a reply.
             */
            private interface Result<T> {
                T read(Parcel reply);
            }

            private static final Result<Integer> INT = Parcel::readInt;
            /**
             * Booleans travel as ints: 0 reads as false and any other value, such as 1 or 2, as
             * true.
             */
            private static final Result<Boolean> BOOL = reply -> reply.readInt() != 0;
            /**
             * A leading int marks presence: 0 yields null without reading further, anything else
             * reads a Bundle from the rest of the reply.
             */
            private static final Result<Bundle> BUNDLE =
                    reply -> reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            /**
             * For void methods; reads nothing and returns null, which call passes back unused.
             */
            private static final Result<Void> VOID = reply -> null;
            /**
             * For methods without arguments; only the interface token goes into the parcel.
             */
            private static final Args NONE = data -> { };

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /** One two-way call: writes the token and args, then reads the exception and the result. */
            private <T> T call(int code, Args args, Result<T> result) throws RemoteException {
                // Both parcels come from the Parcel pool and go back to it in the finally block,
                // also when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token names this interface first in every request so the receiving side
                    // can check it before reading arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    args.write(data);
                    // Flag 0 makes a two-way call: the thread blocks until the service has written
                    // the reply.
                    this.mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the service reported in the reply as a local
                    // exception, before any result is read.
                    reply.readException();
                    return result.read(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static IBinder binderOf(IInterface listener) {
                // A null listener is sent as a null binder rather than failing on asBinder.
                return listener != null ? listener.asBinder() : null;
            }

            @Override
            public int decrypt(String encryptedString) throws RemoteException {
                // Codes are plain literals; the service tells calls apart only by this number and
                // the argument order, so each must stay as the service expects.
                return call(1, data -> data.writeString(encryptedString), INT);
            }

            @Override
            public int appSetProperty(String key, String value) throws RemoteException {
                return call(2, data -> { data.writeString(key); data.writeString(value); }, INT);
            }

            @Override
            public int appPowerControl(int type, int cmd) throws RemoteException {
                return call(3, data -> { data.writeInt(type); data.writeInt(cmd); }, INT);
            }

            @Override
            public Bundle appSysReadFile(String filepath) throws RemoteException {
                return call(4, data -> data.writeString(filepath), BUNDLE);
            }

            @Override
            public int appSystemFunc(String type) throws RemoteException {
                return call(5, data -> data.writeString(type), INT);
            }

            @Override
            public Bundle appSysIsFactoryMode() throws RemoteException {
                return call(6, NONE, BUNDLE);
            }

            @Override
            public Bundle appSysSetFactoryFlag(int enable) throws RemoteException {
                return call(7, data -> data.writeInt(enable), BUNDLE);
            }

            @Override
            public int appCpuRepair() throws RemoteException {
                return call(8, NONE, INT);
            }

            @Override
            public Bundle appGetBootReason() throws RemoteException {
                return call(9, NONE, BUNDLE);
            }

            @Override
            public int getBootReasonWakeupSrc() throws RemoteException {
                return call(10, NONE, INT);
            }

            @Override
            public boolean isChanghongFactory() throws RemoteException {
                return call(11, NONE, BOOL);
            }

            @Override
            public boolean isFirstBootAfterFactoryReset() throws RemoteException {
                return call(12, NONE, BOOL);
            }

            @Override
            public void setFirstBootAfterFactoryReset(boolean isFirstBoot) throws RemoteException {
                // For example true is written as the int 1 after the token, code 13 is sent, and
                // VOID discards the empty reply once readException finds no error.
                call(13, data -> data.writeInt(isFirstBoot ? 1 : 0), VOID);
            }

            @Override
            public String getMasterPincode() throws RemoteException {
                // The reply string is read directly, so a null written by the service comes back
                // as null.
                return call(14, NONE, Parcel::readString);
            }

            @Override
            public boolean setMasterPincode(String pinStr) throws RemoteException {
                return call(15, data -> data.writeString(pinStr), BOOL);
            }

            @Override
            public int factoryReset() throws RemoteException {
                // Returns the service's int status as is; the proxy does not interpret it.
                return call(16, NONE, INT);
            }

            @Override
            public int softwareReset() throws RemoteException {
                return call(17, NONE, INT);
            }

            @Override
            public boolean isHomeStartCompleted() throws RemoteException {
                return call(18, NONE, BOOL);
            }

            @Override
            public void setHomeStartCompleted(boolean completed) throws RemoteException {
                call(19, data -> data.writeInt(completed ? 1 : 0), VOID);
            }

            @Override
            public int getPowerMode() throws RemoteException {
                return call(20, NONE, INT);
            }

            @Override
            public void setPowerMode(int mode) throws RemoteException {
                call(21, data -> data.writeInt(mode), VOID);
            }

            @Override
            public boolean checkPincode(String inputPinStr) throws RemoteException {
                return call(22, data -> data.writeString(inputPinStr), BOOL);
            }

            @Override
            public boolean changePincode(String pinStr) throws RemoteException {
                return call(23, data -> data.writeString(pinStr), BOOL);
            }

            @Override
            public void changeState(int mode, int key) throws RemoteException {
                call(24, data -> { data.writeInt(mode); data.writeInt(key); }, VOID);
            }

            @Override
            public int getAppState() throws RemoteException {
                return call(25, NONE, INT);
            }

            @Override
            public boolean addTVServiceStateChangeListener(ITVServiceStateChangeListener listener) throws RemoteException {
                return call(26, data -> data.writeStrongBinder(binderOf(listener)), BOOL);
            }

            @Override
            public boolean removeTVServiceStateChangeListener(ITVServiceStateChangeListener listener) throws RemoteException {
                return call(27, data -> data.writeStrongBinder(binderOf(listener)), BOOL);
            }

            @Override
            public int requestExtractRecImg(String[] dirPaths, boolean isDeleteFile) throws RemoteException {
                // writeStringArray writes the length then each string, or -1 for a null array; the
                // flag follows as 1 or 0.
                return call(28, data -> { data.writeStringArray(dirPaths); data.writeInt(isDeleteFile ? 1 : 0); }, INT);
            }

            @Override
            public int getRecStatus() throws RemoteException {
                return call(29, NONE, INT);
            }

            @Override
            public void setRecStatus(int status) throws RemoteException {
                call(30, data -> data.writeInt(status), VOID);
            }

            @Override
            public int appOttSaveReserveFile(String data) throws RemoteException {
                // The lambda parameter is named parcel because data is already the string argument
                // being written.
                return call(31, parcel -> parcel.writeString(data), INT);
            }

            @Override
            public int getPrePowerState() throws RemoteException {
                return call(32, NONE, INT);
            }

            @Override
            public void setPrePowerState(int state) throws RemoteException {
                call(33, data -> data.writeInt(state), VOID);
            }
        }
    }
}

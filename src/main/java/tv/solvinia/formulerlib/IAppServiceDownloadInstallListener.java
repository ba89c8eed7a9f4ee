/*
 * Defines the callback interface through which download and install progress is reported back to a
 * client over Binder. The Proxy half sends each event as a one-way transaction (flag 1), so the
 * caller does not wait, no reply parcel is used, and no remote exception or result comes back. The
 * Stub half, extended by the receiver, unpacks each event in onTransact and calls the matching
 * method. As in IAppService, a shared default implementation takes over for codes the remote does
 * not handle, and Default ignores every event.
 */
package tv.solvinia.formulerlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppServiceDownloadInstallListener extends IInterface {
    void onDownloadComplete(String name) throws RemoteException;

    void onDownloadStart(String name) throws RemoteException;

    /**
     * current and total are passed through unchanged; nothing here checks their range.
     */
    void onDownloading(String name, int current, int total) throws RemoteException;

    void onInstallComplete(String name, boolean success, String message) throws RemoteException;

    void onInstallStart(String name) throws RemoteException;

    public static abstract class Stub extends Binder implements IAppServiceDownloadInstallListener {
        private static final String DESCRIPTOR = "tv.solvinia.formulerlib.IAppServiceDownloadInstallListener";
        /**
         * Codes follow event order, not declaration order: download start is 1, progress 2,
         * download complete 3, install start 4 and install complete 5. The Proxy and onTransact
         * use these as literals.
         */
        static final int TRANSACTION_onDownloadComplete = 3;
        static final int TRANSACTION_onDownloadStart = 1;
        static final int TRANSACTION_onDownloading = 2;
        static final int TRANSACTION_onInstallComplete = 5;
        static final int TRANSACTION_onInstallStart = 4;

        public Stub() {
            // Lets a listener that lives in the same process as the service be called directly
            // through asInterface, without parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Used on the service side for the binder read in IAppService code 1; null stays null, and
         * a remote binder becomes a Proxy.
         */
        public static IAppServiceDownloadInstallListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IAppServiceDownloadInstallListener)) {
                return new Proxy(binder);
            }
            return (IAppServiceDownloadInstallListener) localInterface;
        }

        private static class Proxy implements IAppServiceDownloadInstallListener {
            /**
             * A fallback shared by every Proxy of this listener type, set once through
             * Stub.setDefaultImpl.
             */
            public static IAppServiceDownloadInstallListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onDownloadStart(String name) throws RemoteException {
                // Only a data parcel is obtained, because one-way calls pass null for the reply.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(name);
                    // A true return, or no default being set, ends the call; only an unhandled
                    // code with a default set falls through to the default.
                    if (this.mRemote.transact(1, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onDownloadStart(name);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDownloading(String name, int current, int total) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(name);
                    // current is written before total, and the two readInt calls in onTransact,
                    // evaluated left to right, take them back in that order; swapping the order on
                    // either side mixes them up.
                    data.writeInt(current);
                    data.writeInt(total);
                    if (this.mRemote.transact(2, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onDownloading(name, current, total);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDownloadComplete(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(name);
                    if (this.mRemote.transact(3, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onDownloadComplete(name);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onInstallStart(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(name);
                    if (this.mRemote.transact(4, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onInstallStart(name);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onInstallComplete(String name, boolean success, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(name);
                    // The write order here (name, success as 1 or 0, message) matches the reads
                    // for code 5.
                    data.writeInt(success ? 1 : 0);
                    data.writeString(message);
                    if (this.mRemote.transact(5, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onInstallComplete(name, success, message);
                } finally {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onDownloadStart(data.readString());
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                onDownloading(data.readString(), data.readInt(), data.readInt());
                return true;
            } else if (code == 3) {
                data.enforceInterface(DESCRIPTOR);
                onDownloadComplete(data.readString());
                return true;
            } else if (code == 4) {
                data.enforceInterface(DESCRIPTOR);
                onInstallStart(data.readString());
                return true;
            } else if (code == 5) {
                data.enforceInterface(DESCRIPTOR);
                // Any nonzero int becomes success set to true.
                onInstallComplete(data.readString(), data.readInt() != 0, data.readString());
                return true;
            } else if (code != 1598968902) {
                // Other codes go to Binder's own handling, whose false result makes a Proxy use
                // the default implementation.
                return super.onTransact(code, data, reply, flags);
            } else {
                // interface descriptor query
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Can be set only once: a second call throws, and null returns false without storing
         * anything.
         */
        public static boolean setDefaultImpl(IAppServiceDownloadInstallListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IAppServiceDownloadInstallListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Ignores every event; asBinder returns null, so there is no binder to hand to another
     * process.
     */
    public static class Default implements IAppServiceDownloadInstallListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDownloadComplete(String name) throws RemoteException {
        }

        @Override
        public void onDownloadStart(String name) throws RemoteException {
        }

        @Override
        public void onDownloading(String name, int current, int total) throws RemoteException {
        }

        @Override
        public void onInstallComplete(String name, boolean success, String message) throws RemoteException {
        }

        @Override
        public void onInstallStart(String name) throws RemoteException {
        }
    }
}

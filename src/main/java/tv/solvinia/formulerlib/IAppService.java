/*
 * Defines a four-call Binder interface for asking another process to install, download and
 * install, or uninstall a target. A client wraps a received IBinder with Stub.asInterface and gets
 * a Proxy, which writes each call into a Parcel and waits on transact. On the service side a
 * subclass of Stub reads the Parcel back in onTransact and calls its own implementation. Listener
 * arguments travel as binders so the service can call back into the client, and a process-wide
 * default implementation takes over when the remote does not handle a code.
 */
package tv.solvinia.formulerlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppService extends IInterface {
    void requestDownloadAndInstall(String target, IAppServiceDownloadInstallListener listener) throws RemoteException;

    int requestInstall(String target, boolean flag) throws RemoteException;

    int requestInstallWithListener(String target, boolean flag, IAppServiceInstallListener listener) throws RemoteException;

    void requestUninstall(String target, IAppServiceUninstallListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements IAppService {
        /**
         * Every Proxy call writes this as the interface token and onTransact checks it with
         * enforceInterface, so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "tv.solvinia.formulerlib.IAppService";
        /**
         * Proxy and onTransact use the literals 1 to 4 rather than these constants, so any
         * renumbering must update those literals as well.
         */
        static final int TRANSACTION_requestDownloadAndInstall = 1;
        static final int TRANSACTION_requestInstall = 2;
        static final int TRANSACTION_requestInstallWithListener = 3;
        static final int TRANSACTION_requestUninstall = 4;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // callers in the same process get the object itself instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local IAppService is returned as it is, and anything else,
         * including a remote binder, is wrapped in a Proxy that marshals each call.
         */
        public static IAppService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IAppService)) {
                return new Proxy(binder);
            }
            return (IAppService) localInterface;
        }

        private static class Proxy implements IAppService {
            /**
             * This field is static, so every Proxy shares one fallback; it is set only through
             * Stub.setDefaultImpl.
             */
            public static IAppService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void requestDownloadAndInstall(String target, IAppServiceDownloadInstallListener listener) throws RemoteException {
                // Both parcels come from Android's pool and are recycled in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(target);
                    // A null listener is sent as a null binder, which asInterface on the receiving
                    // side turns back into null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // With flags 0, transact waits for the reply. A false return means the code
                    // was not handled, and only then, if a default is set, does the call go to it;
                    // otherwise readException rethrows any exception the service recorded.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().requestDownloadAndInstall(target, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int requestInstall(String target, boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(target);
                    // Booleans cross as 1 or 0, and onTransact treats any nonzero int as true.
                    data.writeInt(flag ? 1 : 0);
                    // readException must come before readInt, because the service writes the
                    // exception header ahead of the result.
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().requestInstall(target, flag);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int requestInstallWithListener(String target, boolean flag, IAppServiceInstallListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(target);
                    data.writeInt(flag ? 1 : 0);
                    // The write order here (string, int, binder) must match the read order in
                    // onTransact code 3.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().requestInstallWithListener(target, flag, listener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestUninstall(String target, IAppServiceUninstallListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(target);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().requestUninstall(target, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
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
                requestDownloadAndInstall(data.readString(), IAppServiceDownloadInstallListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                int result = requestInstall(data.readString(), data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            } else if (code == 3) {
                data.enforceInterface(DESCRIPTOR);
                int result = requestInstallWithListener(data.readString(), data.readInt() != 0, IAppServiceInstallListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            } else if (code == 4) {
                data.enforceInterface(DESCRIPTOR);
                requestUninstall(data.readString(), IAppServiceUninstallListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                // Other codes go to Binder's own handling, and a false result from it is what
                // makes a Proxy fall back to the default implementation.
                return super.onTransact(code, data, reply, flags);
            } else {
                // interface descriptor query
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * The fallback can be set only once: a second call throws even with the same object, and
         * null is refused with false, leaving nothing stored.
         */
        public static boolean setDefaultImpl(IAppService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IAppService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Does nothing and returns 0 from both int calls; asBinder is null, so there is no binder to
     * hand to another process.
     */
    public static class Default implements IAppService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void requestDownloadAndInstall(String target, IAppServiceDownloadInstallListener listener) throws RemoteException {
        }

        @Override
        public int requestInstall(String target, boolean flag) throws RemoteException {
            return 0;
        }

        @Override
        public int requestInstallWithListener(String target, boolean flag, IAppServiceInstallListener listener) throws RemoteException {
            return 0;
        }

        @Override
        public void requestUninstall(String target, IAppServiceUninstallListener listener) throws RemoteException {
        }
    }
}

/*
 * Declares a Binder interface for setting, restoring and reading the video output mode of a
 * service, plus a Proxy that turns each call into Parcel transactions. Stub.asInterface hands back
 * the local object when the binder is in the same process and otherwise wraps it in a Proxy. Each
 * Proxy method writes the interface token and arguments, calls transact with its own code, then
 * reads the remote exception header before the result. When transact reports the code as unhandled
 * and a default implementation is set, the call goes to that implementation instead.
 */
package tv.solvinia.productservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProductService extends IInterface {
    void setVideoOutput(String mode) throws RemoteException;

    String restoreVideoOutput() throws RemoteException;

    String[] getSystemEnableVideoOutput() throws RemoteException;

    String getSystemCurrentVideoOutput() throws RemoteException;

    abstract class Stub extends Binder implements IProductService {
        /**
         * A null binder yields null. The descriptor must equal the one the service registers, or
         * the local lookup fails and a Proxy is used.
         */
        public static IProductService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("tv.solvinia.productservice.IProductService");
            if (iin != null && (iin instanceof IProductService)) {
                return (IProductService) iin;
            }
            return new Proxy(obj);
        }

        public static IProductService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IProductService {
            /**
             * This is the fallback target for unhandled transactions. It stays null until some
             * code assigns it, and getDefaultImpl exposes it.
             */
            public static IProductService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void setVideoOutput(String mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("tv.solvinia.productservice.IProductService");
                    _data.writeString(mode);
                    // transact returns false when the remote side did not handle the code. Only in
                    // that case, and only when a default implementation is present, is the call
                    // forwarded. Otherwise readException rethrows any exception written into the
                    // reply.
                    if (this.mRemote.transact(1, _data, _reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().setVideoOutput(mode);
                    }
                } finally {
                    // Both parcels come from the Parcel pool, so they are recycled in finally,
                    // even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String restoreVideoOutput() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("tv.solvinia.productservice.IProductService");
                    if (this.mRemote.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Reads follow the order the service wrote them: the exception header
                        // first, then the string value.
                        return _reply.readString();
                    }
                    return Stub.getDefaultImpl().restoreVideoOutput();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String[] getSystemEnableVideoOutput() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("tv.solvinia.productservice.IProductService");
                    if (this.mRemote.transact(5, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.createStringArray();
                    }
                    return Stub.getDefaultImpl().getSystemEnableVideoOutput();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getSystemCurrentVideoOutput() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("tv.solvinia.productservice.IProductService");
                    if (this.mRemote.transact(6, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    return Stub.getDefaultImpl().getSystemCurrentVideoOutput();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

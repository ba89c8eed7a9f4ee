/*
 * Receives the tuner service's callbacks over Binder. The service sends a transaction whose code
 * picks the callback and whose parcel holds its arguments. Stub.onTransact reads the arguments
 * back in the same order and calls the matching abstract method on the implementing object. A
 * client subclasses Stub, implements the eleven callbacks and hands the stub's binder to the
 * service.
 */
package tv.solvinia.mytvonline.tunerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface handed to ITunerService; the tuner service talks back through its binder.
 * Each callback has a fixed transaction code, in declaration order from 1, and its arguments
 * travel in declaration order.
 */
public interface ITunerServiceCallback extends IInterface {
  public static abstract class Stub extends Binder implements ITunerServiceCallback {
    private static final String DESCRIPTOR = "tv.solvinia.mytvonline.tunerservice.ITunerServiceCallback";

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Looks up the local object that the Stub constructor registered under DESCRIPTOR; a null
     * binder, or one with no such local object, gives null.
     */
    public static ITunerServiceCallback asInterface(IBinder obj) {
      if (obj == null)
        return null;
      IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
      if (iInterface instanceof ITunerServiceCallback)
        return (ITunerServiceCallback)iInterface;
      return null;
    }

    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // The framework's interface query is answered with the descriptor alone and reads nothing
      // from data.
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      // Codes outside 1 to 11 go to Binder's own handling, so the switch below only sees the
      // eleven callback codes and its default branch stands for code 11.
      if (code < 1 || code > 11)
        return super.onTransact(code, data, reply, flags);
      // Throws when the caller wrote another interface token first, so a parcel meant for a
      // different interface never reaches a callback.
      data.enforceInterface(DESCRIPTOR);
      switch (code) {
        case 1: onUsbAttached(data.readInt(), data.readInt(), data.readInt(), data.readInt()); break;
        case 2: onUsbDetached(data.readInt(), data.readInt()); break;
        case 3: onLock(data.readInt(), data.readInt(), data.readInt()); break;
        case 4: onUnLock(data.readInt(), data.readInt(), data.readInt()); break;
        case 5: onBroadcastStarted(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt()); break;
        case 6: onBroadcastStopped(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt()); break;
        case 7: onBroadcastFailed(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt()); break;
        // Reads must follow the writer's order exactly; the final int becomes freeServices, with
        // any nonzero value read as true.
        case 8: onScanCollected(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readInt(), data.readInt(), data.readInt() != 0); break;
        case 9: onScanDone(data.readInt(), data.readInt(), data.readInt()); break;
        case 10: onScanAddNitSearched(data.readInt(), data.readInt(), data.readInt()); break;
        default: onProgramUpdated(data.readInt(), data.readInt(), data.readInt(), data.readInt()); break;
      }
      // The callbacks return nothing, so the reply gets only the no-exception header, and only
      // when a reply parcel is present.
      if (reply != null)
        reply.writeNoException();
      return true;
    }
  }

  void onUsbAttached(int position, int productId, int type, int vendorId) throws RemoteException;

  void onUsbDetached(int position, int usbIndex) throws RemoteException;

  void onLock(int position, int frequency, int bandWidth) throws RemoteException;

  void onUnLock(int position, int frequency, int bandWidth) throws RemoteException;

  void onBroadcastStarted(int position, int frequency, int networkId, int transportStreamId, int serviceId, int port) throws RemoteException;

  void onBroadcastStopped(int position, int frequency, int networkId, int transportStreamId, int serviceId, int port) throws RemoteException;

  void onBroadcastFailed(int position, int frequency, int networkId, int transportStreamId, int serviceId, int port) throws RemoteException;

  void onScanCollected(int position, int frequency, int networkId, String name, int radioServices, int tvServices, boolean freeServices) throws RemoteException;

  void onScanDone(int position, int frequency, int scannedCount) throws RemoteException;

  void onScanAddNitSearched(int position, int frequency, int networkId) throws RemoteException;

  void onProgramUpdated(int position, int state, int networkId, int transportStreamId) throws RemoteException;
}

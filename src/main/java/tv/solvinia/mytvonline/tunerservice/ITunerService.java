/*
 * Defines the Binder contract for a tuner service and its client-side marshalling. Callers get an
 * ITunerService from Stub.asInterface, which returns the local object when the binder lives in the
 * same process and otherwise wraps it in Proxy. Each Proxy method writes the interface token and
 * its arguments into a pooled Parcel, then sends it under a fixed transaction code. It then reads
 * an exception marker and any result from the reply. When transact returns false and
 * Proxy.sDefaultImpl is set, the call is forwarded to that object instead, and both parcels are
 * recycled in a finally block on every path.
 */
package tv.solvinia.mytvonline.tunerservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITunerService extends IInterface {
  public static abstract class Stub extends Binder implements ITunerService {
    private static class Proxy implements ITunerService {
      /**
       * Fallback read through Stub.getDefaultImpl(); while it is null, a false return from
       * transact does not reroute the call, and the reply is read as usual.
       */
      public static ITunerService sDefaultImpl;

      /**
       * The binder every transaction goes through; asBinder hands this same object back so the
       * proxy can be passed on in another parcel.
       */
      private IBinder mRemote;
  
      Proxy(IBinder remote) {
        this.mRemote = remote;
      }
  
      public IBinder asBinder() {
        return this.mRemote;
      }
  
      /**
       * A null callback is written as a null binder rather than rejected. The result travels as an
       * int and becomes true only when it is non-zero.
       */
      public boolean registerCallback(ITunerServiceCallback callback) throws RemoteException {
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          // Every method writes this descriptor first so the receiving side can check that the
          // parcel belongs to this interface before reading arguments.
          _data.writeInterfaceToken("tv.solvinia.mytvonline.tunerservice.ITunerService");
          IBinder callbackBinder = null;
          if (callback != null)
            callbackBinder = callback.asBinder(); 
          _data.writeStrongBinder(callbackBinder);
          // Flags 0 make a two-way call, so the caller blocks until the reply parcel is filled.
          boolean transacted = this.mRemote.transact(1, _data, _reply, 0);
          // transact returns false when the code was not handled remotely; only then, and only
          // with a default implementation present, is the call handed off.
          if (!transacted && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().registerCallback(callback); 
          // Rethrows an exception the remote side wrote into the reply; it must come before
          // reading the result because the marker precedes it in the reply.
          _reply.readException();
          int _result = _reply.readInt();
          // For example, a reply int of 1 yields true and 0 leaves the default false.
          if (_result != 0)
            result = true; 
          return result;
        } finally {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        } 
      }
  
      /**
       * Same parcel layout as registerCallback, sent under code 2.
       */
      public boolean unregisterCallback(ITunerServiceCallback callback) throws RemoteException {
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("tv.solvinia.mytvonline.tunerservice.ITunerService");
          IBinder callbackBinder = null;
          if (callback != null)
            callbackBinder = callback.asBinder(); 
          _data.writeStrongBinder(callbackBinder);
          boolean transacted = this.mRemote.transact(2, _data, _reply, 0);
          if (!transacted && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().unregisterCallback(callback); 
          _reply.readException();
          int _result = _reply.readInt();
          if (_result != 0)
            result = true; 
          return result;
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
  
      /**
       * Arguments are written as id, frequency, bandwidth; the receiver must read them in that
       * order. There is no result, but a remote exception is still rethrown.
       */
      public void tune(int id, int frequency, int bandwidth) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("tv.solvinia.mytvonline.tunerservice.ITunerService");
          _data.writeInt(id);
          _data.writeInt(frequency);
          _data.writeInt(bandwidth);
          boolean transacted = this.mRemote.transact(3, _data, _reply, 0);
          if (!transacted && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().tune(id, frequency, bandwidth);
            return;
          } 
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
  
      /**
       * Four ints go first, then nitEnable encoded as 1 for true or 0 for false.
       */
      public void scan(int id, int frequency, int bandwidth, int type, boolean nitEnable) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("tv.solvinia.mytvonline.tunerservice.ITunerService");
          _data.writeInt(id);
          _data.writeInt(frequency);
          _data.writeInt(bandwidth);
          _data.writeInt(type);
          _data.writeInt(nitEnable ? 1 : 0);
          boolean transacted = this.mRemote.transact(4, _data, _reply, 0);
          if (!transacted && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().scan(id, frequency, bandwidth, type, nitEnable);
            return;
          } 
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
  
      /**
       * Sends only the tuner id, under code 5.
       */
      public void free(int id) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("tv.solvinia.mytvonline.tunerservice.ITunerService");
          _data.writeInt(id);
          boolean transacted = this.mRemote.transact(5, _data, _reply, 0);
          if (!transacted && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().free(id);
            return;
          } 
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
  
      /**
       * Parcel order is id, the handle binder (null when handle is null), then frequency, onId,
       * tsId, svcId, port and priority. Changing this order without changing the reader breaks the
       * call.
       */
      public void startBroadcast(int id, IHandle handle, int frequency, int onId, int tsId, int svcId, int port, int priority) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("tv.solvinia.mytvonline.tunerservice.ITunerService");
          _data.writeInt(id);
          IBinder handleBinder = null;
          if (handle != null)
            handleBinder = handle.asBinder(); 
          _data.writeStrongBinder(handleBinder);
          _data.writeInt(frequency);
          _data.writeInt(onId);
          _data.writeInt(tsId);
          _data.writeInt(svcId);
          _data.writeInt(port);
          _data.writeInt(priority);
          boolean transacted = this.mRemote.transact(6, _data, _reply, 0);
          if (!transacted && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().startBroadcast(id, handle, frequency, onId, tsId, svcId, port, priority);
            return;
          } 
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
  
      /**
       * Sends id then port under code 7.
       */
      public void stopBroadcast(int id, int port) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("tv.solvinia.mytvonline.tunerservice.ITunerService");
          _data.writeInt(id);
          _data.writeInt(port);
          boolean transacted = this.mRemote.transact(7, _data, _reply, 0);
          if (!transacted && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().stopBroadcast(id, port);
            return;
          } 
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
  
      /**
       * The tuner type is the single int that follows the exception marker.
       */
      public int getTunerType(int id) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("tv.solvinia.mytvonline.tunerservice.ITunerService");
          _data.writeInt(id);
          boolean transacted = this.mRemote.transact(8, _data, _reply, 0);
          if (!transacted && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().getTunerType(id); 
          _reply.readException();
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
  
      /**
       * The reply carries a presence int before the Bundle. Zero yields null, and any other value
       * means a Bundle follows, which Bundle.CREATOR rebuilds.
       */
      public Bundle getStatus(int id) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("tv.solvinia.mytvonline.tunerservice.ITunerService");
          _data.writeInt(id);
          boolean transacted = this.mRemote.transact(9, _data, _reply, 0);
          if (!transacted && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().getStatus(id); 
          _reply.readException();
          Bundle bundle;
          if (_reply.readInt() != 0) {
            bundle = Bundle.CREATOR.createFromParcel(_reply);
          } else {
            bundle = null;
          } 
          return bundle;
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
  
      /**
       * Reads one int result, in the same way as getTunerType, under code 10.
       */
      public int getStrength(int id) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("tv.solvinia.mytvonline.tunerservice.ITunerService");
          _data.writeInt(id);
          boolean transacted = this.mRemote.transact(10, _data, _reply, 0);
          if (!transacted && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().getStrength(id); 
          _reply.readException();
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
  
      /**
       * Reads one int result under code 11.
       */
      public int getQuality(int id) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("tv.solvinia.mytvonline.tunerservice.ITunerService");
          _data.writeInt(id);
          boolean transacted = this.mRemote.transact(11, _data, _reply, 0);
          if (!transacted && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().getQuality(id); 
          _reply.readException();
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
  
      /**
       * Carries no arguments beyond the interface token.
       */
      public void clearChannelDatabase() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("tv.solvinia.mytvonline.tunerservice.ITunerService");
          boolean transacted = this.mRemote.transact(12, _data, _reply, 0);
          if (!transacted && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().clearChannelDatabase();
            return;
          } 
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
  
      /**
       * Sends the country value under code 14.
       */
      public void setCountry(int country) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("tv.solvinia.mytvonline.tunerservice.ITunerService");
          _data.writeInt(country);
          boolean transacted = this.mRemote.transact(14, _data, _reply, 0);
          if (!transacted && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().setCountry(country);
            return;
          } 
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
    }
  
    /**
     * The object every Proxy method falls back on when transact returns false; null when none has
     * been assigned.
     */
    public static ITunerService getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    /**
     * A null binder yields null. A local implementation found by queryLocalInterface is returned
     * directly, so same-process calls skip parcel marshalling. Any other binder gets a new Proxy
     * on each call.
     */
    public static ITunerService asInterface(IBinder obj) {
      if (obj == null)
        return null; 
      IInterface iInterface = obj.queryLocalInterface("tv.solvinia.mytvonline.tunerservice.ITunerService");
      // The instanceof check keeps a local interface registered under this descriptor, but of
      // another type, from being cast.
      if (iInterface != null && iInterface instanceof ITunerService)
        return (ITunerService)iInterface; 
      return new Proxy(obj);
    }
  }
  


  /**
   * Each method below maps to one Proxy transaction code, 1 through 12 and 14, and any
   * implementation behind the binder must honour the same argument order.
   */
  boolean registerCallback(ITunerServiceCallback callback) throws RemoteException;

  boolean unregisterCallback(ITunerServiceCallback callback) throws RemoteException;

  void tune(int tunerId, int frequency, int bandwidth) throws RemoteException;

  void scan(int tunerId, int frequency, int bandwidth, int scanType, boolean nitEnable) throws RemoteException;

  void free(int tunerId) throws RemoteException;

  void startBroadcast(int tunerId, IHandle handle, int frequency, int originalNetworkId, int transportStreamId, int serviceId, int port, int priority) throws RemoteException;

  void stopBroadcast(int tunerId, int port) throws RemoteException;

  int getTunerType(int tunerId) throws RemoteException;

  Bundle getStatus(int tunerId) throws RemoteException;

  int getStrength(int tunerId) throws RemoteException;

  int getQuality(int tunerId) throws RemoteException;

  void clearChannelDatabase() throws RemoteException;

  void setCountry(int country) throws RemoteException;
}

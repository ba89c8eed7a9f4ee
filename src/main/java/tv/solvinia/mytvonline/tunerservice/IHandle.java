package tv.solvinia.mytvonline.tunerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface handed to ITunerService; the tuner service talks back through its binder.
 * It carries no calls: the service holds it to learn when the client goes away.
 */
public interface IHandle extends IInterface {
  public static abstract class Stub extends Binder implements IHandle {
    private static final String DESCRIPTOR = "tv.solvinia.mytvonline.tunerservice.IHandle";

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public IBinder asBinder() {
      return this;
    }
  }
}

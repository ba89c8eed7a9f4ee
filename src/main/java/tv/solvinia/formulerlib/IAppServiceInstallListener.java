/*
 * The listener interface adds no methods of its own, so Stub and Proxy only tie a binder to the
 * descriptor string, and asInterface uses that string to tell an object in this process from one
 * in another.
 */
package tv.solvinia.formulerlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback passed with IAppService.requestInstallWithListener. Stub.asInterface wraps the binder
 * that arrives in IAppService.Stub.onTransact.
 */
public interface IAppServiceInstallListener extends IInterface {

    public static abstract class Stub extends Binder implements IAppServiceInstallListener {
        private static final String DESCRIPTOR = "tv.solvinia.formulerlib.IAppServiceInstallListener";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on its binder in the
            // same process returns it unwrapped.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppServiceInstallListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IAppServiceInstallListener)) {
                return new Proxy(binder);
            }
            return (IAppServiceInstallListener) localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAppServiceInstallListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Gives back the wrapped binder, so passing a Proxy on sends the same remote
                // object again.
                return this.mRemote;
            }
        }
    }
}

/*
 * ApplicationComponentManager holds the singleton component and gets it from the supplier below,
 * which builds it with this application as the context module. onCreate calls hiltInternalInject,
 * which casts that component to the generated injector and injects the subclass instance; the
 * injected flag keeps that to one run per instance.
 */
package tv.solvinia.mol3;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of MyTvOnlineApp: builds the application-wide component on first use and injects the
 * application before its onCreate body runs.
 */
public abstract class Hilt_MyTvOnlineApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier runs only when the manager first needs the component, so building it waits until
   * generatedComponent is called.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerMyTvOnlineApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_MyTvOnlineApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      // The flag is set before injecting, so a second call to hiltInternalInject, even during
      // injection, does nothing.
      injected = true;
      // Safe only because MyTvOnlineApp extends Hilt_MyTvOnlineApp.
      ((MyTvOnlineApp_GeneratedInjector) generatedComponent()).injectMyTvOnlineApp(UnsafeCasts.<MyTvOnlineApp>unsafeCast(this));
    }
  }
}

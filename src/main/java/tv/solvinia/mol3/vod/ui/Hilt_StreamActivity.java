/*
 * Injects StreamActivity through Hilt as soon as its context becomes available, before onCreate
 * runs. The constructor registers a context-available listener that calls inject. inject takes the
 * component from a lazily created, lock-guarded component manager and does its work a single time.
 * ViewModels are created through Hilt's activity factory.
 */
package tv.solvinia.mol3.vod.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import tv.solvinia.mol3.afr.AfrActivity;

/**
 * Base of StreamActivity: builds its activity component and injects it when its context becomes
 * available, before onCreate.
 */
public abstract class Hilt_StreamActivity extends AfrActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_StreamActivity() {
    super();
    // The listener is registered in the constructor, so it is in place before the activity's
    // context becomes available.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        // Runs when the context becomes available, which comes before onCreate.
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Only the first caller creates the manager, under the lock; the volatile field lets later
    // callers skip the lock.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // Once set, later calls skip injection.
    if (!injected) {
      injected = true;
      ((StreamActivity_GeneratedInjector) this.generatedComponent()).injectStreamActivity(UnsafeCasts.<StreamActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's activity factory wraps the default one, so injected ViewModels can be built.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}

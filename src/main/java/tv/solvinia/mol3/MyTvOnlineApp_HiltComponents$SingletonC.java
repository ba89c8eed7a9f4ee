package tv.solvinia.mol3;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Application-wide component. Through MyTvOnlineApp_GeneratedInjector it also injects the
 * application itself.
 */
public abstract class MyTvOnlineApp_HiltComponents$SingletonC
    implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent,
    MyTvOnlineApp_GeneratedInjector {
}

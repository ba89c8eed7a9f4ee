package tv.solvinia.mol3;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import tv.solvinia.mol3.register.ContentManagerActivity_GeneratedInjector;
import tv.solvinia.mol3.setting.SettingsActivity_GeneratedInjector;
import tv.solvinia.mol3.sports.SportsActivity_GeneratedInjector;
import tv.solvinia.mol3.universalsearch.UsActivity_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.StreamActivity_GeneratedInjector;

/**
 * Activity-scoped component. Each listed activity injector adds an inject method here, so an
 * activity not listed cannot be injected from it.
 */
public abstract class MyTvOnlineApp_HiltComponents$ActivityC implements ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    GeneratedComponent, ContentManagerActivity_GeneratedInjector, SettingsActivity_GeneratedInjector,
    SportsActivity_GeneratedInjector, UsActivity_GeneratedInjector, StreamActivity_GeneratedInjector {
}

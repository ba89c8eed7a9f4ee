/*
 * Declares the app's dependency-injection components as abstract nested classes, one for each Hilt
 * scope: singleton, activity-retained, activity, fragment and view model. Each class gets its
 * abilities only from the interfaces it implements. Builder entry points let a parent create its
 * child: the singleton offers the retained-component builder, the retained component builds the
 * activity component, and the activity component builds the fragment component. The per-screen
 * injector interfaces each add one inject method. View models are resolved through the factories
 * entry point on ViewModelC, and the activity and fragment components reach them through the
 * DefaultViewModelFactories entry points.
 */
package tv.solvinia.mol3;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import tv.solvinia.mol3.register.ContentManagerActivity_GeneratedInjector;
import tv.solvinia.mol3.register.groupsetup.GroupSetupFragment_GeneratedInjector;
import tv.solvinia.mol3.register.groupsetup.PinSetupFragment_GeneratedInjector;
import tv.solvinia.mol3.register.managegroups.ManageGroupFragment_GeneratedInjector;
import tv.solvinia.mol3.setting.OnlineSubtitleOptionsFragment_GeneratedInjector;
import tv.solvinia.mol3.setting.SettingsActivity_GeneratedInjector;
import tv.solvinia.mol3.sports.SportsActivity_GeneratedInjector;
import tv.solvinia.mol3.universalsearch.UsActivity_GeneratedInjector;
import tv.solvinia.mol3.universalsearch.UsHostFragment_GeneratedInjector;
import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareFragment_GeneratedInjector;
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment_GeneratedInjector;
import tv.solvinia.mol3.universalsearch.ui.result.stream.StreamModuleFragment_GeneratedInjector;
import tv.solvinia.mol3.universalsearch.ui.status.UsStatusBarFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.StreamActivity_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardBaseRowFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.DashboardDetailRowFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.dashboard.content.child.overview.DashboardOverviewFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.dashboard.content.child.recent.DashboardRecentFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.dashboard.header.DashboardHeaderFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleDialogFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.choose.ChooseLanguageFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype.ChooseTypeFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.download.DownloadFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.downloadlimit.DownloadLimitNotifyFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.result.SearchResultFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.search.SearchPrepareFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.signin.SignInFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.quality.QualityFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.search.StreamSearchDetailFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.search.StreamSearchOverviewFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.series.SeriesHostFragment_GeneratedInjector;
import tv.solvinia.mol3.vod.ui.series.content.SeriesContentFragment_GeneratedInjector;

/**
 * The components of the app, one per Android scope; DaggerMyTvOnlineApp_HiltComponents_SingletonC
 * implements them.
 */
public final class MyTvOnlineApp_HiltComponents {
  /**
   * The private constructor means the outer class can never be instantiated; it only groups the
   * nested component classes under one name.
   */
  private MyTvOnlineApp_HiltComponents() {
  }

  /**
   * Application-wide component. Through MyTvOnlineApp_GeneratedInjector it also injects the
   * application itself.
   */
  public abstract static class SingletonC
      implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent,
      MyTvOnlineApp_GeneratedInjector {
  }

  /**
   * Outlives configuration changes of an activity and builds the activity component through its
   * entry point.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
  }

  /**
   * Activity-scoped component. Each listed activity injector adds an inject method here, so an
   * activity not listed cannot be injected from it.
   */
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      GeneratedComponent, ContentManagerActivity_GeneratedInjector, SettingsActivity_GeneratedInjector,
      SportsActivity_GeneratedInjector, UsActivity_GeneratedInjector, StreamActivity_GeneratedInjector {
  }

  /**
   * Fragment-scoped component. Every injectable fragment must have its injector listed here, or it
   * has no inject method.
   */
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent,
      GroupSetupFragment_GeneratedInjector, PinSetupFragment_GeneratedInjector,
      ManageGroupFragment_GeneratedInjector, OnlineSubtitleOptionsFragment_GeneratedInjector,
      UsHostFragment_GeneratedInjector, UsPrepareFragment_GeneratedInjector,
      UsResultFragment_GeneratedInjector, StreamModuleFragment_GeneratedInjector,
      UsStatusBarFragment_GeneratedInjector, DashboardHostFragment_GeneratedInjector,
      DashboardBaseRowFragment_GeneratedInjector, DashboardContentHostFragment_GeneratedInjector,
      DashboardDetailRowFragment_GeneratedInjector, DashboardOverviewFragment_GeneratedInjector,
      DashboardRecentFragment_GeneratedInjector, DashboardHeaderFragment_GeneratedInjector,
      OnlineSubtitleDialogFragment_GeneratedInjector, ChooseLanguageFragment_GeneratedInjector,
      ChooseTypeFragment_GeneratedInjector, DownloadFragment_GeneratedInjector,
      DownloadLimitNotifyFragment_GeneratedInjector, SearchResultFragment_GeneratedInjector,
      SearchPrepareFragment_GeneratedInjector, SignInFragment_GeneratedInjector,
      PlaybackFragment_GeneratedInjector, QualityFragment_GeneratedInjector,
      StreamSearchDetailFragment_GeneratedInjector, StreamSearchHostFragment_GeneratedInjector,
      StreamSearchOverviewFragment_GeneratedInjector, SeriesHostFragment_GeneratedInjector,
      SeriesContentFragment_GeneratedInjector {
  }

  /**
   * Supplies the view-model factories HiltViewModelFactory looks up.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
  }
}

/*
 * Wires the app's dependency graph as nested Dagger Hilt components: a singleton component holding
 * the application context module, an activity-retained component under it, and activity and
 * view-model components under that, with fragment components under each activity component. Each
 * child keeps references to its ancestors and resolves a dependency by calling its own or an
 * ancestor's private factory method. Nothing is cached except the two DoubleCheck providers in the
 * activity-retained component; every other request goes back through a constructor or a module
 * factory method. View models are looked up by class-name string through a map of switching
 * providers, and each builder refuses to build until its required inputs are set.
 */
package tv.solvinia.mol3;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import tv.solvinia.mol3.alarm.TurnOffMgr;
import tv.solvinia.mol3.onlineSubtitle.language.AttributeFactory;
import tv.solvinia.mol3.register.ContentManagerActivity;
import tv.solvinia.mol3.register.groupsetup.GroupSetupFragment;
import tv.solvinia.mol3.register.groupsetup.GroupSetupFragment_MembersInjector;
import tv.solvinia.mol3.register.groupsetup.PinSetupFragment;
import tv.solvinia.mol3.register.groupsetup.PinSetupFragment_MembersInjector;
import tv.solvinia.mol3.register.groupsetup.vod.GridHelperImplMovie;
import tv.solvinia.mol3.register.groupsetup.vod.GridHelperImplSeries;
import tv.solvinia.mol3.register.groupsetup.vod.PinGridHelperImplMovie;
import tv.solvinia.mol3.register.groupsetup.vod.PinGridHelperImplSeries;
import tv.solvinia.mol3.register.managegroups.ManageGroupFragment;
import tv.solvinia.mol3.register.managegroups.ManageGroupFragment_MembersInjector;
import tv.solvinia.mol3.setting.OnlineSubtitleOptionsFragment;
import tv.solvinia.mol3.setting.SettingsActivity;
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel;
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.sports.SportsActivity;
import tv.solvinia.mol3.sports.SportsViewModel;
import tv.solvinia.mol3.sports.SportsViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.universalsearch.UsActivity;
import tv.solvinia.mol3.universalsearch.UsHostFragment;
import tv.solvinia.mol3.universalsearch.UsHostViewModel;
import tv.solvinia.mol3.universalsearch.UsHostViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.universalsearch.di.UsModule_ProvideSearchDaoFactory;
import tv.solvinia.mol3.universalsearch.di.UsModule_ProvideSearchRepositoryFactory;
import tv.solvinia.mol3.universalsearch.di.UsModule_ProvideSearchRoomDatabaseFactory;
import tv.solvinia.mol3.universalsearch.persistance.SearchDao;
import tv.solvinia.mol3.universalsearch.persistance.UsRepository;
import tv.solvinia.mol3.universalsearch.persistance.UsRoomDatabase;
import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareFragment;
import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareViewModel;
import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment;
import tv.solvinia.mol3.universalsearch.ui.result.epg.EpgModuleViewModel;
import tv.solvinia.mol3.universalsearch.ui.result.epg.EpgModuleViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.universalsearch.ui.result.live.LiveModuleViewModel;
import tv.solvinia.mol3.universalsearch.ui.result.live.LiveModuleViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.universalsearch.ui.result.radio.RadioModuleViewModel;
import tv.solvinia.mol3.universalsearch.ui.result.radio.RadioModuleViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.universalsearch.ui.result.record.RecordModuleViewModel;
import tv.solvinia.mol3.universalsearch.ui.result.record.RecordModuleViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.universalsearch.ui.result.schedule.ScheduleModuleViewModel;
import tv.solvinia.mol3.universalsearch.ui.result.schedule.ScheduleModuleViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.universalsearch.ui.result.stream.MovieModuleViewModel;
import tv.solvinia.mol3.universalsearch.ui.result.stream.MovieModuleViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.universalsearch.ui.result.stream.StreamModuleFragment;
import tv.solvinia.mol3.universalsearch.ui.result.stream.StreamModuleFragment_MembersInjector;
import tv.solvinia.mol3.universalsearch.ui.result.stream.TvModuleViewModel;
import tv.solvinia.mol3.universalsearch.ui.result.stream.TvModuleViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.universalsearch.ui.status.UsStatusBarFragment;
import tv.solvinia.mol3.vod.di.OnlineSubtitleModule_ProvideAttributeFactoryFactory;
import tv.solvinia.mol3.vod.di.OnlineSubtitleModule_ProvideOnlineSubtitleFactory;
import tv.solvinia.mol3.vod.di.PlaybackModule_ProvideExternalPlayerManagerFactory;
import tv.solvinia.mol3.vod.di.PlaybackModule_ProvidePackageManagerFactory;
import tv.solvinia.mol3.vod.di.PlaybackModule_ProvideSleepServiceFactory;
import tv.solvinia.mol3.vod.externalplayer.ExternalPlayerManager;
import tv.solvinia.mol3.vod.ui.StreamActivity;
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment;
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel;
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardBaseRowFragment;
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostFragment;
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel;
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.DashboardDetailRowFragment;
import tv.solvinia.mol3.vod.ui.dashboard.content.child.overview.DashboardOverviewFragment;
import tv.solvinia.mol3.vod.ui.dashboard.content.child.recent.DashboardRecentFragment;
import tv.solvinia.mol3.vod.ui.dashboard.header.DashboardHeaderFragment;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleDialogFragment;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleHostViewModel;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleHostViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.choose.ChooseLanguageFragment;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.choose.ChooseLanguageViewModel;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.choose.ChooseLanguageViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype.ChooseTypeFragment;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype.ChooseTypeViewModel;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype.ChooseTypeViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.download.DownloadFragment;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.download.DownloadViewModel;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.download.DownloadViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.downloadlimit.DownloadLimitNotifyFragment;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.result.SearchResultFragment;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.result.SearchResultViewModel;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.result.SearchResultViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.search.SearchPrepareFragment;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.search.SearchPrepareViewModel;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.search.SearchPrepareViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.signin.SignInFragment;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.signin.SignInViewModel;
import tv.solvinia.mol3.vod.ui.onlinesubtitle.signin.SignInViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment;
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel;
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.vod.ui.quality.QualityFragment;
import tv.solvinia.mol3.vod.ui.quality.QualityViewModel;
import tv.solvinia.mol3.vod.ui.quality.QualityViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.vod.ui.search.StreamSearchDetailFragment;
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostFragment;
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel;
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.vod.ui.search.StreamSearchOverviewFragment;
import tv.solvinia.mol3.vod.ui.series.SeriesHostFragment;
import tv.solvinia.mol3.vod.ui.series.SeriesViewModel;
import tv.solvinia.mol3.vod.ui.series.SeriesViewModel_HiltModules_KeyModule_ProvideFactory;
import tv.solvinia.mol3.vod.ui.series.content.SeriesContentFragment;
import tv.solvinia.molprovider.util.DatePattern;
import tv.solvinia.onlinesubtitles.OnlineSubtitle;
import tv.solvinia.stream.di.StreamModule_ProvideApiFactory;
import tv.solvinia.stream.di.StreamModule_ProvideCallbackFactory;
import tv.solvinia.stream.di.StreamModule_ProvideDatePatternFactory;
import tv.solvinia.stream.di.StreamModule_ProvideEpgDatabaseFactory;
import tv.solvinia.stream.di.StreamModule_ProvideManagerFactory;
import tv.solvinia.stream.di.StreamModule_ProvideMemCachingPolicyFactory;
import tv.solvinia.stream.di.StreamModule_ProvideVodDatabaseFactory;
import tv.solvinia.stream.di.TMDbModule;
import tv.solvinia.stream.di.TMDbModule_ProvideMenuLocaleFactory;
import tv.solvinia.stream.di.TMDbModule_ProvideOkHttpClientFactory;
import tv.solvinia.stream.di.TMDbModule_ProvideRetrofitFactory;
import tv.solvinia.stream.repository.StreamRepository;
import tv.solvinia.stream.repository.delegate.other.ExternalPolicyDelegate;
import tv.solvinia.stream.repository.delegate.persistance.MixedPolicyDelegate;
import tv.solvinia.stream.repository.delegate.playlist.PlaylistPolicyDelegate;
import tv.solvinia.stream.repository.delegate.stalker.StalkerPolicyDelegate;
import tv.solvinia.stream.repository.delegate.stalker.StalkerStreamSourceFactory;
import tv.solvinia.stream.repository.delegate.xtream.XtreamPolicyDelegate;
import tv.solvinia.stream.repository.delegate.xtream.XtreamStreamSourceFactory;
import tv.solvinia.stream.repository.persistence.PersistenceManager;
import tv.solvinia.stream.tmdb.TMDbApi;
import tv.solvinia.stream.tmdb.TMDbRetriever;

/**
 * Only builder() gives a way in; every component implementation below is a private nested class
 * reachable only through a builder.
 */
public final class DaggerMyTvOnlineApp_HiltComponents_SingletonC {
  /**
   * Returns a new, empty Builder on every call; nothing is shared between builders.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the single input the singleton component needs; build() fails if
   * applicationContextModule() was never called.
   */
  public static final class Builder {
    /**
     * Stays null until applicationContextModule() sets it; build() checks it before use.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Dagger's checkNotNull throws NullPointerException for a null module, so null is never
      // stored; calling this twice keeps the last module given.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Every call makes a separate SingletonCImpl, and all of them share the same module object.
     */
    public MyTvOnlineApp_HiltComponents.SingletonC build() {
      // Throws IllegalStateException when the module was never set, so a SingletonCImpl never
      // holds a null module.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Creates activity-retained components bound to one singleton component; it takes no further
   * input, so build() has nothing to check.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Each call yields a new ActivityRetainedCImpl with its own lifecycle and OnlineSubtitle,
     * because those are cached per retained component, not per singleton.
     */
    @Override
    public MyTvOnlineApp_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Creates an activity component under a given retained component; the Activity must be supplied
   * through activity() before build().
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Mutable and unset until activity() is called; build() rejects it if it is still null.
     */
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity throws NullPointerException here rather than at build time.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public MyTvOnlineApp_HiltComponents.ActivityC build() {
      // Throws IllegalStateException if activity() was never called.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Creates fragment components; like the activity builder it carries its ancestors and needs only
   * the Fragment before build().
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Unset until fragment() is called.
     */
    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // Null is refused with NullPointerException at this point.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public MyTvOnlineApp_HiltComponents.FragmentC build() {
      // Without a prior fragment() call this throws IllegalStateException.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Creates a view-model component under an activity-retained component rather than under an
   * activity, so view models can reach retained bindings such as the cached OnlineSubtitle but
   * nothing from an activity or fragment component.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Both this handle and the lifecycle below must be set before build(); each setter refuses
     * null.
     */
    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle fails here with NullPointerException.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      // A null lifecycle fails here with NullPointerException.
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public MyTvOnlineApp_HiltComponents.ViewModelC build() {
      // The two requirements are checked in this order, so with neither set the exception names
      // SavedStateHandle first.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Holds the bindings that outlive a single activity instance. Two bindings are cached per
   * instance behind DoubleCheck; the private methods below build TMDb, date, subtitle-attribute
   * and search-database objects anew on every call, and the view-model and fragment components
   * call into them.
   */
  private static final class ActivityRetainedCImpl extends MyTvOnlineApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    /**
     * Self-reference handed to child builders and switching providers; as a field initializer it
     * is set before the constructor body, so it is already non-null when initialize() runs.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Assigned once in initialize(); DoubleCheck makes the first get() create the lifecycle and
     * every later call return that same object.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    /**
     * Created on first use and then reused for the life of this component, so the download,
     * subtitle-host, search-result and sign-in view models built under it all receive the same
     * OnlineSubtitle.
     */
    private Provider<OnlineSubtitle> provideOnlineSubtitleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      // Must run after singletonCImpl is assigned, because the switching providers capture that
      // field's value when they are created; moving it earlier would hand them null.
      initialize();

    }

    /**
     * Computes the locale from the application context through the TMDb module on each call;
     * nothing is kept, so each caller gets the value as of call time.
     */
    private Locale locale() {
      return TMDbModule_ProvideMenuLocaleFactory.provideMenuLocale(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    /**
     * One call computes a locale and builds a client from it; since tMDbApi() reaches this through
     * retrofit(), each API object gets its own client.
     */
    private OkHttpClient okHttpClient() {
      return TMDbModule_ProvideOkHttpClientFactory.provideOkHttpClient(locale());
    }

    /**
     * Wraps a newly built OkHttpClient; the chain locale, client, Retrofit runs again on every
     * call.
     */
    private Retrofit retrofit() {
      return TMDbModule_ProvideRetrofitFactory.provideRetrofit(okHttpClient());
    }

    /**
     * Builds a new TMDbApi from the application context and a new Retrofit per call; since callers
     * also pass locale() directly, creating one TMDbRetriever computes the locale twice, once here
     * via the client and once for the retriever.
     */
    private TMDbApi tMDbApi() {
      return TMDbModule.INSTANCE.provideTMDbApi(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), retrofit());
    }

    private DatePattern datePattern() {
      // Derived from the application context per call; only the stalker policy delegates in the
      // view-model and fragment components use it.
      return StreamModule_ProvideDatePatternFactory.provideDatePattern(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private AttributeFactory attributeFactory() {
      // Uses the Application object rather than the plain context; only ChooseLanguageViewModel
      // asks for it.
      return OnlineSubtitleModule_ProvideAttributeFactoryFactory.provideAttributeFactory(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));
    }

    /**
     * Each call goes back to the search-room-database module factory; whether that returns a
     * shared database is decided there, not here.
     */
    private UsRoomDatabase usRoomDatabase() {
      return UsModule_ProvideSearchRoomDatabaseFactory.provideSearchRoomDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    private SearchDao searchDao() {
      // Takes the DAO from a database obtained by a fresh usRoomDatabase() call.
      return UsModule_ProvideSearchDaoFactory.provideSearchDao(usRoomDatabase());
    }

    private UsRepository usRepository() {
      // Runs the database, DAO and repository chain on each call; UsHostViewModel and
      // UsPrepareViewModel each trigger one full chain.
      return UsModule_ProvideSearchRepositoryFactory.provideSearchRepository(searchDao());
    }

    private void initialize() {
      // Id 0 must match case 0 in SwitchingProvider.get(); the DoubleCheck wrapper is what makes
      // this binding one object per retained component instead of a new one per request.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
      // Id 1 must match case 1; without DoubleCheck each subtitle view model would get a different
      // OnlineSubtitle.
      this.provideOnlineSubtitleProvider = DoubleCheck.provider(new SwitchingProvider<OnlineSubtitle>(singletonCImpl, activityRetainedCImpl, 1));
    }

    /**
     * Returns a new builder per call bound to this retained component, so every activity component
     * built from it shares these cached bindings.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call creates the lifecycle through the switching provider; later calls return
      // the same object.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Dispatches on an integer id to one binding, so one class serves as the provider for each
     * binding of this component; T is an unchecked cast that relies on the id chosen in
     * initialize().
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      /**
       * Fixed at construction; selects the case in get().
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case's result must be of the T its provider was created for; a mismatch shows only
        // as ClassCastException at the caller.
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          case 1: // tv.solvinia.onlinesubtitles.OnlineSubtitle 
          return (T) OnlineSubtitleModule_ProvideOnlineSubtitleFactory.provideOnlineSubtitle();

          // Reached only for an id other than 0 or 1, which initialize() never passes; the
          // AssertionError carries the id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Owns one SavedStateHandle and a provider per Hilt view model. The providers are not wrapped in
   * DoubleCheck, so each get() builds a new view model, and the stream-repository methods below
   * rebuild every delegate on each call.
   */
  private static final class ViewModelCImpl extends MyTvOnlineApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self-reference passed to switching providers so they can read savedStateHandle and call the
     * graph methods.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Shared by every view model this component builds; cases that need saved state read it
     * straight from this field.
     */
    private final SavedStateHandle savedStateHandle;

    /**
     * Each provider field from here on is set once in initialize() with the id of its case in
     * SwitchingProvider.get().
     */
    private Provider<CaptionSettingViewModel> captionSettingViewModelProvider;

    private Provider<ChooseLanguageViewModel> chooseLanguageViewModelProvider;

    private Provider<ChooseTypeViewModel> chooseTypeViewModelProvider;

    private Provider<DashboardContentHostViewModel> dashboardContentHostViewModelProvider;

    private Provider<DashboardHostViewModel> dashboardHostViewModelProvider;

    private Provider<DownloadViewModel> downloadViewModelProvider;

    private Provider<EpgModuleViewModel> epgModuleViewModelProvider;

    private Provider<LiveModuleViewModel> liveModuleViewModelProvider;

    private Provider<MovieModuleViewModel> movieModuleViewModelProvider;

    private Provider<OnlineSubtitleHostViewModel> onlineSubtitleHostViewModelProvider;

    private Provider<PlaybackViewModel> playbackViewModelProvider;

    private Provider<QualityViewModel> qualityViewModelProvider;

    private Provider<RadioModuleViewModel> radioModuleViewModelProvider;

    private Provider<RecordModuleViewModel> recordModuleViewModelProvider;

    private Provider<ScheduleModuleViewModel> scheduleModuleViewModelProvider;

    private Provider<SearchPrepareViewModel> searchPrepareViewModelProvider;

    private Provider<SearchResultViewModel> searchResultViewModelProvider;

    private Provider<SeriesViewModel> seriesViewModelProvider;

    private Provider<SignInViewModel> signInViewModelProvider;

    private Provider<SportsViewModel> sportsViewModelProvider;

    private Provider<StreamSearchHostViewModel> streamSearchHostViewModelProvider;

    private Provider<TvModuleViewModel> tvModuleViewModelProvider;

    private Provider<UsHostViewModel> usHostViewModelProvider;

    private Provider<UsPrepareViewModel> usPrepareViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // Runs after savedStateHandle is stored; the providers read the handle only later, inside
      // get().
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * A new PersistenceManager over the VOD database on every call; the graph below calls this
     * many times, so each consumer gets its own manager.
     */
    private PersistenceManager persistenceManager() {
      return new PersistenceManager(StreamModule_ProvideVodDatabaseFactory.provideVodDatabase());
    }

    /**
     * Each retriever pairs a new TMDbApi with a freshly computed locale from the retained
     * component.
     */
    private TMDbRetriever tMDbRetriever() {
      return new TMDbRetriever(activityRetainedCImpl.tMDbApi(), activityRetainedCImpl.locale());
    }

    /**
     * Gets its own PersistenceManager and TMDbRetriever, separate from those of the delegate that
     * wraps it.
     */
    private StalkerStreamSourceFactory stalkerStreamSourceFactory() {
      return new StalkerStreamSourceFactory(StreamModule_ProvideApiFactory.provideApi(), StreamModule_ProvideManagerFactory.provideManager(), StreamModule_ProvideCallbackFactory.provideCallback(), persistenceManager(), tMDbRetriever());
    }

    /**
     * Receives the callback from two separate provideCallback() calls in different argument
     * positions, plus the VOD and EPG databases, a new stream-source factory, its own
     * PersistenceManager and the retained component's date pattern; one call creates two
     * PersistenceManagers and one TMDbRetriever.
     */
    private StalkerPolicyDelegate stalkerPolicyDelegate() {
      return new StalkerPolicyDelegate(StreamModule_ProvideApiFactory.provideApi(), StreamModule_ProvideManagerFactory.provideManager(), StreamModule_ProvideCallbackFactory.provideCallback(), StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(), StreamModule_ProvideEpgDatabaseFactory.provideEpgDatabase(), stalkerStreamSourceFactory(), persistenceManager(), StreamModule_ProvideCallbackFactory.provideCallback(), activityRetainedCImpl.datePattern());
    }

    /**
     * Takes the same kinds of input as the stalker factory: API, manager, callback, a new
     * PersistenceManager and a new TMDbRetriever.
     */
    private XtreamStreamSourceFactory xtreamStreamSourceFactory() {
      return new XtreamStreamSourceFactory(StreamModule_ProvideApiFactory.provideApi(), StreamModule_ProvideManagerFactory.provideManager(), StreamModule_ProvideCallbackFactory.provideCallback(), persistenceManager(), tMDbRetriever());
    }

    /**
     * One retriever sits inside its stream-source factory and another is passed directly, so one
     * call creates two PersistenceManagers and two TMDbRetrievers.
     */
    private XtreamPolicyDelegate xtreamPolicyDelegate() {
      return new XtreamPolicyDelegate(StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(), xtreamStreamSourceFactory(), persistenceManager(), tMDbRetriever());
    }

    /**
     * Needs only the VOD database and one new PersistenceManager.
     */
    private PlaylistPolicyDelegate playlistPolicyDelegate() {
      return new PlaylistPolicyDelegate(StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(), persistenceManager());
    }

    /**
     * Builds its own xtream, stalker and playlist delegates, distinct from those StreamRepository
     * receives directly; one call creates five PersistenceManagers (2 + 2 + 1) and three
     * TMDbRetrievers (2 + 1 + 0).
     */
    private MixedPolicyDelegate mixedPolicyDelegate() {
      return new MixedPolicyDelegate(StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(), xtreamPolicyDelegate(), stalkerPolicyDelegate(), playlistPolicyDelegate());
    }

    /**
     * Needs only a PersistenceManager, made new here.
     */
    private ExternalPolicyDelegate externalPolicyDelegate() {
      return new ExternalPolicyDelegate(persistenceManager());
    }

    /**
     * Worked count for one call: stalker 2, xtream 2, playlist 1, mixed 5 and external 1 give 11
     * PersistenceManagers; TMDbRetrievers come to 1 + 2 + 3 plus the one passed directly, 7, each
     * with its own TMDbApi, Retrofit and OkHttpClient. State held in one of these objects is not
     * visible through another, and every view model that asks for a repository starts the whole
     * chain again.
     */
    private StreamRepository streamRepository() {
      return new StreamRepository(StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(), StreamModule_ProvideManagerFactory.provideManager(), stalkerPolicyDelegate(), xtreamPolicyDelegate(), playlistPolicyDelegate(), mixedPolicyDelegate(), externalPolicyDelegate(), StreamModule_ProvideMemCachingPolicyFactory.provideMemCachingPolicy(), tMDbRetriever());
    }

    /**
     * The id given to each provider must equal its case number in SwitchingProvider.get(); ids run
     * 0 to 23 in the same order as the keys in getHiltViewModelMap().
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Plain providers without DoubleCheck: asking this component for the same view model twice
      // yields two objects.
      this.captionSettingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.chooseLanguageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.chooseTypeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.dashboardContentHostViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.dashboardHostViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.downloadViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.epgModuleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.liveModuleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.movieModuleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.onlineSubtitleHostViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.playbackViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.qualityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.radioModuleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.recordModuleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.scheduleModuleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.searchPrepareViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.searchResultViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.seriesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.signInViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.sportsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.streamSearchHostViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.tvModuleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.usHostViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.usPrepareViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Keys are fully qualified class names and name the same 24 classes as
      // ActivityCImpl.getViewModelKeys(); a repeated key makes ImmutableMap's build() throw
      // IllegalArgumentException. The raw Provider casts let typed providers fit the
      // Provider<ViewModel> value type, and each call builds a new map over the same provider
      // objects.
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(24).put("tv.solvinia.mol3.setting.caption.CaptionSettingViewModel", ((Provider) captionSettingViewModelProvider)).put("tv.solvinia.mol3.vod.ui.onlinesubtitle.choose.ChooseLanguageViewModel", ((Provider) chooseLanguageViewModelProvider)).put("tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype.ChooseTypeViewModel", ((Provider) chooseTypeViewModelProvider)).put("tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel", ((Provider) dashboardContentHostViewModelProvider)).put("tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel", ((Provider) dashboardHostViewModelProvider)).put("tv.solvinia.mol3.vod.ui.onlinesubtitle.download.DownloadViewModel", ((Provider) downloadViewModelProvider)).put("tv.solvinia.mol3.universalsearch.ui.result.epg.EpgModuleViewModel", ((Provider) epgModuleViewModelProvider)).put("tv.solvinia.mol3.universalsearch.ui.result.live.LiveModuleViewModel", ((Provider) liveModuleViewModelProvider)).put("tv.solvinia.mol3.universalsearch.ui.result.stream.MovieModuleViewModel", ((Provider) movieModuleViewModelProvider)).put("tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleHostViewModel", ((Provider) onlineSubtitleHostViewModelProvider)).put("tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel", ((Provider) playbackViewModelProvider)).put("tv.solvinia.mol3.vod.ui.quality.QualityViewModel", ((Provider) qualityViewModelProvider)).put("tv.solvinia.mol3.universalsearch.ui.result.radio.RadioModuleViewModel", ((Provider) radioModuleViewModelProvider)).put("tv.solvinia.mol3.universalsearch.ui.result.record.RecordModuleViewModel", ((Provider) recordModuleViewModelProvider)).put("tv.solvinia.mol3.universalsearch.ui.result.schedule.ScheduleModuleViewModel", ((Provider) scheduleModuleViewModelProvider)).put("tv.solvinia.mol3.vod.ui.onlinesubtitle.search.SearchPrepareViewModel", ((Provider) searchPrepareViewModelProvider)).put("tv.solvinia.mol3.vod.ui.onlinesubtitle.result.SearchResultViewModel", ((Provider) searchResultViewModelProvider)).put("tv.solvinia.mol3.vod.ui.series.SeriesViewModel", ((Provider) seriesViewModelProvider)).put("tv.solvinia.mol3.vod.ui.onlinesubtitle.signin.SignInViewModel", ((Provider) signInViewModelProvider)).put("tv.solvinia.mol3.sports.SportsViewModel", ((Provider) sportsViewModelProvider)).put("tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel", ((Provider) streamSearchHostViewModelProvider)).put("tv.solvinia.mol3.universalsearch.ui.result.stream.TvModuleViewModel", ((Provider) tvModuleViewModelProvider)).put("tv.solvinia.mol3.universalsearch.UsHostViewModel", ((Provider) usHostViewModelProvider)).put("tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareViewModel", ((Provider) usPrepareViewModelProvider)).build();
    }

    /**
     * Turns an id into one view-model construction, reading dependencies from the enclosing
     * components at get() time rather than at creation, so nothing is built until a view model is
     * asked for.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Selects one of the 24 cases; set once by initialize().
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // No-argument cases construct view models with no dependencies; the rest draw on the
        // handle, the retained component's cached OnlineSubtitle, newly built repositories or
        // singleton-level objects.
        switch (id) {
          case 0: // tv.solvinia.mol3.setting.caption.CaptionSettingViewModel 
          return (T) new CaptionSettingViewModel();

          case 1: // tv.solvinia.mol3.vod.ui.onlinesubtitle.choose.ChooseLanguageViewModel 
          // Gets a new AttributeFactory, built from the Application, on each construction.
          return (T) new ChooseLanguageViewModel(activityRetainedCImpl.attributeFactory(), viewModelCImpl.savedStateHandle);

          case 2: // tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype.ChooseTypeViewModel 
          return (T) new ChooseTypeViewModel(viewModelCImpl.savedStateHandle);

          case 3: // tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel 
          return (T) new DashboardContentHostViewModel();

          case 4: // tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel 
          // Starts a full new stream-repository chain and gets a new ExternalPlayerManager through
          // the singleton component.
          return (T) new DashboardHostViewModel(viewModelCImpl.streamRepository(), singletonCImpl.externalPlayerManager(), viewModelCImpl.savedStateHandle);

          case 5: // tv.solvinia.mol3.vod.ui.onlinesubtitle.download.DownloadViewModel 
          // The OnlineSubtitle comes from the DoubleCheck provider, so it is the same object the
          // subtitle-host, search-result and sign-in view models see under this retained
          // component.
          return (T) new DownloadViewModel(viewModelCImpl.savedStateHandle, activityRetainedCImpl.provideOnlineSubtitleProvider.get());

          case 6: // tv.solvinia.mol3.universalsearch.ui.result.epg.EpgModuleViewModel 
          return (T) new EpgModuleViewModel();

          case 7: // tv.solvinia.mol3.universalsearch.ui.result.live.LiveModuleViewModel 
          return (T) new LiveModuleViewModel();

          case 8: // tv.solvinia.mol3.universalsearch.ui.result.stream.MovieModuleViewModel 
          return (T) new MovieModuleViewModel();

          case 9: // tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleHostViewModel 
          return (T) new OnlineSubtitleHostViewModel(activityRetainedCImpl.provideOnlineSubtitleProvider.get(), viewModelCImpl.savedStateHandle);

          case 10: // tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel 
          // Gets its own repository chain and a TurnOffMgr freshly obtained from the sleep-service
          // module factory.
          return (T) new PlaybackViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.streamRepository(), singletonCImpl.turnOffMgr());

          case 11: // tv.solvinia.mol3.vod.ui.quality.QualityViewModel 
          // Gets a fresh ExternalPlayerManager alongside this component's handle.
          return (T) new QualityViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.externalPlayerManager());

          case 12: // tv.solvinia.mol3.universalsearch.ui.result.radio.RadioModuleViewModel 
          return (T) new RadioModuleViewModel();

          case 13: // tv.solvinia.mol3.universalsearch.ui.result.record.RecordModuleViewModel 
          return (T) new RecordModuleViewModel();

          case 14: // tv.solvinia.mol3.universalsearch.ui.result.schedule.ScheduleModuleViewModel 
          return (T) new ScheduleModuleViewModel();

          case 15: // tv.solvinia.mol3.vod.ui.onlinesubtitle.search.SearchPrepareViewModel 
          return (T) new SearchPrepareViewModel(viewModelCImpl.savedStateHandle);

          case 16: // tv.solvinia.mol3.vod.ui.onlinesubtitle.result.SearchResultViewModel 
          // Shares the retained component's OnlineSubtitle with the other subtitle view models.
          return (T) new SearchResultViewModel(activityRetainedCImpl.provideOnlineSubtitleProvider.get(), viewModelCImpl.savedStateHandle);

          case 17: // tv.solvinia.mol3.vod.ui.series.SeriesViewModel 
          return (T) new SeriesViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.externalPlayerManager());

          case 18: // tv.solvinia.mol3.vod.ui.onlinesubtitle.signin.SignInViewModel 
          return (T) new SignInViewModel(viewModelCImpl.savedStateHandle, activityRetainedCImpl.provideOnlineSubtitleProvider.get());

          case 19: // tv.solvinia.mol3.sports.SportsViewModel 
          // The only view model here given the application context directly.
          return (T) new SportsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 20: // tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel 
          // Like DashboardHostViewModel, triggers a full repository chain and a new
          // ExternalPlayerManager.
          return (T) new StreamSearchHostViewModel(viewModelCImpl.streamRepository(), singletonCImpl.externalPlayerManager(), viewModelCImpl.savedStateHandle);

          case 21: // tv.solvinia.mol3.universalsearch.ui.result.stream.TvModuleViewModel 
          return (T) new TvModuleViewModel();

          case 22: // tv.solvinia.mol3.universalsearch.UsHostViewModel 
          // Each construction makes a new UsRepository through fresh database and DAO lookups.
          return (T) new UsHostViewModel(activityRetainedCImpl.usRepository(), viewModelCImpl.savedStateHandle);

          case 23: // tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareViewModel 
          // Takes no SavedStateHandle, only a new UsRepository.
          return (T) new UsPrepareViewModel(activityRetainedCImpl.usRepository());

          // Any id outside 0 to 23 means a provider and this switch fell out of step; the id is
          // reported in the AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity-level component: supplies the view-model factory inputs and the fragment builder;
   * every activity inject method is empty, so this component sets no members on those activities.
   */
  private static final class ActivityCImpl extends MyTvOnlineApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call pairs the key set with a new ViewModelCBuilder under this activity's retained
      // component, so view models built through it reach that component's cached OnlineSubtitle.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    public Set<String> getViewModelKeys() {
      // ImmutableSet.of drops duplicates silently, unlike the map builder, so a key listed twice
      // here goes unnoticed while the same slip in getHiltViewModelMap() throws; both list the
      // same 24 classes.
      return ImmutableSet.<String>of(CaptionSettingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ChooseLanguageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ChooseTypeViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DashboardContentHostViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DashboardHostViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DownloadViewModel_HiltModules_KeyModule_ProvideFactory.provide(), EpgModuleViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LiveModuleViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MovieModuleViewModel_HiltModules_KeyModule_ProvideFactory.provide(), OnlineSubtitleHostViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PlaybackViewModel_HiltModules_KeyModule_ProvideFactory.provide(), QualityViewModel_HiltModules_KeyModule_ProvideFactory.provide(), RadioModuleViewModel_HiltModules_KeyModule_ProvideFactory.provide(), RecordModuleViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ScheduleModuleViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SearchPrepareViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SearchResultViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SeriesViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SignInViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SportsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), StreamSearchHostViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TvModuleViewModel_HiltModules_KeyModule_ProvideFactory.provide(), UsHostViewModel_HiltModules_KeyModule_ProvideFactory.provide(), UsPrepareViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // New builder per call; its fragments get this activity component and its retained parent.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectUsActivity(UsActivity usActivity) {
    }

    @Override
    public void injectStreamActivity(StreamActivity streamActivity) {
    }

    @Override
    public void injectContentManagerActivity(ContentManagerActivity contentManagerActivity) {
    }

    @Override
    public void injectSettingsActivity(SettingsActivity settingsActivity) {
    }

    @Override
    public void injectSportsActivity(SportsActivity sportsActivity) {
    }
  }

  /**
   * Fragment component: builds its own copy of the stream-repository graph, the same as in
   * ViewModelCImpl, and uses it only for the four fragment types whose inject methods set fields.
   */
  private static final class FragmentCImpl extends MyTvOnlineApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    private PersistenceManager persistenceManager() {
      // Same per-call creation as in ViewModelCImpl; each consumer gets its own manager.
      return new PersistenceManager(StreamModule_ProvideVodDatabaseFactory.provideVodDatabase());
    }

    private TMDbRetriever tMDbRetriever() {
      return new TMDbRetriever(activityRetainedCImpl.tMDbApi(), activityRetainedCImpl.locale());
    }

    private StalkerStreamSourceFactory stalkerStreamSourceFactory() {
      return new StalkerStreamSourceFactory(StreamModule_ProvideApiFactory.provideApi(), StreamModule_ProvideManagerFactory.provideManager(), StreamModule_ProvideCallbackFactory.provideCallback(), persistenceManager(), tMDbRetriever());
    }

    private StalkerPolicyDelegate stalkerPolicyDelegate() {
      return new StalkerPolicyDelegate(StreamModule_ProvideApiFactory.provideApi(), StreamModule_ProvideManagerFactory.provideManager(), StreamModule_ProvideCallbackFactory.provideCallback(), StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(), StreamModule_ProvideEpgDatabaseFactory.provideEpgDatabase(), stalkerStreamSourceFactory(), persistenceManager(), StreamModule_ProvideCallbackFactory.provideCallback(), activityRetainedCImpl.datePattern());
    }

    private XtreamStreamSourceFactory xtreamStreamSourceFactory() {
      return new XtreamStreamSourceFactory(StreamModule_ProvideApiFactory.provideApi(), StreamModule_ProvideManagerFactory.provideManager(), StreamModule_ProvideCallbackFactory.provideCallback(), persistenceManager(), tMDbRetriever());
    }

    private XtreamPolicyDelegate xtreamPolicyDelegate() {
      return new XtreamPolicyDelegate(StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(), xtreamStreamSourceFactory(), persistenceManager(), tMDbRetriever());
    }

    private PlaylistPolicyDelegate playlistPolicyDelegate() {
      return new PlaylistPolicyDelegate(StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(), persistenceManager());
    }

    private MixedPolicyDelegate mixedPolicyDelegate() {
      return new MixedPolicyDelegate(StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(), xtreamPolicyDelegate(), stalkerPolicyDelegate(), playlistPolicyDelegate());
    }

    private ExternalPolicyDelegate externalPolicyDelegate() {
      return new ExternalPolicyDelegate(persistenceManager());
    }

    private StreamRepository streamRepository() {
      // Each call builds the whole graph again: 11 PersistenceManagers and 7 TMDbRetrievers per
      // repository, as traced in ViewModelCImpl.streamRepository().
      return new StreamRepository(StreamModule_ProvideVodDatabaseFactory.provideVodDatabase(), StreamModule_ProvideManagerFactory.provideManager(), stalkerPolicyDelegate(), xtreamPolicyDelegate(), playlistPolicyDelegate(), mixedPolicyDelegate(), externalPolicyDelegate(), StreamModule_ProvideMemCachingPolicyFactory.provideMemCachingPolicy(), tMDbRetriever());
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the owning activity component, so fragments use the same key set but still
      // get a new factory and ViewModelCBuilder per call.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectDashboardHostFragment(DashboardHostFragment dashboardHostFragment) {
    }

    @Override
    public void injectStreamSearchHostFragment(StreamSearchHostFragment streamSearchHostFragment) {
    }

    @Override
    public void injectStreamSearchOverviewFragment(
        StreamSearchOverviewFragment streamSearchOverviewFragment) {
    }

    @Override
    public void injectStreamSearchDetailFragment(
        StreamSearchDetailFragment streamSearchDetailFragment) {
    }

    @Override
    public void injectPlaybackFragment(PlaybackFragment playbackFragment) {
    }

    @Override
    public void injectDashboardHeaderFragment(DashboardHeaderFragment dashboardHeaderFragment) {
    }

    @Override
    public void injectSeriesHostFragment(SeriesHostFragment seriesHostFragment) {
    }

    @Override
    public void injectSeriesContentFragment(SeriesContentFragment seriesContentFragment) {
    }

    @Override
    public void injectQualityFragment(QualityFragment qualityFragment) {
    }

    @Override
    public void injectOnlineSubtitleOptionsFragment(
        OnlineSubtitleOptionsFragment onlineSubtitleOptionsFragment) {
    }

    @Override
    public void injectOnlineSubtitleDialogFragment(
        OnlineSubtitleDialogFragment onlineSubtitleDialogFragment) {
    }

    @Override
    public void injectChooseLanguageFragment(ChooseLanguageFragment chooseLanguageFragment) {
    }

    @Override
    public void injectChooseTypeFragment(ChooseTypeFragment chooseTypeFragment) {
    }

    @Override
    public void injectSignInFragment(SignInFragment signInFragment) {
    }

    @Override
    public void injectSearchPrepareFragment(SearchPrepareFragment searchPrepareFragment) {
    }

    @Override
    public void injectSearchResultFragment(SearchResultFragment searchResultFragment) {
    }

    @Override
    public void injectDownloadFragment(DownloadFragment downloadFragment) {
    }

    @Override
    public void injectDashboardContentHostFragment(
        DashboardContentHostFragment dashboardContentHostFragment) {
    }

    @Override
    public void injectDashboardOverviewFragment(
        DashboardOverviewFragment dashboardOverviewFragment) {
    }

    @Override
    public void injectDashboardRecentFragment(DashboardRecentFragment dashboardRecentFragment) {
    }

    @Override
    public void injectDashboardDetailRowFragment(
        DashboardDetailRowFragment dashboardDetailRowFragment) {
    }

    @Override
    public void injectDownloadLimitNotifyFragment(
        DownloadLimitNotifyFragment downloadLimitNotifyFragment) {
    }

    @Override
    public void injectDashboardBaseRowFragment(DashboardBaseRowFragment dashboardBaseRowFragment) {
    }

    @Override
    public void injectUsHostFragment(UsHostFragment usHostFragment) {
    }

    @Override
    public void injectUsStatusBarFragment(UsStatusBarFragment usStatusBarFragment) {
    }

    @Override
    public void injectUsPrepareFragment(UsPrepareFragment usPrepareFragment) {
    }

    @Override
    public void injectUsResultFragment(UsResultFragment usResultFragment) {
    }

    @Override
    public void injectGroupSetupFragment(GroupSetupFragment groupSetupFragment) {
      // The four non-empty inject methods forward to private helpers that set fields through the
      // MembersInjector classes.
      injectGroupSetupFragment2(groupSetupFragment);
    }

    @Override
    public void injectPinSetupFragment(PinSetupFragment pinSetupFragment) {
      injectPinSetupFragment2(pinSetupFragment);
    }

    @Override
    public void injectManageGroupFragment(ManageGroupFragment manageGroupFragment) {
      injectManageGroupFragment2(manageGroupFragment);
    }

    @Override
    public void injectStreamModuleFragment(StreamModuleFragment streamModuleFragment) {
      injectStreamModuleFragment2(streamModuleFragment);
    }

    private GridHelperImplMovie gridHelperImplMovie() {
      // Helper from the groupsetup.vod package, holding its own new StreamRepository.
      return new GridHelperImplMovie(streamRepository());
    }

    private GridHelperImplSeries gridHelperImplSeries() {
      return new GridHelperImplSeries(streamRepository());
    }

    /**
     * Sets the movie helper and then the series helper; each helper has a separate repository, so
     * one injection builds two full graphs, 22 PersistenceManagers and 14 TMDbRetrievers. The
     * caller ignores the returned instance.
     */
    @CanIgnoreReturnValue
    private GroupSetupFragment injectGroupSetupFragment2(GroupSetupFragment instance) {
      GroupSetupFragment_MembersInjector.injectHelperMovie(instance, gridHelperImplMovie());
      GroupSetupFragment_MembersInjector.injectHelperSeries(instance, gridHelperImplSeries());
      return instance;
    }

    private PinGridHelperImplMovie pinGridHelperImplMovie() {
      // The pin-setup helpers follow the same pattern, each with its own repository.
      return new PinGridHelperImplMovie(streamRepository());
    }

    private PinGridHelperImplSeries pinGridHelperImplSeries() {
      return new PinGridHelperImplSeries(streamRepository());
    }

    /**
     * Like the group-setup injection, one call builds two separate repository graphs, one per
     * helper.
     */
    @CanIgnoreReturnValue
    private PinSetupFragment injectPinSetupFragment2(PinSetupFragment instance) {
      PinSetupFragment_MembersInjector.injectHelperMovie(instance, pinGridHelperImplMovie());
      PinSetupFragment_MembersInjector.injectHelperSeries(instance, pinGridHelperImplSeries());
      return instance;
    }

    /**
     * These helpers share simple names with the groupsetup.vod ones but come from the
     * managegroups.vod package, hence the full names and the 2 suffix.
     */
    private tv.solvinia.mol3.register.managegroups.vod.GridHelperImplMovie gridHelperImplMovie2(
        ) {
      return new tv.solvinia.mol3.register.managegroups.vod.GridHelperImplMovie(streamRepository());
    }

    private tv.solvinia.mol3.register.managegroups.vod.GridHelperImplSeries gridHelperImplSeries2(
        ) {
      return new tv.solvinia.mol3.register.managegroups.vod.GridHelperImplSeries(streamRepository());
    }

    /**
     * Fills the VOD and VOD-series fields from the managegroups helpers, again with one repository
     * graph each.
     */
    @CanIgnoreReturnValue
    private ManageGroupFragment injectManageGroupFragment2(ManageGroupFragment instance) {
      ManageGroupFragment_MembersInjector.injectHelperVod(instance, gridHelperImplMovie2());
      ManageGroupFragment_MembersInjector.injectHelperVodSeries(instance, gridHelperImplSeries2());
      return instance;
    }

    /**
     * Sets one new StreamRepository on the fragment.
     */
    @CanIgnoreReturnValue
    private StreamModuleFragment injectStreamModuleFragment2(StreamModuleFragment instance) {
      StreamModuleFragment_MembersInjector.injectRepository(instance, streamRepository());
      return instance;
    }
  }

  /**
   * Root component: stores the application context module from which every context or Application
   * lookup in the child components comes, and builds playback-related objects anew on each call.
   */
  private static final class SingletonCImpl extends MyTvOnlineApp_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      // Stored as given; the Builder has already refused null.
      this.applicationContextModule = applicationContextModuleParam;


    }

    private PackageManager packageManager() {
      // Derived from the Application per call; only externalPlayerManager() uses it.
      return PlaybackModule_ProvidePackageManagerFactory.providePackageManager(ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    private ExternalPlayerManager externalPlayerManager() {
      // Each call obtains a new PackageManager and passes it to the playback module; the
      // DashboardHost, Quality, Series and StreamSearchHost view models each trigger one call.
      return PlaybackModule_ProvideExternalPlayerManagerFactory.provideExternalPlayerManager(packageManager());
    }

    private TurnOffMgr turnOffMgr() {
      // Only PlaybackViewModel uses this; built from the Application through the sleep-service
      // module factory on each call.
      return PlaybackModule_ProvideSleepServiceFactory.provideSleepService(ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
    }

    @Override
    public void injectMyTvOnlineApp(MyTvOnlineApp myTvOnlineApp) {
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // No element is contributed, so this always returns an empty set.
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call gives a new builder, and each build() on it a separate retained component with
      // its own cached bindings.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }
  }
}

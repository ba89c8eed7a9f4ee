package tv.solvinia.mol3;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

import tv.solvinia.mol3.register.groupsetup.GroupSetupFragment_GeneratedInjector;
import tv.solvinia.mol3.register.groupsetup.PinSetupFragment_GeneratedInjector;
import tv.solvinia.mol3.register.managegroups.ManageGroupFragment_GeneratedInjector;
import tv.solvinia.mol3.setting.OnlineSubtitleOptionsFragment_GeneratedInjector;
import tv.solvinia.mol3.universalsearch.UsHostFragment_GeneratedInjector;
import tv.solvinia.mol3.universalsearch.ui.prepare.UsPrepareFragment_GeneratedInjector;
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment_GeneratedInjector;
import tv.solvinia.mol3.universalsearch.ui.result.stream.StreamModuleFragment_GeneratedInjector;
import tv.solvinia.mol3.universalsearch.ui.status.UsStatusBarFragment_GeneratedInjector;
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
 * Fragment-scoped component. Every injectable fragment must have its injector listed here, or it
 * has no inject method.
 */
public abstract class MyTvOnlineApp_HiltComponents$FragmentC implements FragmentComponent,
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

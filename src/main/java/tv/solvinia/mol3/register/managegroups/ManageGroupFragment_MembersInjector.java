package tv.solvinia.mol3.register.managegroups;

import tv.solvinia.mol3.register.managegroups.vod.GridHelperImplMovie;
import tv.solvinia.mol3.register.managegroups.vod.GridHelperImplSeries;

/**
 * Writes the @Inject fields of ManageGroupFragment. Fields are written directly, so they must not be private.
 */
public final class ManageGroupFragment_MembersInjector {
  public static void injectHelperVod(ManageGroupFragment instance, GridHelperImplMovie helperVod) {
    instance.helperVod = helperVod;
  }

  public static void injectHelperVodSeries(ManageGroupFragment instance, GridHelperImplSeries helperVodSeries) {
    instance.helperVodSeries = helperVodSeries;
  }
}

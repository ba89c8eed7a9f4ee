package tv.solvinia.mol3.register.groupsetup;

import tv.solvinia.mol3.register.groupsetup.vod.GridHelperImplMovie;
import tv.solvinia.mol3.register.groupsetup.vod.GridHelperImplSeries;

/**
 * Writes the @Inject fields of GroupSetupFragment. Fields are written directly, so they must not be private.
 */
public final class GroupSetupFragment_MembersInjector {
  public static void injectHelperMovie(GroupSetupFragment instance, GridHelperImplMovie helperMovie) {
    instance.helperMovie = helperMovie;
  }

  public static void injectHelperSeries(GroupSetupFragment instance, GridHelperImplSeries helperSeries) {
    instance.helperSeries = helperSeries;
  }
}

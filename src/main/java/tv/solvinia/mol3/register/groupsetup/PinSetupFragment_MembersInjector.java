package tv.solvinia.mol3.register.groupsetup;

import tv.solvinia.mol3.register.groupsetup.vod.PinGridHelperImplMovie;
import tv.solvinia.mol3.register.groupsetup.vod.PinGridHelperImplSeries;

/**
 * Writes the @Inject fields of PinSetupFragment. Fields are written directly, so they must not be private.
 */
public final class PinSetupFragment_MembersInjector {
  public static void injectHelperMovie(PinSetupFragment instance, PinGridHelperImplMovie helperMovie) {
    instance.helperMovie = helperMovie;
  }

  public static void injectHelperSeries(PinSetupFragment instance, PinGridHelperImplSeries helperSeries) {
    instance.helperSeries = helperSeries;
  }
}

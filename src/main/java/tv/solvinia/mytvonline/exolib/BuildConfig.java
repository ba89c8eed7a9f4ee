package tv.solvinia.mytvonline.exolib;

import java.util.Date;

public final class BuildConfig {
    public static final Date BUILD_TIME = new Date(1744248656907L);
}

// Stand-in for androidx.tvprovider's TvContractCompat (androidx.tvprovider:tvprovider is not served
// by the registry): the preview-program constants the app names, and the browsable request, which
// goes to the platform's TvContract.
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.media.tv.TvContract;

public final class TvContractCompat {

    private TvContractCompat() {
    }

    /** Asks the system to show the channel on the launcher (API 26+; earlier versions have none). */
    public static void requestChannelBrowsable(Context context, long channelId) {
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            TvContract.requestChannelBrowsable(context, channelId);
        }
    }

    /** Values of the preview_program columns, as the platform's TvContract.PreviewPrograms. */
    public static final class PreviewProgramColumns {
        public static final int TYPE_MOVIE = 0;

        public static final int ASPECT_RATIO_16_9 = 0;

        public static final int REVIEW_RATING_STYLE_STARS = 0;

        private PreviewProgramColumns() {
        }
    }
}

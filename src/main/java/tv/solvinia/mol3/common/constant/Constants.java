/*
 * Answers audio codec capability questions. It also makes sure a codec archive bundled in the
 * app's assets exists as a file under the app's private files directory, copying it out once and
 * returning its absolute path.
 */
package tv.solvinia.mol3.common.constant;

import android.app.ActivityThread;
import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.utils.IOUtils;

import tv.solvinia.mol3.common.util.SysPropertyUtils;

public class Constants {

    public static boolean isAc3Supported() {
        return SysPropertyUtils.isZ12Ultra();
    }

    public static boolean isDtsSupported() {
        return false;
    }

    public static String getExternalCodecPath() {
        Application application = ActivityThread.currentApplication();

        File external = new File(application.getFilesDir(), "library");
        if (!external.exists()) external.mkdirs();

        File codec = new File(external, "audio_codec_rtk_10.zip");
        // The copy runs only when the file is absent, so later calls reuse the extracted archive.
        // If the copy fails, the partial file is deleted so the next call retries instead of
        // keeping a truncated archive.
        if (!codec.exists()) {
            try (InputStream is = application.getAssets().open("EZ" + "/" + "audio_codec_rtk_10.zip");
                 FileOutputStream fos = new FileOutputStream(codec)) {
                IOUtils.copy(is, fos);
            } catch (IOException e) {
                codec.delete();
                throw sneakyThrow(e);
            }
        }
        return codec.getAbsolutePath();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

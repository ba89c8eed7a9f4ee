package stubs.vlc;

import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Method;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Stand-in for the native side of LibVLC's MediaPlayer (see ShadowLibVLC): no engine plays here, so
 * each play ends in the player's EncounteredError event, sent as the engine sends its events: from
 * elsewhere, once the call has returned. The engine's video output, which draws on the device's
 * surfaces, is not attached (Robolectric's surface views hold no surface).
 */
@Implements(MediaPlayer.class)
public class ShadowVlcMediaPlayer {
    @RealObject
    private MediaPlayer player;

    @Implementation
    protected void attachViews(VLCVideoLayout layout, DisplayManager displayManager, boolean subtitles, boolean textureView) {
    }

    @Implementation
    protected void nativePlay() {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(() -> {
            try {
                Method dispatch = MediaPlayer.class.getSuperclass().getDeclaredMethod("dispatchEventFromNative",
                        int.class, long.class, long.class, float.class, String.class);
                dispatch.setAccessible(true);
                dispatch.invoke(player, MediaPlayer.Event.EncounteredError, 0L, 0L, 0f, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}

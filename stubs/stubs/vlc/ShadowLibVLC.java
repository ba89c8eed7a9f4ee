package stubs.vlc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.videolan.libvlc.LibVLC;

/**
 * Stand-in for LibVLC's native libraries (libvlc.so, libvlcjni.so: the device's media engine, which
 * can't be loaded on this machine; LibVLC ends the process when they fail to load). Nothing is
 * loaded here, and the engine's native calls (org.videolan.libvlc is instrumented) do nothing;
 * ShadowVlcMediaPlayer answers a play.
 */
@Implements(LibVLC.class)
public class ShadowLibVLC {
    @Implementation
    protected static void loadLibraries() {
    }
}

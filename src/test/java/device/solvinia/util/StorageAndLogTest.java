/*
 * Checks two utilities under Robolectric. LogUtils writes release and error lines to a file under
 * a given folder while leaving out debug lines. FStorageManager lists a mounted CIFS volume
 * registered with the shadow StorageManager as a network drive.
 */
package device.solvinia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.solvinia.util.log.LogUtils;
import device.solvinia.util.storage.FStorageManager;
import device.solvinia.util.storage.StorageInfo;

@RunWith(RobolectricTestRunner.class)
public class StorageAndLogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileLogKeepsReleaseAndErrorLinesButNotDebugWhenDebugIsOff() throws Exception {
        // The false argument leaves debug output off. Lines go to log/log.txt under the test's
        // temporary folder, which is removed after the test.
        LogUtils.init(2, "Mol", false, folder.getRoot().getPath());
        LogUtils.printDebugLog("Net", "hidden");
        LogUtils.printReleaseLog("Net", "up");
        LogUtils.printErrorLog("Net", "down");

        String log = new String(Files.readAllBytes(new File(folder.getRoot(), "log/log.txt").toPath()),
                StandardCharsets.UTF_8);
        // Java's split drops trailing empty strings, so a final newline does not add a third
        // element.
        String[] lines = log.split("\n");
        assertEquals(2, lines.length);
        // Release lines carry the "V: " prefix and the tag in brackets. Error lines carry "E: "
        // and "-ERROR" after the tag.
        assertTrue(lines[0], lines[0].startsWith("V: ") && lines[0].endsWith("[Net] up"));
        assertTrue(lines[1], lines[1].startsWith("E: ") && lines[1].endsWith("[Net-ERROR] down"));
    }

    @Test
    public void cifsVolumeIsListedAsNetworkDriveWithItsLabel() {
        Application app = RuntimeEnvironment.getApplication();
        StorageVolume cifs = new StorageVolume.Builder("public:8,1", new File("/mnt/cifs/share"), "share",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setUuid("ABCD-1234").build();
        // The volume must be added before initialize so the manager's scan of the system volumes
        // sees it.
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(cifs);

        FStorageManager.getInstance().initialize(app);

        // Index 0 assumes the added volume is the first entry listed.
        StorageInfo info = FStorageManager.getInstance().getStorageInfoList().get(0);
        assertEquals(4, info.getDeviceType());
        assertEquals("/mnt/cifs/share", info.getMountPath());
        assertEquals(app.getString(tv.solvinia.mol3.real.R.string.net_drive), info.getDeviceName());
        // Together with the previous assertion, this pins both the label's resource and its
        // default English text.
        assertEquals("Network drive", info.getDeviceName());
    }
}

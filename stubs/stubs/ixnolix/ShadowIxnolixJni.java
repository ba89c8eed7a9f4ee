/*
 * All state lives in static fields shared by every caller, so each call sees what the last one
 * set. OTT_Set_Opt_Sn_Mac has to run before OTT_Connect_Server_Req for the handshake to carry a
 * mac cookie. Each connect clears the token and error fields before it starts. Each getter that
 * takes a buffer copies its value's UTF-8 bytes into that buffer, cut off at the buffer's length,
 * and returns the number of bytes copied.
 */
package stubs.ixnolix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import com.ixnolix.jni.IxnolixJni;

/**
 * Stand-in for the native library behind IxnolixJni (libIxnolixJni.so, not available off the
 * device). It does the Stalker handshake itself: the portal is portal.php beside the entered
 * address's folder, the handshake asks it for a token with the mac cookie, and the getters hand
 * back what the handshake found. Device ids are the serial number and the mac.
 */
@Implements(IxnolixJni.class)
public class ShadowIxnolixJni {
    private static String mac = "";
    private static String sn = "";
    private static String deviceId1 = "";
    private static String deviceId2 = "";
    private static String serverAddr = "";
    private static String portalPath = "";
    private static String token = "";
    private static int curlErr;
    private static int httpCode;
    private static String errText = "";

    /**
     * Robolectric runs this in place of IxnolixJni's own static initializer, so that initializer
     * is skipped in tests.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int OTT_Open(int length, byte[] value) {
        return 0;
    }

    @Implementation
    protected static int OTT_Set_Opt_Sn_Mac(int macLength, byte[] macValue, int snLength, byte[] snValue) {
        mac = new String(macValue, 0, macLength, StandardCharsets.UTF_8);
        sn = new String(snValue, 0, snLength, StandardCharsets.UTF_8);
        deviceId1 = sn;
        deviceId2 = mac.replace(":", "");
        return 0;
    }

    @Implementation
    protected static int OTT_Set_DeviceId(int id1Length, byte[] id1, int id2Length, byte[] id2) {
        deviceId1 = new String(id1, 0, id1Length, StandardCharsets.UTF_8);
        deviceId2 = new String(id2, 0, id2Length, StandardCharsets.UTF_8);
        return 0;
    }

    @Implementation
    protected static int OTT_Connect_Server_Req(int length, byte[] value) {
        token = "";
        curlErr = 0;
        httpCode = 0;
        errText = "";
        try {
            URL entered = new URL(new String(value, 0, length, StandardCharsets.UTF_8));
            serverAddr = entered.getProtocol() + "://" + entered.getHost() + ":" + entered.getPort();
            String path = entered.getPath();
            portalPath = path.endsWith("c/") ? path.substring(0, path.length() - 2) : path;
            if (!portalPath.endsWith("/")) portalPath += "/";
            HttpURLConnection c = (HttpURLConnection) new URL(serverAddr + portalPath
                    + "portal.php?type=stb&action=handshake&token=&JsHttpRequest=1-xml").openConnection();
            c.setRequestProperty("Cookie", "mac=" + mac + "; stb_lang=en");
            httpCode = c.getResponseCode();
            if (httpCode != 200) {
                errText = "handshake http " + httpCode;
                return -1;
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                token = new JSONObject(out.toString(StandardCharsets.UTF_8)).getJSONObject("js").getString("token");
            }
            return 0;
        } catch (Exception e) {
            curlErr = 7;
            errText = String.valueOf(e.getMessage());
            return -1;
        }
    }

    @Implementation
    protected static int OTT_Get_Server_Err(int[] result, byte[] text) {
        result[0] = curlErr;
        result[1] = httpCode;
        return put(errText, text);
    }

    private static int put(String s, byte[] buffer) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(b.length, buffer.length);
        System.arraycopy(b, 0, buffer, 0, n);
        return n;
    }

    @Implementation protected static int OTT_Get_DeviceId1(byte[] v) { return put(deviceId1, v); }
    @Implementation protected static int OTT_Get_DeviceId2(byte[] v) { return put(deviceId2, v); }
    @Implementation protected static int OTT_Get_ServerUrl(byte[] v) { return put(serverAddr, v); }
    @Implementation protected static int OTT_Get_Token(byte[] v) { return put(token, v); }
    @Implementation protected static int OTT_Get_PortalPath(byte[] v) { return put(portalPath, v); }
    @Implementation protected static int OTT_Get_PortalIndex(byte[] v) { return put("portal.php", v); }
    @Implementation protected static int OTT_Get_PortalVer(byte[] v) { return put("", v); }
    @Implementation protected static int OTT_Get_Sign(byte[] v) { return put("", v); }
    @Implementation protected static int OTT_Get_PhpSessId(byte[] v) { return put("", v); }
    @Implementation protected static int OTT_Get_CookieName(byte[] v) { return put("", v); }
    @Implementation protected static int OTT_Get_CookieValue(byte[] v) { return put("", v); }
    @Implementation protected static int OTT_Get_XpcMac(byte[] v) { return put("", v); }
    @Implementation protected static int OTT_Get_XpcSn(byte[] v) { return put("", v); }
    @Implementation protected static int OTT_Get_VodPath(byte[] v) { return put("", v); }
    @Implementation protected static int OTT_Get_IsFileVod() { return 0; }
    @Implementation protected static int OTT_Get_MatrixIndex(byte[] v) { return put("", v); }
    @Implementation protected static int OTT_Get_MatrixPath(byte[] v) { return put("", v); }
}

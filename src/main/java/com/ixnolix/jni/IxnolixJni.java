package com.ixnolix.jni;

import tv.solvinia.molprovider.module.db.MolProvider;
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity;
import tv.solvinia.molprovider.module.server.config.ServerType;
import tv.solvinia.molprovider.util.MClog;

/**
 * Every native call is static and takes no handle, so all instances drive the same loaded library.
 * Instance methods only convert between String and byte arrays.
 */
public class IxnolixJni {
    // 서버 접속에 실패했을때 에러 정보
    public class ServerError {
        public int curlErr;
        public int httpCode;
        public String text;
    }

    static {
        // This runs once when the class loads. If the library cannot be loaded, the first use of
        // IxnolixJni fails with UnsatisfiedLinkError.
        System.loadLibrary("IxnolixJni");
    }

    // OTT_APP_Interface
    private static native int OTT_Set_Token(int length, byte[] value);
    private static native int OTT_Open(int length, byte[] value);
    private static native int OTT_Set_Opt_Sn_Mac(int mac_length, byte[] mac_value, int sn_length, byte[] sn_value);
    private static native int OTT_Get_DeviceId1(byte[] value);
    private static native int OTT_Get_DeviceId2(byte[] value);
    private static native int OTT_Set_DeviceId(int deviceId1Length, byte[] deviceId1Value, int deviceId2Length, byte[] deviceId2Value);
    private static native int OTT_Connect_Server_Req(int length, byte[] value);
    private static native int OTT_Get_Server_Err(int[] result, byte[] text);
    private static native int OTT_Get_ServerUrl(byte[] value);
    private static native int OTT_Get_Token(byte[] value);
    private static native int OTT_Get_PortalPath(byte[] value);
    private static native int OTT_Get_PortalIndex(byte[] value);
    private static native int OTT_Get_PortalVer(byte[] value);
    private static native int OTT_Get_Sign(byte[] value);
    private static native int OTT_Get_PhpSessId(byte[] value);
    private static native int OTT_Get_CookieName(byte[] value);
    private static native int OTT_Get_CookieValue(byte[] value);
    private static native int OTT_Get_XpcMac(byte[] value);
    private static native int OTT_Get_XpcSn(byte[] value);
    private static native int OTT_Get_VodPath(byte[] value);
    private static native int OTT_Get_IsFileVod();
    private static native int OTT_Get_MatrixIndex(byte[] value);
    private static native int OTT_Get_MatrixPath(byte[] value);

    /**
     * A static field, so each new IxnolixJni resets it to MolProvider.DB_ROOT for all instances. It
     * is null until a constructor runs or a caller assigns it.
     */
    public static String path;
    public IxnolixJni() {
        path = MolProvider.DB_ROOT;
    }

    // IPTV 시작
    public int Command_Start_IPTV()
    {
        byte[] value = path.getBytes();

        // The length passed is a char count, which equals value.length only when every char
        // encodes to one byte. The same holds for the lengths passed in Set_Sn_Mac, Set_DeviceId
        // and Request_Connect_Server.
        return OTT_Open(path.length(), value);
    }

    // MAC 과 SN 설정
    public int Set_Sn_Mac(String valMac, String valSn) {
        byte[] bMac = valMac.getBytes();
        byte[] bSn = valSn.getBytes();

        return OTT_Set_Opt_Sn_Mac(valMac.length(), bMac, valSn.length(), bSn);
    }

    // 생성된 Device Id 1, Id 2 들을 얻어오기
    public String Get_DeviceId1() {
        byte[] resultBuffer = new byte[512];
        // The return value is the number of bytes written into the 512-byte buffer. A count of 0
        // gives "", and a negative count or one above 512 throws IndexOutOfBoundsException in the
        // String constructor.
        int length = OTT_Get_DeviceId1(resultBuffer);

        return new String(resultBuffer, 0, length);
    }
    public String Get_DeviceId2() {
        byte[] resultBuffer = new byte[512];
        int length = OTT_Get_DeviceId2(resultBuffer);

        return new String(resultBuffer, 0, length);
    }

    // 생성된 Device Id 1, Id 2 들을 Set 시킨다.
    public int Set_DeviceId(String id1str, String id2str) {
        MClog.d("IxnolixJni", "Set_DeviceId id1:" + id1str + ", id2:" + id2str);
        int id1Length = id1str.length();
        int id2Length = id2str.length();
        byte[] id1val = id1str.getBytes();
        byte[] id2val = id2str.getBytes();

        return OTT_Set_DeviceId(id1Length, id1val, id2Length, id2val);
    }

    // 해당 서버에 접속을 시킨다.
    public int Request_Connect_Server(String url) {
        byte[] value = url.getBytes();

        return OTT_Connect_Server_Req(url.length(), value);
    }

    // 서버 접속 실패시 에러 정보
    public ServerError Get_Server_Err() {
        // Slot 0 receives the curl code (see CurlCode) and slot 1 the HTTP status. The text is
        // capped by the 128-byte buffer, so len must lie between 0 and 128.
        int[] res = new int[2];
        byte[] resultBuffer = new byte[128];

        int len = OTT_Get_Server_Err(res, resultBuffer);

        MClog.r("IxnolixJni", "Get_Server_Err len:" + len + ", res0:" + res[0] + ", res1:" + res[1]);
        ServerError err = new ServerError();
        err.curlErr = res[0];
        err.httpCode = res[1];
        err.text = new String(resultBuffer, 0, len);

        return err;
    }

    public AccountEntity buildAccount(int serverId, ServerType serverType, String mac, String sn, String userId, String password) {
        // The password is masked, but the other arguments are logged as given.
        MClog.d("IxnolixJni", "buildAccount serverId:" + serverId + ", serverType:" + serverType.ordinal() + ", mac:" + mac + ", sn:" + sn + ", userId:" + userId + ", password:***");
        byte[] resultBuffer = new byte[512];
        int length;

        // One buffer is shared by every getter below. Each value must become a String before the
        // next call overwrites the buffer.
        length = OTT_Get_ServerUrl(resultBuffer);
        String serverUrl = new String(resultBuffer, 0, length);
        length = OTT_Get_DeviceId1(resultBuffer);
        // This is the byte count from the native call, not deviceId1.length(). The two differ when
        // the id holds multi-byte chars.
        int deviceId1Length = length;
        String deviceId1 = new String(resultBuffer, 0, length);
        length = OTT_Get_DeviceId2(resultBuffer);
        String deviceId2 = new String(resultBuffer, 0, length);
        length = OTT_Get_Token(resultBuffer);
        String token = new String(resultBuffer, 0, length);
        length = OTT_Get_PortalPath(resultBuffer);
        String portalPath = new String(resultBuffer, 0, length);
        length = OTT_Get_PortalIndex(resultBuffer);
        String portalIndex = new String(resultBuffer, 0, length);
        length = OTT_Get_PortalVer(resultBuffer);
        String portalVer = new String(resultBuffer, 0, length);
        length = OTT_Get_Sign(resultBuffer);
        String sign = new String(resultBuffer, 0, length);
        length = OTT_Get_PhpSessId(resultBuffer);
        String phpSessId = new String(resultBuffer, 0, length);
        length = OTT_Get_CookieName(resultBuffer);
        String cookieName = new String(resultBuffer, 0, length);
        length = OTT_Get_CookieValue(resultBuffer);
        String cookieValue = new String(resultBuffer, 0, length);
        length = OTT_Get_XpcMac(resultBuffer);
        String xpcMac = new String(resultBuffer, 0, length);
        length = OTT_Get_XpcSn(resultBuffer);
        String xpcSn = new String(resultBuffer, 0, length);
        length = OTT_Get_VodPath(resultBuffer);
        String vodPath = new String(resultBuffer, 0, length);
        length = OTT_Get_MatrixIndex(resultBuffer);
        String matrixIndex = new String(resultBuffer, 0, length);
        length = OTT_Get_MatrixPath(resultBuffer);
        String matrixPath = new String(resultBuffer, 0, length);
        int isFileVod = OTT_Get_IsFileVod();

        // serverType is stored by ordinal, so the saved value depends on the declaration order of
        // ServerType.
        return new AccountEntity(serverId, serverType.ordinal(), serverUrl, deviceId1, deviceId2, deviceId1Length, token, portalPath,
                portalIndex, portalVer, sign, phpSessId, cookieName, cookieValue, xpcMac, xpcSn,
                vodPath, isFileVod, mac, sn, userId, password, matrixIndex, matrixPath);
    }
}

package tv.solvinia.mytvonline.exolib.util;

import java.util.List;
import java.util.Map;

/**
 * HTTP helpers of the engine's debug log.
 */
public final class HttpUtil {
    private HttpUtil() {}

    /** "< HTTP code" then one "< name: values" line per response header. */
    public static String makeDebugHttpHeaders(int responseCode, Map<String, List<String>> headers) {
        StringBuilder sb = new StringBuilder("\n< HTTP ").append(responseCode).append('\n');
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey() == null) continue;
            sb.append("< ").append(header.getKey()).append(": ").append(header.getValue()).append('\n');
        }
        return sb.toString();
    }
}

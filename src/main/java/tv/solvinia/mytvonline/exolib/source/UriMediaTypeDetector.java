/*
 * Classifies a uri into an integer media type code written to logic.mediaType through
 * UriDetectPred.apply, with static factories that build the argument object and the predicate. For
 * http and https, a known path extension decides at once. Otherwise one GET is sent with OkHttp
 * and its first bytes are matched against fixed signatures; an HLS playlist is parsed further and
 * may replace logic.uri. Other schemes are decided by their name. Code 4 is the fallback for
 * unrecognised content, failed requests and network errors, and apply returns false only after a
 * timeout or I/O error.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import tv.solvinia.mytvonline.exolib.metadata.M3UParser;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.Predicate;

/**
 * Works out how a uri should be played and stores the result code in logic.mediaType. An http(s) uri is
 * decided by its path extension first, then by the first body bytes. Any other scheme is decided
 * by its scheme alone.
 */
public final class UriMediaTypeDetector {

    public static final Logger logger = new Logger("SolviniaExo", "UriDetect");

    static {
        new M3UParser();
    }

    /**
     * Predicate that reports its result through the argument: mediaType is always set, uri only in
     * one HLS case. The boolean tells whether detection ended without a network or parse failure.
     */
    public static class UriDetectPred implements Predicate<UriDetectPredArgResult> {

        /**
         * Signatures compared against the start of the response body; a zero entry acts as a
         * wildcard in matchesPrefix, so those positions accept any byte value.
         */
        public static final byte[] m3uSignature = {'#', 'E', 'X', 'T', 'M', '3', 'U'};  // #EXTM3U
        public static final byte[] ebmlSignature = {0x1A, 0x45, (byte) 0xDF, (byte) 0xA3};  // Mkv
        public static final byte[] ftypMsnvSignature= {0x00, 0x00, 0x00, 0x00, 'f','t','y','p','M','S','N','V'};  // Mp4
        public static final byte[] ftypM4vSignature= {0x00, 0x00, 0x00, 0x00, 'f','t','y','p','M','4','V'};  // Mp4
        public static final byte[] ftypIsomSignature= {0x00, 0x00, 0x00, 0x00, 'f','t','y','p','i','s','o','m'};  // Mp4
        public static final byte[] mpegPsSignature = {0x00, 0x00, 0x00, 0x01, (byte) 0xBA};  // Mpeg Program Stream
        public static final byte[] tsSyncSignature = {0x47};  // Mpeg TS

        public UriDetectPred(String resApiKey) {}

        // Zero bytes in the prefix match any byte
        public final boolean matchesPrefix(byte[] prefix, byte[] buf, int length) {
            // Compares the first length entries of prefix with buf, so prefix must hold at least
            // length entries; callers pass the exact signature length. A buffer shorter than
            // length fails at once, e.g. a 7-byte buffer can never match the 12-entry ftyp
            // signatures.
            if (buf.length < length) {
                return false;
            }
            for (int i = 0; i < length; i++) {
                if (prefix[i] != 0x00 && prefix[i] != buf[i]) {
                    return false;
                }
            }
            return true;
        }


        @Override
        public final boolean apply(UriDetectPredArgResult logic) {
            Uri uri = logic.getUri();

            // Scheme comparison ignores case here; a null scheme fails both tests, goes to the
            // else branch and ends with code 6.
            if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                // Strict judgment only on url paths

                String path = uri.getPath();
                // Takes everything after the last dot, slashes included: '/live/ch1.m3u8' gives
                // 'm3u8' and code 2, while '/a.b/stream' gives 'b/stream', matches nothing and
                // goes on to body probing.
                int lastSlash = path.lastIndexOf('.');
                if (lastSlash > 0) {
                    String extension = path.substring(lastSlash + 1);

                    // These tests ignore case, so 'MP4' also yields 4; any match returns without
                    // touching the network.
                    if ("ts".equalsIgnoreCase(extension) || "mp4".equalsIgnoreCase(extension)
                            || "mkv".equalsIgnoreCase(extension) || "webm".equalsIgnoreCase(extension)
                            || "flv".equalsIgnoreCase(extension) || "mpeg".equalsIgnoreCase(extension)) {
                        logic.mediaType = 4;
                        return true;
                    }

                    if ("mpd".equalsIgnoreCase(extension)) {
                        logic.mediaType = 0;
                        return true;
                    }

                    if ("m3u8".equalsIgnoreCase(extension) || "m3u".equalsIgnoreCase(extension)) {
                        logic.mediaType = 2;
                        return true;
                    }

                    if ("ism/Manifest".equals(extension)) {
                        logic.mediaType = 1;
                        return true;
                    }
                }


                logger.i("Start Http Head Detecting");

                // A new client is built on every call, with a 6 s connect limit and a 5 s read
                // limit; exceeding either raises SocketTimeoutException, handled below.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(6000, TimeUnit.MILLISECONDS)
                        .readTimeout(5000, TimeUnit.MILLISECONDS)
                        .build();

                String authCred = uri.getUserInfo();
                Request.Builder headRequestBuilder;
                if (authCred != null) {
                    // Limit 2 splits at the first colon only: 'user:pa:ss' gives user and 'pa:ss',
                    // and user info without a colon gets an empty password.
                    String[] creds = authCred.split(":", 2);

                    headRequestBuilder = new Request.Builder()
                            .url(uri.toString())
                            .header("Connection", "close")
                            .header("Authorization", Credentials.basic(creds[0], creds.length > 1 ? creds[1] : ""));
                } else {
                    headRequestBuilder = new Request.Builder()
                            .url(uri.toString())
                            .header("Connection", "close");
                }
                Request headReq = headRequestBuilder.head()
                        .build();


                if (logger.isEnableI()) logger.i("Start Http Body Detecting");

                Request req;
                if (authCred != null) {
                    String[] creds = authCred.split(":", 2);

                    // The probe is a plain GET carrying the same Basic credentials taken from the
                    // uri's user info.
                    req = new Request.Builder()
                            .url(uri.toString())
                            .header("Authorization", Credentials.basic(creds[0], creds.length > 1 ? creds[1] : ""))
                            .build();
                } else {
                    req = new Request.Builder()
                            .url(uri.toString())
                            .build();
                }
                Response response = null;
                try {
                    // Credentials in the uri are kept out of the log
                    if (logger.isEnableI()) logger.i("Try Body Req : %s",
                            authCred != null ? uri.toString().replace(uri.getEncodedUserInfo() + "@", "") : uri.toString());
                    // execute blocks the calling thread until response headers arrive or one of
                    // the timeouts fires.
                    response = client.newCall(req).execute();

                    if (response.isSuccessful()) {
                        // peekBody copies up to 32 bytes without consuming the body, so the full
                        // stream stays readable for the playlist parser below; the peeked body's
                        // length is the number of bytes actually obtained.
                        ResponseBody body = response.peekBody(32);

                        // At least 12 bytes are required so every signature check below has enough
                        // input; shorter or empty bodies go to the fallback.
                        if (body.contentLength() >= 12) {
                            byte[] bytes = body.bytes();

                            if (bytes.length == 0) {
                                logger.e("WTF, bytes fail");
                                logger.w("Unknown Type, So default set ORTHER type");
                                logic.mediaType = 4;
                                return true;
                            }

                            if (matchesPrefix(m3uSignature, bytes, 7)) {
                                HlsPlaylistParser parser = new HlsPlaylistParser();
                                // Parses the whole body stream, not only the peeked bytes, and
                                // resolves relative segment uris against the final request url,
                                // i.e. after any redirects. A malformed playlist surfaces as
                                // IOException and is caught below.
                                HlsPlaylist playlist = parser.parse(Uri.parse(response.request().url().uri().toString()), response.body().byteStream());

                                // A media playlist with a single segment of unset or non-positive duration is played by its segment uri
                                if (!(playlist instanceof HlsMasterPlaylist) && ((HlsMediaPlaylist) playlist).segments.size() == 1
                                        && (((HlsMediaPlaylist) playlist).segments.get(0).durationUs == Long.MAX_VALUE
                                        || ((HlsMediaPlaylist) playlist).segments.get(0).durationUs <= 0)) {
                                    // Example: a media playlist whose only segment has durationUs
                                    // Long.MAX_VALUE sets logic.uri to that segment's url and code
                                    // 5; a master playlist, or one with two segments, gives 2.
                                    logic.uri = Uri.parse(((HlsMediaPlaylist) playlist).segments.get(0).url);
                                    logic.mediaType = 5;
                                } else {
                                    logic.mediaType = 2;
                                }
                                return true;
                            } else if (matchesPrefix(ebmlSignature, bytes, 4)) {
                                logic.mediaType = 4;
                                return true;
                            } else if (matchesPrefix(ftypMsnvSignature, bytes, 12)) {
                                logic.mediaType = 4;
                                return true;
                            } else if (matchesPrefix(ftypM4vSignature, bytes, 11)) {
                                logic.mediaType = 4;
                                return true;
                            } else if (matchesPrefix(ftypIsomSignature, bytes, 12)) {
                                logic.mediaType = 4;
                                return true;
                            } else if (matchesPrefix(mpegPsSignature, bytes, 5) && bytes[0] == 0x00 && bytes[1] == 0x00 && bytes[2] == 0x00) {
                                logic.mediaType = 4;
                                return true;
                            } else if (matchesPrefix(tsSyncSignature, bytes, 1)) {
                                // This reads the real body's declared length, not the peek's: a
                                // known Content-Length gives 4, while -1 for unknown (e.g.
                                // chunked) or 0 gives 5.
                                if (response.body().contentLength() > 0) {  // content length known
                                    logic.mediaType = 4;
                                } else {  // content length unknown
                                    logic.mediaType = 5;
                                }
                                return true;
                            } else {
                                // Decodes with the platform default charset. Only the first 32
                                // bytes are searched, so the markers must appear near the start of
                                // the document.
                                String strContent = new String(bytes);
                                if (strContent.contains("<MPD ")) {
                                    logic.mediaType = 0;
                                    return true;
                                } else if (strContent.contains("<SmoothStreamingMedia")) {
                                    logic.mediaType = 1;
                                    return true;
                                } else {
                                    logger.w("Unknown Type, So default set ORTHER type");
                                    logic.mediaType = 4;
                                    return true;
                                }
                            }
                        } else {
                            // Bodies of fewer than 12 bytes, including empty ones, land here and
                            // still count as a finished detection.
                            logger.w("Body read fail (%d)", body.contentLength());
                            logger.w("Unknown Type, So default set ORTHER type");
                            logic.mediaType = 4;
                            return true;
                        }
                    } else {
                        logger.w("Body Req is Fail");
                        logger.w("Unknown Type, So default set ORTHER type");
                        logic.mediaType = 4;
                        return true;
                    }
                } catch (SocketTimeoutException e) {
                    // A timeout also sets code 4 but returns false, unlike the content-based
                    // fallbacks above, which return true.
                    logger.e("Timeout Body Detecting");
                    // default exoplayer
                    logic.mediaType = 4;
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    // default exoplayer
                    logic.mediaType = 4;
                    return false;
                } finally {
                    // Runs on every return path above, releasing the connection whether or not the
                    // body was read.
                    if (response != null) {
                        response.close();
                    }
                }
            } else {
                if (logger.isEnableI()) logger.i("Not support scheme Okhttp - %s", uri.getScheme());

                // dvbt is matched case-sensitively while udp ignores case; any other scheme,
                // including a missing one, gets 6.
                if ("dvbt".equals(uri.getScheme())) {
                    logic.mediaType = 7;
                } else if ("udp".equalsIgnoreCase(uri.getScheme())) {  // udp://<multicast address>:<port>
                    logic.mediaType = 8;
                } else {
                    logic.mediaType = 6;
                }
            }

            return true;
        }

    }

    public static UriDetectPredArgResult createArgResult(Uri uri) {
        return new UriDetectPredArgResult(uri);
    }

    public static UriDetectPredArgResult createPreDefineArgResult(Uri uri, int type) {
        return new UriDetectPredArgResult(uri, type);
    }

    public static Predicate<UriDetectPredArgResult> createUriDetectPredicate(String resApiKey) {
        return new UriDetectPred(resApiKey);
    }

}

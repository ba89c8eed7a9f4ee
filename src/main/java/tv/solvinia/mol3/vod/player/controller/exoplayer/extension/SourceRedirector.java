/*
 * Resolves a media URI to the address it finally lands on after HTTP and HTTPS redirects,
 * reporting the result through a Listener. The caller must call initialize to bind a Handler to a
 * Looper before redirect; release drops that Handler so queued and later results are discarded.
 * redirect checks the input, trims extra colon-separated pieces after the port with validate, and
 * sends an asynchronous OkHttp request through a client from getClient. The final request URL,
 * passed through validate again, is posted to the Handler's thread.
 */
package tv.solvinia.mol3.vod.player.controller.exoplayer.extension;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.molprovider.network.Ok3Downloader;

public class SourceRedirector {

    private static final String LOG_TAG = "SourceRedirector";

    public SourceRedirector() {}

    /**
     * Callback for redirect: onReady gets the normalized request URI and the normalized final URI,
     * while onFailure carries no cause.
     */
    public interface Listener {
        void onReady(String requestUri, String responseUri);
        void onFailure();
    }

    private static class EventHandler extends Handler {
        EventHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Platform default hostname verifier, set on each client that getClient builds.
     */
    private final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Null before initialize and after release, so it doubles as the released flag; OkHttp
     * callback threads read it into a local before use.
     */
    private Handler mEventHandler;

    public void initialize() {
        initialize(null);
    }

    /**
     * A null looper falls back to the main looper, so results run on the UI thread by default.
     * Calling this again replaces the handler without clearing messages already queued on the old
     * one.
     */
    public void initialize(Looper looper) {
        Looper newLooper = looper;
        if (newLooper == null) {
            newLooper = Looper.getMainLooper();
        }

        mEventHandler = new EventHandler(newLooper);
    }

    /**
     * Removes each queued callback so no listener fires after release, then nulls the handler so
     * in-flight requests drop their result.
     */
    public void release() {
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
            mEventHandler = null;
        }
    }

    /**
     * Failures found before the request is sent call listener.onFailure at once on the caller's
     * thread, while results of the network call are posted to the handler's looper instead.
     */
    public void redirect(String uri, Listener listener) {
        final OkHttpClient client = getClient();

        if (mEventHandler == null) {
            Clog.r(LOG_TAG, "validate failed. SourceValidator initialize not yet");
            listener.onFailure();
            return;
        }

        if (client == null) {
            Clog.r(LOG_TAG, "validate failed. cause by ssl client build failed");
            listener.onFailure();
            return;
        }

        if (TextUtils.isEmpty(uri) || !hasColonScheme(uri)) {
            Clog.r(LOG_TAG, "validate failed. no colon was found: " + uri);
            listener.onFailure();
            return;
        }

        final String requestUri = validate(uri);

        final Request.Builder builder = new Request.Builder();
        builder.header("User-Agent", "Lavf/56.41.101");

        try {
            // OkHttp's builder throws IllegalArgumentException for a URL it cannot parse, such as
            // one with an unsupported scheme; that is reported as a failure instead of
            // propagating.
            builder.url(requestUri);
        } catch (IllegalArgumentException e) {
            Clog.r(LOG_TAG, "validate failed. " + e.getMessage() + " preparedUri: " + requestUri);
            listener.onFailure();
            return;
        }

        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Clog.r(LOG_TAG, "onFailure: " + call + " e: " + e);
                // Reads the field once so a concurrent release cannot null it between the check
                // and the post.
                final Handler handler = mEventHandler;
                if (handler == null) {
                    Clog.r(LOG_TAG, "redirect failed. but redirector already released");
                    return;
                }

                handler.post(listener::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Clog.r(LOG_TAG, "onResponse requestUri:" + requestUri + " response: " + response);
                final Handler handler = mEventHandler;
                if (handler == null) {
                    Clog.r(LOG_TAG, "redirect success. but redirector already released");
                    // Closed here as well because the result is dropped and the response would
                    // otherwise stay open.
                    response.close();
                    return;
                }

                // With redirects followed, response.request() is the last request made, so its URL
                // is the final destination; it gets the same port normalization as the input.
                handler.post(() -> listener.onReady(requestUri, validate(response.request()
                        .url()
                        .toString())));

                response.close();
            }
        });
    }

    /**
     * Keeps only the first colon-separated piece after the host's port colon. When there is no
     * authority or no port colon, it returns the re-serialized parsed URI instead.
     */
    private String validate(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }

        Uri parsedUri = Uri.parse(uri);
        String authority = parsedUri.getEncodedAuthority();

        if (TextUtils.isEmpty(authority)) {
            return parsedUri.toString();
        }

        // Searching from the last '@' skips a colon in user info; with no '@', lastIndexOf gives
        // -1 and the search starts at 0.
        int start = authority.indexOf(':', authority.lastIndexOf('@'));

        if (start == -1) {
            return parsedUri.toString();
        }

        // Example: authority "h:80:1" gives port "80:1" and splitPort {"80", "1"}.
        String port = Uri.decode(authority.substring(start + 1));
        String[] splitPort = port.split(":");

        // String.split drops trailing empty strings, so a port of ":" yields an empty array and
        // the parsed URI is returned.
        if (splitPort.length < 1) {
            return parsedUri.toString();
        }

        // Replaces the decoded port text in the raw URI with its first piece; with a single piece
        // such as "80", the text stays the same.
        return uri.replace(port, splitPort[0]);
    }

    /**
     * Builds a new client on each call and returns null if TLS setup throws; redirect treats null
     * as a failure.
     */
    private OkHttpClient getClient() {
        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            // The first trust manager is cast to X509TrustManager because OkHttp's
            // sslSocketFactory needs one alongside the socket factory.
            final X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            sslContext.init(null, new TrustManager[] { trustManager }, null);
            final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // set your desired log level
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            // create an instance of OkHttpClient
            return Ok3Downloader.Companion.createHttpClient(interceptor)
                    .newBuilder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .hostnameVerifier(hostnameVerifier)
                    .addInterceptor(interceptor)
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .build();
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean isReleased() {
        return mEventHandler == null;
    }

//-----------------------------------------------------------------------------------------------------------------
//-                                                Colon Scheme
//-----------------------------------------------------------------------------------------------------------------

    /**
     * Returns the index of the first character in {@code input} from {@code pos} that is not a tab,
     * line feed, form feed, carriage return or space. If there is none, {@code limit} is returned.
     */
    private int skipLeadingAsciiWhitespace(String input,
                                           int pos, int limit) {
        for (int i = pos; i < limit; i++) {
            switch (input.charAt(i)) {
                case '\t':
                case '\n':
                case '\f':
                case '\r':
                case ' ':
                    continue;
                default:
                    return i;
            }
        }
        return limit;
    }

    /**
     * Returns the index just after the last character in {@code input} before {@code limit} that is
     * not a tab, line feed, form feed, carriage return or space. If there is none, {@code pos} is
     * returned.
     */
    private int skipTrailingAsciiWhitespace(String input,
                                           int pos, int limit) {
        for (int i = limit - 1; i >= pos; i--) {
            switch (input.charAt(i)) {
                case '\t':
                case '\n':
                case '\f':
                case '\r':
                case ' ':
                    continue;
                default:
                    return i + 1;
            }
        }
        return pos;
    }

    /**
     * Returns the index of the colon that ends the scheme in {@code input}, or -1 when {@code input}
     * doesn't have a scheme.
     */
    private static int schemeDelimiterOffset(String input, int pos, int limit) {
        // A scheme needs at least one letter plus the colon, so a range shorter than two
        // characters has none.
        if (limit - pos < 2) return -1;

        char c0 = input.charAt(pos);
        if ((c0 < 'a' || c0 > 'z') && (c0 < 'A' || c0 > 'Z')) return -1; // Not a scheme start char.

        for (int i = pos + 1; i < limit; i++) {
            char c = input.charAt(i);

            if ((c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9')
                    || c == '+'
                    || c == '-'
                    || c == '.') {
                continue; // Scheme character. Keep going.
            } else if (c == ':') {
                return i; // Scheme prefix.
            } else {
                return -1; // Scheme character was not successfully parsed.
            }
        }

        return -1; // Scheme was not found.
    }

    private boolean hasColonScheme(String url) {
        boolean hasScheme = false;
        int pos = skipLeadingAsciiWhitespace(url, 0, url.length());
        int end = skipTrailingAsciiWhitespace(url, pos, url.length());

        if (schemeDelimiterOffset(url, pos, end) != -1) {
            hasScheme = true;
        }

        return hasScheme;
    }
}

/*
 * Predicts a stream type code for a playback URI and learns from the type that actually played.
 * Each URI is canonicalized into host and path. prediction then checks, in order: an exact
 * host+path memory, a strong per-host vote, the file extension, a weaker per-host vote, and
 * finally a default. feedbackPrediction feeds both memories and the default. The per-host history
 * is stored in the directory as packed longs, and the constructor replays it, so directory must be
 * set before any cache write.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.common.base.CharMatcher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.solvinia.mytvonline.exolib.Dtv;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;
import tv.solvinia.mytvonline.exolib.util.Logger;

public final class SmartUriPredictor extends UriPredictor {
    /**
     * These two values index instances and become predictionType; only LIVE_PREDICTION falls back
     * to defaultType when nothing else decides.
     */
    public static final int LIVE_PREDICTION = 0;
    public static final int VOD_PREDICTION = 1;
    public final SolviniaDatabase.Directory directory;
    public final int predictionType;
    public static final Logger logger = new Logger("StreamExo", "UriPredict");
    /**
     * One predictor per prediction type, created lazily by getInstance.
     */
    public static SmartUriPredictor[] instances = new SmartUriPredictor[2];
    public Canonicalization canonicalizer = new Canonicalization();
    public FirstPredictionCache firstCache = new FirstPredictionCache();
    public SecondPredictionCache secondCache = new SecondPredictionCache();
    /**
     * Last type reported to feedbackPrediction; until the first feedback it stays 4, the same code
     * the extension rule gives media files.
     */
    public int defaultType = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PredictionCategory {
    }

    public static final class IpUtils {
        public static final Pattern decimalPattern = Pattern.compile("(([0-1]?[0-9]{1,2}\\.)|(2[0-4][0-9]\\.)|(25[0-5]\\.)){3}(([0-1]?[0-9]{1,2})|(2[0-4][0-9])|(25[0-5]))");
        /**
         * Four dot-separated groups of one to four octal digits, each parsed with radix 8 by
         * joinGroups.
         */
        public static final Pattern octalPattern = Pattern.compile("([0-7]{1,4})\\.([0-7]{1,4})\\.([0-7]{1,4})\\.([0-7]{1,4})");
        /**
         * Flag 2 is Pattern.CASE_INSENSITIVE, so both "0x" and the hex digits match in either
         * case.
         */
        public static final Pattern hexPattern = Pattern.compile("0x([0-9a-f]{1,2})\\.0x([0-9a-f]{1,2})\\.0x([0-9a-f]{1,2})\\.0x([0-9a-f]{1,2})", 2);

        public static boolean isDecimalIpAddress(String input) {
            Matcher matcher = decimalPattern.matcher(input);
            return matcher.matches();
        }

        public static boolean isOctalEncodedIpAddress(String input) {
            Matcher matcher = octalPattern.matcher(input);
            return matcher.matches();
        }

        public static boolean isHexEncodedIpAddress(String input) {
            Matcher matcher = hexPattern.matcher(input);
            return matcher.matches();
        }

        /**
         * Any string that parseUnsignedInt accepts (0 to 4294967295) counts, so an all-digit host
         * such as "123" is treated as an address.
         */
        public static boolean isIntegerIpAddress(String input) {
            try {
                Integer.parseUnsignedInt(input);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        public static boolean isIpAddress(String input) {
            return isDecimalIpAddress(input) || isOctalEncodedIpAddress(input) || isHexEncodedIpAddress(input) || isIntegerIpAddress(input);
        }

        /**
         * Forms are tried in order: decimal, octal, hex, integer. Null means no form matched.
         */
        public static String resolveDecimalIpAddress(String input) {
            if (isDecimalIpAddress(input)) {
                return input;
            }
            Matcher octalMatcher = octalPattern.matcher(input);
            if (octalMatcher.matches()) {
                return joinGroups(octalMatcher, 8);
            }
            Matcher hexMatcher = hexPattern.matcher(input);
            if (hexMatcher.matches()) {
                return joinGroups(hexMatcher, 16);
            }
            if (isIntegerIpAddress(input)) {
                int value = Integer.parseUnsignedInt(input);
                return String.format("%d.%d.%d.%d", Integer.valueOf((value >> 24) & 255), Integer.valueOf((value >> 16) & 255), Integer.valueOf((value >> 8) & 255), Integer.valueOf(value & 255));
            }
            return null;
        }

        // Parses the four matched octets with the given radix and joins them as a dotted decimal address.
        public static String joinGroups(Matcher matcher, int radix) {
            StringJoiner joiner = new StringJoiner(".");
            for (int i = 1; i <= 4; i++) {
                String group = matcher.group(i);
                joiner.add(String.valueOf(Integer.parseInt(group, radix)));
            }
            return joiner.toString();
        }
    }

    public static final class UrlUtils {
        /**
         * The groups are scheme, host, optional ":port", optional path and optional "?query". The
         * host stops at the first '/', ':' or '?'.
         */
        public static final Pattern urlPattern = Pattern.compile("(https?://)([^/:?]+)(:[0-9]+)?(/[^?]*)?(\\?.*)?");

        public static String decode(String input) {
            return URLDecoder.decode(input);
        }

        public static String encode(String input) {
            // URLEncoder uses form encoding, where a space becomes '+', so '+' is turned into %20
            // to get a URL escape.
            return URLEncoder.encode(input).replace("+", "%20");
        }

        /**
         * Returns null for empty input or any string that is not an http/https URL in the
         * pattern's shape; surrounding whitespace is trimmed first.
         */
        public static UrlComponents split(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            Matcher matcher = urlPattern.matcher(url.trim());
            if (!matcher.matches()) {
                return null;
            }
            return new UrlComponents(matcher.group(1), matcher.group(2), matcher.group(3), matcher.group(4), matcher.group(5));
        }
    }

    public static class UrlComponents {
        public String host;
        public String path;
        public String port;
        public String query;

        public UrlComponents(String input, String host, String port, String path, String query) {
            this.host = host;
            this.port = port;
            this.path = path;
            this.query = query;
        }
    }

    public class SecondPredictionCache {
        /**
         * Maps the hashCode of host+path to a type, so distinct keys with equal hashes share one
         * entry; get returns -1 when nothing is stored.
         */
        public SparseIntArray typesByHash;

        private SecondPredictionCache() {
            this.typesByHash = new SparseIntArray();
        }

        public void put(String host, String path, int predictedType) {
            String key = host + path;
            this.typesByHash.put(key.hashCode(), predictedType);
        }

        public int get(String host, String path) {
            String key = host + path;
            return this.typesByHash.get(key.hashCode(), -1);
        }
    }

    public class FirstPredictionCache {
        /**
         * Per host hash: four bytes with the oldest type at index 0 and the newest at index 3,
         * where 0 marks a slot never filled.
         */
        public SparseArray<byte[]> recentTypes;

        private FirstPredictionCache() {
            this.recentTypes = new SparseArray<>();
        }

        public boolean contains(int host) {
            return this.recentTypes.indexOfKey(host) >= 0;
        }

        // Keeps the last four types seen for a host and persists them packed into a long.
        public void put(int host, int predictedType) {
            // A new host starts with four zeros.
            if (this.recentTypes.indexOfKey(host) < 0) {
                this.recentTypes.put(host, new byte[4]);
            }
            byte[] recentType = this.recentTypes.get(host);
            boolean update = false;
            int i = 0;
            // The history changes unless every slot already holds this type, so [2,2,2,4] fed 4
            // still becomes [2,2,4,4].
            while (true) {
                if (i >= 4) {
                    break;
                } else if (recentType[i] != predictedType) {
                    update = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!update) {
                return;
            }
            // Drops the oldest slot and appends the new type as the newest.
            for (int slot = 0; slot < 3; slot++) {
                recentType[slot] = recentType[slot + 1];
            }
            recentType[3] = (byte) predictedType;
            if (SmartUriPredictor.logger.isEnableV()) {
                StringBuilder sb = new StringBuilder();
                for (int slot = 0; slot < 4; slot++) {
                    sb.append((int) recentType[slot]);
                    sb.append(", ");
                }
                SmartUriPredictor.logger.v("update %d : %s", Integer.valueOf(host), sb.toString());
            }
            long systemType = 0;
            // Slot 0 ends in the lowest byte and slot 3 in the highest, e.g. [0,0,2,4] packs to
            // 0x04020000; the constructor unpacks from the lowest byte up.
            for (int x = 3; x >= 0; x--) {
                systemType = (systemType << 8) | recentType[x];
            }
            // The constructor recovers the host hash by cutting this 17-character prefix.
            String path = "/SmartUriPredict/" + host;
            SmartUriPredictor.this.directory.write(path, systemType);
        }

        // Scores each stored type by its share of the history, counting the most recent one twice.
        public void get(PredictResult result, int host) {
            // An unknown host adds no scores, so getStrong and getHighest then return -1.
            if (this.recentTypes.indexOfKey(host) < 0) {
                return;
            }
            byte[] recentType = this.recentTypes.get(host);
            SparseIntArray sparseIntArray = new SparseIntArray();
            // Empty slots (0) are not counted.
            for (byte t : recentType) {
                if (t > 0) {
                    int count = sparseIntArray.get(t, 0) + 1;
                    sparseIntArray.put(t, count);
                }
            }
            // The newest slot gets one extra vote, so the votes total at most 5. For [0,0,2,2],
            // type 2 gets 3 votes and scores 0.6; for [2,2,4,4], type 2 scores 0.4 and type 4
            // scores 0.6.
            int newestCount = sparseIntArray.get(recentType[3], 0) + 1;
            sparseIntArray.put(recentType[3], newestCount);
            for (int i = 0; i < sparseIntArray.size(); i++) {
                // add overwrites by type index, so each type here must be below the 11 slots of
                // PredictResult.scores.
                result.add(sparseIntArray.keyAt(i), sparseIntArray.valueAt(i) / 5.0f);
                if (SmartUriPredictor.logger.isEnableV()) {
                    SmartUriPredictor.logger.v("lookup 0x%x : %d - %d : %f", Integer.valueOf(host), Integer.valueOf(sparseIntArray.keyAt(i)), Integer.valueOf(sparseIntArray.valueAt(i)), Float.valueOf(sparseIntArray.valueAt(i) / 5.0f));
                }
            }
        }
    }

    /**
     * predictionType must be 0 or 1, the two slots of instances. With a null database no instance
     * is created, and the result is whatever is already cached, possibly null.
     */
    public static SmartUriPredictor getInstance(int predictionType, SolviniaDatabase.Directory database) {
        if (instances[predictionType] == null && database != null) {
            instances[predictionType] = new SmartUriPredictor(database, predictionType);
        }
        return instances[predictionType];
    }

    public SmartUriPredictor(SolviniaDatabase.Directory database, int predictionType) {
        long version;
        // Assigned first because firstCache.put, called while replaying history below, writes
        // through directory.
        this.directory = database;
        // A missing version record counts as version 1. Any version other than 2 wipes the stored
        // histories and records 2, so history is loaded only when the stored version was already
        // 2.
        List<SolviniaDatabase.ReadPair> versionPairs = database.read("/SmartUriPredict-version", SolviniaDatabase.ReadType.LONG);
        if (versionPairs == null || versionPairs.size() == 0) {
            version = 1;
            this.directory.rm("/SmartUriPredict/*");
            this.directory.write("/SmartUriPredict-version", 2L);
        } else {
            version = ((Long) versionPairs.get(0).value).longValue();
            if (version != 2) {
                this.directory.rm("/SmartUriPredict/*");
                this.directory.write("/SmartUriPredict-version", 2L);
            }
        }
        if (version == 2) {
            List<SolviniaDatabase.ReadPair> historyPairs = database.read("/SmartUriPredict/*", SolviniaDatabase.ReadType.LONG);
            if (historyPairs != null) {
                for (SolviniaDatabase.ReadPair pair : historyPairs) {
                    try {
                        // Strips the 17-character "/SmartUriPredict/" prefix, leaving the decimal
                        // host hash.
                        String hash = pair.path.substring(17);
                        int host = Integer.parseInt(hash);
                        long recentType = ((Long) pair.value).longValue();
                        // Replays the four bytes lowest first, i.e. oldest slot first, so the
                        // shifting in put rebuilds the same order. Each put also rewrites the
                        // stored entry.
                        for (int i = 0; i < 4; i++) {
                            if (logger.isEnableV()) {
                                logger.v("load 0x%x : %d", Integer.valueOf(host), Integer.valueOf((int) (255 & recentType)));
                            }
                            this.firstCache.put(host, (int) (255 & recentType));
                            recentType >>= 8;
                        }
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        this.predictionType = predictionType;
    }

    /**
     * Records the type that a URI actually played as. Hosts with no history are learned only when
     * the extension rule would have guessed differently; other extensions give -1 and are always
     * learned.
     */
    public void feedbackPrediction(int type, Uri uri) {
        int predictedType;
        if (uri == null) {
            return;
        }
        try {
            NormalizedUrl url = this.canonicalizer.canonicalizeDetailUrl(uri.toString());
            String path = url.path;
            if (!this.firstCache.contains(url.host.hashCode())) {
                // 46 is '.', so the extension is whatever follows the last dot of the canonical
                // path, e.g. "/live/ch1.m3u8" gives "m3u8" and type 2.
                int index = path.lastIndexOf(46);
                if (index > 0) {
                    String extension = path.substring(index + 1);
                    if ("ts".equalsIgnoreCase(extension) || "mp4".equalsIgnoreCase(extension) || "mkv".equalsIgnoreCase(extension)
                            || "webm".equalsIgnoreCase(extension) || "flv".equalsIgnoreCase(extension)
                            || "mpeg".equalsIgnoreCase(extension) || "mpg".equalsIgnoreCase(extension)) {
                        predictedType = 4;
                    } else if ("m3u8".equalsIgnoreCase(extension) || "m3u".equalsIgnoreCase(extension)) {
                        predictedType = 2;
                    } else {
                        predictedType = -1;
                    }
                } else {
                    predictedType = -1;
                }
                // An unknown host whose extension already yields this type needs no learning.
                if (predictedType == type) {
                    if (logger.isEnableV()) {
                        logger.v("skip feedback %s %s : %d", url.host, url.path, Integer.valueOf(type));
                        return;
                    }
                    return;
                }
            }
            if (logger.isEnableD()) {
                logger.d("feedback %s %s : %d", url.host, url.path, Integer.valueOf(type));
            }
            // Both memories learn the same type: the host-wide history and the exact host+path
            // entry.
            this.firstCache.put(url.host.hashCode(), type);
            this.secondCache.put(url.host, url.path, type);
        } catch (MalformedURLException ex) {
            if (logger.isEnableD()) {
                ex.printStackTrace();
            }
        } finally {
            // Runs on every path, including the skip returns and a malformed URL, so the newest
            // feedback always becomes the default.
            this.defaultType = type;
        }
    }

    @Override
    public final int prediction(Uri uri) {
        // Schemes other than http and https never reach the caches: a Dtv scheme gives 7, udp
        // gives 8, anything else -1.
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
            if (logger.isEnableI()) {
                logger.i("Not support scheme Okhttp - %s", uri.getScheme());
            }
            if (Dtv.Uri.isDtvUriScheme(uri.getScheme())) {
                return 7;
            }
            if ("udp".equalsIgnoreCase(uri.getScheme())) {
                return 8;
            }
            return -1;
        }
        PredictResult result = new PredictResult();
        try {
            NormalizedUrl url = this.canonicalizer.canonicalizeDetailUrl(uri.toString());
            if (logger.isEnableD()) {
                logger.d("prediction: host< %s > path< %s >", url.host, url.path);
            }
            // An exact host+path match wins over everything else, even a strong host vote for
            // another type.
            int secondType = this.secondCache.get(url.host, url.path);
            if (secondType != -1) {
                if (logger.isEnableD()) {
                    logger.d("Selected with Second(HOST/PATH) Prediction - %d", Integer.valueOf(secondType));
                }
                return secondType;
            }
            // Fills result with the host's vote scores; the same result is reused below for the
            // weaker fallback.
            this.firstCache.get(result, url.host.hashCode());
            int firstType = result.getStrong();
            if (firstType != -1) {
                if (logger.isEnableD()) {
                    logger.d("Selected with First(HOST) Strong prediction - %d", Integer.valueOf(firstType));
                }
                return firstType;
            }
            // Uses the raw URI path rather than the canonical one, and the extension list here
            // also covers "mpd" and "ism/Manifest".
            String path = uri.getPath();
            int index = path.lastIndexOf(46);
            if (index > 0) {
                String extension = path.substring(index + 1);
                if ("ts".equalsIgnoreCase(extension) || "mp4".equalsIgnoreCase(extension) || "mkv".equalsIgnoreCase(extension)
                        || "webm".equalsIgnoreCase(extension) || "flv".equalsIgnoreCase(extension)
                        || "mpeg".equalsIgnoreCase(extension) || "mpg".equalsIgnoreCase(extension)) {
                    if (logger.isEnableD()) {
                        logger.d("Selected TYPE_OTHER");
                        return 4;
                    }
                    return 4;
                } else if ("mpd".equalsIgnoreCase(extension)) {
                    return 0;
                } else {
                    if ("m3u8".equalsIgnoreCase(extension) || "m3u".equalsIgnoreCase(extension)) {
                        if (logger.isEnableD()) {
                            logger.d("Selected TYPE_HLS");
                        }
                        return 2;
                    } else if ("ism/Manifest".equals(extension)) {
                        return 1;
                    }
                }
            }
            // Any positive host vote, e.g. a single feedback at 0.4, decides only after the
            // extension gave no answer.
            int highestType = result.getHighest();
            if (highestType != -1) {
                if (logger.isEnableD()) {
                    logger.d("Selected with First highest " + highestType);
                }
                return highestType;
            }
            return this.predictionType == 0 ? this.defaultType : -1;
        } catch (MalformedURLException e) {
            return -1;
        }
    }

    public static class NormalizedUrl {
        public final String host;
        public final String path;
        public final String query;
        public final String url;

        public NormalizedUrl(String url, String host, String path, String query) {
            this.url = url;
            this.host = host;
            this.path = path;
            this.query = query;
        }
    }

    public static class Canonicalization {
        /**
         * Matches one percent escape such as "%2F" in either case.
         */
        public static final Pattern percentEncodingPattern = Pattern.compile("%[0-9a-f]{2}", Pattern.CASE_INSENSITIVE);
        /**
         * Matches a literal backslash-x escape such as "\x41"; canonicalizeUrl rewrites it as
         * "%41".
         */
        public static final Pattern hexEscapePattern = Pattern.compile("\\\\x([0-9a-f]+)", Pattern.CASE_INSENSITIVE);
        public static final Pattern schemePattern = Pattern.compile("^http[s]?://", Pattern.CASE_INSENSITIVE);

        public final NormalizedUrl normalize(String url) throws MalformedURLException {
            String normalizedUrl = url.trim();
            if (!schemePattern.matcher(normalizedUrl).find()) {
                normalizedUrl = "http://" + normalizedUrl;
            }
            if (!CharMatcher.ascii().matchesAllOf(normalizedUrl)) {
                Uri uri = Uri.parse(normalizedUrl);
                String authority = uri.getAuthority();
                normalizedUrl = normalizedUrl.replace(uri.getAuthority(), authority);
            }
            String cleanedUrl = normalizedUrl.replaceAll("[\t\r\n]", "");
            // 35 is '#', so everything from the fragment marker on is dropped.
            int fragmentIndex = cleanedUrl.indexOf(35);
            if (fragmentIndex != -1) {
                cleanedUrl = cleanedUrl.substring(0, fragmentIndex);
            }
            // Decode percent escapes repeatedly until none are left.
            while (true) {
                // Loops because decoding can expose a new escape, e.g. "%2541" becomes "%41" and
                // then "A".
                if (!percentEncodingPattern.matcher(cleanedUrl).find()) {
                    break;
                }
                StringBuffer output = new StringBuffer();
                Matcher m = percentEncodingPattern.matcher(cleanedUrl);
                while (m.find()) {
                    String percent = m.group();
                    String decoded = UrlUtils.decode(percent);
                    // appendReplacement treats '$' and '\' in the replacement as group references
                    // and escapes, so these two are escaped to be inserted literally.
                    if (decoded.equals("$") || decoded.equals("\\")) {
                        StringBuilder subUrl = new StringBuilder();
                        subUrl.append("\\");
                        subUrl.append(decoded);
                        decoded = subUrl.toString();
                    }
                    m.appendReplacement(output, decoded);
                }
                m.appendTail(output);
                cleanedUrl = output.toString();
            }
            UrlComponents components = UrlUtils.split(cleanedUrl);
            if (components == null) {
                throw new MalformedURLException("Could not normalize url " + cleanedUrl);
            }
            if (!TextUtils.isEmpty(components.port)) {
                // Removes the ":port" text from the URL string only; components.host never
                // contained it.
                cleanedUrl = cleanedUrl.replaceFirst(components.port, "");
            }
            String path = components.path;
            // A URL with no path gets "/" as its path; a trailing "/" is appended to the URL
            // string only when there is also no query.
            if (path == null) {
                if (components.query == null) {
                    cleanedUrl = cleanedUrl + "/";
                }
                path = "/";
            }
            return new NormalizedUrl(cleanedUrl, components.host, path, components.query);
        }

        public final String normalizeHost(NormalizedUrl url) {
            String host = url.host.toLowerCase().replaceFirst("^[.]+", "").replaceFirst("[.]+$", "").replaceAll("(\\.)+\\1+", ".");
            if (IpUtils.isIpAddress(host) && !IpUtils.isDecimalIpAddress(host)) {
                String decimalAddress = IpUtils.resolveDecimalIpAddress(host);
                if (!TextUtils.isEmpty(decimalAddress)) {
                    host = decimalAddress;
                }
            }
            return host;
        }

        public final String normalizePath(NormalizedUrl url) {
            // Removes "/./", folds "/name/../" into "/", and collapses repeated slashes, e.g.
            // "/a/./b//c" becomes "/a/b/c".
            return url.path.replaceAll("/\\./", "/").replaceAll("/\\w+/\\.\\./?", "/").replaceAll("(/)+\\1+", "/");
        }

        /**
         * Returns the whole canonical URL as one escaped string, or null for empty input.
         */
        public String canonicalizeUrl(String url) throws MalformedURLException {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            NormalizedUrl normalized = normalize(url);
            String host = normalizeHost(normalized);
            String path = normalizePath(normalized);
            String rewrittenUrl = normalized.url.replace(normalized.host, host).replace(normalized.path, path);
            StringBuilder encodedUrl = new StringBuilder();
            for (char c : rewrittenUrl.toCharArray()) {
                // Printable ASCII except '#' and '%' is kept; every other char is percent-encoded
                // in uppercase, e.g. a space becomes "%20".
                if (c > 32 && c < 127 && c != '#' && c != '%') {
                    encodedUrl.append(c);
                } else {
                    encodedUrl.append(UrlUtils.encode(Character.toString(c)).toUpperCase());
                }
            }
            String encodedUrlString = encodedUrl.toString();
            StringBuffer output = new StringBuffer();
            Matcher m = hexEscapePattern.matcher(encodedUrlString);
            while (m.find()) {
                m.appendReplacement(output, "%" + m.group(1));
            }
            m.appendTail(output);
            return output.toString();
        }

        /**
         * Same canonicalization as canonicalizeUrl, but the host, path and query are escaped
         * separately. The returned url field keeps the unescaped rewritten URL, and null is
         * returned for empty input.
         */
        public NormalizedUrl canonicalizeDetailUrl(String url) throws MalformedURLException {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            NormalizedUrl normalized = normalize(url);
            String host = normalizeHost(normalized);
            String path = normalizePath(normalized);
            String rewrittenUrl = normalized.url.replace(normalized.host, host).replace(normalized.path, path);
            StringBuilder encodedHost = new StringBuilder();
            for (char c : host.toCharArray()) {
                if (c > 32 && c < 127 && c != '#' && c != '%') {
                    encodedHost.append(c);
                } else {
                    encodedHost.append(UrlUtils.encode(Character.toString(c)).toUpperCase());
                }
            }
            String encodedHostString = encodedHost.toString();
            StringBuilder encodedPath = new StringBuilder();
            for (char c : path.toCharArray()) {
                if (c > ' ' && c < 127 && c != '#' && c != '%') {
                    encodedPath.append(c);
                } else {
                    encodedPath.append(UrlUtils.encode(Character.toString(c)).toUpperCase());
                }
            }
            String encodedPathString = encodedPath.toString();
            StringBuilder encodedQuery = new StringBuilder();
            // Without a query the result's query is "" rather than null.
            if (normalized.query != null) {
                String query = normalized.query;
                for (char c : query.toCharArray()) {
                    if (c > ' ' && c < 127 && c != '#' && c != '%') {
                        encodedQuery.append(c);
                    } else {
                        encodedQuery.append(UrlUtils.encode(Character.toString(c)).toUpperCase());
                    }
                }
            }
            String encodedQueryString = encodedQuery.toString();
            return new NormalizedUrl(rewrittenUrl, encodedHostString, encodedPathString, encodedQueryString);
        }
    }

    public class PredictResult {
        /**
         * One score per type code, indexed by type; 0 means no score.
         */
        public float[] scores = new float[11];

        public PredictResult() {
        }

        /**
         * Replaces any earlier score for the type rather than adding to it.
         */
        public void add(int type, float accuracy) {
            this.scores[type] = accuracy;
        }

        /**
         * Only scores above 0 count, and on a tie the lower type index wins; all zeros give -1.
         */
        public int getHighest() {
            int highestType = -1;
            float highest = 0.0f;
            int i = 0;
            while (true) {
                float[] fArr = this.scores;
                if (i >= fArr.length) {
                    return highestType;
                }
                if (fArr[i] > highest) {
                    highestType = i;
                    highest = fArr[i];
                }
                i++;
            }
        }

        public int getStrong() {
            int highest = getHighest();
            // The 0.59 cut means at least 3 of the 5 possible votes (0.6); 2 votes (0.4) is not
            // strong.
            if (highest != -1 && this.scores[highest] > 0.59f) {
                return highest;
            }
            return -1;
        }
    }
}

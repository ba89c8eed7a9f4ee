/*
 * Works out, in the background, when a movie's first spoken subtitle line begins, and uses that to
 * decide where a skip-intro jump lands and when the button should show. loadMovieSubtitleData
 * records the movie key in shared static state and starts a SubtitleAnalysisTask thread. That task
 * takes subtitle text from a direct URL or from the subtitle search API, finds the first dialogue
 * block, and stores the result through setFirstDialogueTime only if the key still matches.
 * Playback code polls checkPosition and jumps with performSeek through the view model given to
 * setViewModel. All state is static, so one movie is tracked at a time until reset clears it.
 */
package tv.solvinia.mol3.vod.skipmovieintro;

import android.util.Log;

import tv.solvinia.mol3.vod.player.controller.PlaybackController;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel;

/**
 * Movie Skip Intro Handler
 * Analyzes subtitle files to find the first dialogue timestamp
 * Simple logic: Show button between 00:00:00 and first dialogue
 */
public class MovieSkipIntroHandler {
    
    private static final String TAG = "MOVIE_SKIP_INTRO";
    
    // Cached data for current movie
    private static boolean dataLoaded = false;
    /**
     * Written only by setButtonVisible and reset, and read by isButtonVisible; the movie-change
     * branch of loadMovieSubtitleData clears the flag on MovieSkipIntroButtonManager instead.
     */
    private static boolean isButtonVisible = false;
    /**
     * checkPosition reports nothing while this is false; loadMovieSubtitleData and setMovieMode
     * set it, and reset clears it.
     */
    private static boolean isMovieMode = false;
    /**
     * Holds the stored first-dialogue time in ms. When the parser returned a negative value, this
     * is the already-adjusted skip target rather than the cue's own start.
     */
    private static long firstDialogueMs = 0;
    /**
     * The position a skip seeks to, and also the end of the window in which checkPosition shows
     * the button; 0 means no window.
     */
    private static long calculatedSkipTargetMs = 0;
    /**
     * Wall-clock time in ms of the last load that was started, so repeated calls for the same
     * movie start at most one task per 10 seconds.
     */
    private static long lastLoadAttempt = 0;
    /**
     * Key of the movie being tracked; a finishing task compares its own key with this under the
     * class lock before storing anything.
     */
    public static String currentMovieHash = null;
    private static String subtitleContent = null;

    /**
     * Leaves a margin before the first dialogue: 10 s when it starts under 2 minutes, 15 s
     * otherwise, and 5 s for inputs below -5536. For example, 100000 gives 90000, and 300000 gives
     * 285000.
     */
    public static long calculateSafeSkipPosition(long firstDialogueMs) {
        long skipMs;
        if (firstDialogueMs < -5536) {
            skipMs = firstDialogueMs - 5000;
        } else if (firstDialogueMs < 120000) {
            skipMs = firstDialogueMs - 10000;
        } else {
            skipMs = firstDialogueMs - 15000;
        }
        
        // Clamped so the seek never goes before the start, e.g. 8000 - 10000 = -2000 becomes 0,
        // which checkPosition then treats as no skip window.
        if (skipMs < 0) {
            skipMs = 0;
        }
        
        return skipMs;
    }
    
    // Reference to ViewModel for seeking
    public static PlaybackViewModel viewModel;
    
    private static MovieSkipIntroHandler instance;
    
    /**
     * Lazily creates one instance on first call; it carries no state of its own because every
     * field of the class is static.
     */
    public static MovieSkipIntroHandler getInstance() {
        if (instance == null) {
            instance = new MovieSkipIntroHandler();
        }
        return instance;
    }
    
    /**
     * Start background analysis of a subtitle file to find the first dialogue timestamp
     * @param subtitleUrl URL to the subtitle file
     * @param movieHash Unique identifier for the movie (to detect if movie changed)
     */
    public static synchronized void loadMovieSubtitleData(String movieHash, String subtitleUrl) {
        // Synchronized on the class, the same lock the task and reset use, so a key change here
        // cannot interleave with a task's compare-and-store. A new key clears cached results and
        // starts a load. The same key returns early if data is loaded or a load started under 10 s
        // ago. With no current key, a load always starts.
        Log.d("MOVIE_SKIP_INTRO", "loadMovieSubtitleData: hash=" + movieHash);
        
        // Always check if movie changed, even if loading
        // This prevents race conditions when user switches movies during download
        if (currentMovieHash != null && !currentMovieHash.equals(movieHash)) {
            // Movie changed! Invalidate any in-progress download data
            dataLoaded = false;
            // Clearing these makes checkPosition return 0 until the new movie's own result is
            // stored.
            MovieSkipIntroButtonManager.isButtonVisible = false;
            firstDialogueMs = 0;
            calculatedSkipTargetMs = 0;
        } else if (currentMovieHash != null && currentMovieHash.equals(movieHash)) {
            // Same movie - check if we already have data
            if (dataLoaded) {
                return; // Already have data for this movie
            }
            // Check if we recently tried to load
            long timeSinceLastLoad = System.currentTimeMillis() - lastLoadAttempt;
            // Example: a second call for the same movie 4 s after the first returns here; a call
            // 12 s later with still no data starts another task.
            if (timeSinceLastLoad < 10000) { // 10 seconds
                return;
            }
        }
        
        // Set new movie hash
        currentMovieHash = movieHash;
        // Stamped before the thread starts, so the 10-second throttle also covers the time the
        // download takes.
        lastLoadAttempt = System.currentTimeMillis();
        dataLoaded = false;
        // Turned on here so checkPosition can answer as soon as the task stores its result.
        isMovieMode = true;
        
        // Start analysis in background thread - passes movieHash to detect stale downloads
        SubtitleAnalysisTask task = new SubtitleAnalysisTask(movieHash, subtitleUrl, movieHash);
        // No handle to the thread is kept; an older task keeps running and its result is dropped
        // by the key comparison in run.
        Thread thread = new Thread(task);
        thread.start();

    }
    
    /**
     * Set the ViewModel reference for seeking
     */
    public static void setViewModel(PlaybackViewModel vm) {
        // Kept in a static field until replaced; performSeek reads it at call time.
        viewModel = vm;
    }
    
    /**
     * Perform seek to specified position
     */
    public static void performSeek(long targetMs) {
        // Reads the current controller from the view model and seeks directly. If the view model
        // or controller is missing, the request is only logged and no seek happens.
        Log.d(TAG, "performSeek called with position: " + targetMs);
        
        if (viewModel != null) {
            PlaybackController player = viewModel.getController().getValue();
            if (player != null) {
                player.seekTo(targetMs);
                Log.d(TAG, "Movie skip seek completed successfully!");
            } else {
                Log.e(TAG, "Cannot seek: Player is null");
            }
        } else {
            Log.e(TAG, "Cannot seek: ViewModel is null");
        }
    }
    
    /**
     * Background task to analyze subtitle file
     */
    public static class SubtitleAnalysisTask implements Runnable {
        /**
         * Non-null only when the key passed to the constructor starts with "tt"; in that case
         * movieTitle is null.
         */
        private String imdbId;
        private String movieTitle;
        private String subtitleUrl;
        /**
         * Compared with currentMovieHash under the class lock once the download finishes.
         */
        private String movieHash; // Track which movie this download is for
        
        /**
         * Inserted into the search query by fetchSubtitleFromSUBDL and masked with *** before the
         * request URL is logged.
         */
        private static final String SUBDL_API_KEY = "YOUR_SUBDL_API_KEY";
        private static final String SUBDL_API_BASE = "https://api.subdl.com/api/v1/subtitles";
        
        /**
         * Example: "tt42" sets imdbId and leaves movieTitle null, while "abc" sets movieTitle
         * only. A null identifier leaves both null, so run gives up unless the direct URL yields
         * text.
         */
        public SubtitleAnalysisTask(String imdbId, String subtitleUrl, String movieHash) {
            this.movieHash = movieHash;
            // Store IMDB ID (tt1234567 format) or movie title for API search
            if (imdbId != null && imdbId.startsWith("tt")) {
                this.imdbId = imdbId;
                this.movieTitle = null;
            } else {
                this.imdbId = null;
                this.movieTitle = imdbId; // Use movieTitle field to pass title
            }
            this.subtitleUrl = subtitleUrl;
        }
        
        @Override
        public void run() {
            // Order matters: try the direct URL, fall back to the search API, parse, and then
            // store under the class lock only if this task's key is still current.
            Log.d(TAG, "SubtitleAnalysisTask starting with SUBDL API...");
            
            String content = null;
            
            // First try direct URL if provided
            if (subtitleUrl != null && !subtitleUrl.isEmpty()) {
                // Falls back to the API only when this returns null; an empty body stays an empty
                // string, skips the fallback and ends at the failure log below.
                content = fetchSubtitleFromUrl(subtitleUrl);
            }
            
            // If nothing was fetched from a direct URL, fetch from SUBDL API
            if (content == null) {
                // If no imdbId or movieTitle, we can't search for subtitle
                if (imdbId == null && movieTitle == null) {
                    // Returns without touching shared state, so the same movie can try again once
                    // the 10-second throttle has passed.
                    Log.w(TAG, "Could not fetch subtitle from SUBDL - skip intro not available for this movie");
                    return;
                }
                
                content = fetchSubtitleFromSUBDL();
            }
            
            if (content != null && !content.isEmpty()) {
                long firstDialogue = parseFirstDialogueTime(content);
                // A result of 0 means no dialogue in the first 50 blocks, or a parse failure. A
                // negative result carries a target that already has its margin applied.
                if (firstDialogue != 0) {
                    // CRITICAL RACE CONDITION CHECK:
                    // When user switches movies rapidly, an old download can finish AFTER
                    // a new movie started downloading. This check ensures we don't use
                    // an old movie's subtitle data for the new movie.
                    synchronized (MovieSkipIntroHandler.class) {
                        // Checked and stored under the lock that loadMovieSubtitleData and reset
                        // hold, so the key cannot change between the comparison and
                        // setFirstDialogueTime.
                        if (this.movieHash != null && currentMovieHash != null && this.movieHash.equals(currentMovieHash)) {
                            setFirstDialogueTime(firstDialogue);
                            Log.d(TAG, "Movie skip intro data loaded via SUBDL. First dialogue: " + firstDialogue + "ms");
                        } else {
                            // User has started a different movie - discard this stale data
                            Log.w(TAG, "RACE CONDITION AVOIDED: Movie changed during download - discarding stale subtitle data");
                        }
                    }
                } else {
                    Log.w(TAG, "No dialogue found in subtitle - cannot determine skip position");
                }
            } else {
                Log.w(TAG, "Could not fetch subtitle from SUBDL - skip intro not available for this movie");
            }
        }
        
        /**
         * Returns the body only for HTTP 200, and null on any other code or exception. readLine
         * drops CR characters and each line is re-joined with "\n", so CRLF files still split on
         * the "\n\n" that parseFirstDialogueTime uses. The reader uses the platform default
         * charset.
         */
        private String fetchSubtitleFromUrl(String url) {
            if (url == null || url.isEmpty()) return null;
            try {
                Log.d(TAG, "Fetching subtitle from URL: " + url);
                java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                conn.setRequestMethod("GET");
                // Both the connect and read limits are 15 s, so a stalled server costs at most
                // about 15 s per phase.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                
                int responseCode = conn.getResponseCode();
                if (responseCode == java.net.HttpURLConnection.HTTP_OK) {
                    java.io.InputStream is = conn.getInputStream();
                    java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(is));
                    StringBuilder content = new StringBuilder();
                    String line;
                    // The finally block releases the reader, stream and connection even if reading
                    // throws; the exception then reaches the outer catch and null is returned.
                    try {
                        while ((line = reader.readLine()) != null) {
                            content.append(line).append("\n");
                        }
                    } finally {
                        reader.close();
                        is.close();
                        conn.disconnect();
                    }
                    return content.toString();
                }
                conn.disconnect();
            } catch (Exception e) {
                Log.e(TAG, "Error fetching subtitle URL: " + e.getMessage());
            }
            return null;
        }
        
        /**
         * Queries English subtitles by IMDb id or by the title value, takes up to five download
         * URLs from the JSON, downloads each one, and keeps the text whose parsed first-dialogue
         * value has the smallest magnitude. Example: candidates parsing to 95000, -12000 and 0
         * give the -12000 one, because 0 is ignored and 12000 < 95000.
         */
        private String fetchSubtitleFromSUBDL() {
            try {
                // Build SUBDL API URL
                StringBuilder apiUrl = new StringBuilder();
                apiUrl.append(SUBDL_API_BASE)
                      .append("?api_key=").append(SUBDL_API_KEY)
                      .append("&languages=en");
                
                // Prefer IMDB ID
                if (imdbId != null) {
                    // The IMDb id takes precedence; the title value is used only when no id is
                    // set.
                    apiUrl.append("&imdb_id=").append(imdbId);
                } else if (movieTitle != null) {
                    // Fallback: pass the movie title as tmdb_id
                    apiUrl.append("&tmdb_id=").append(movieTitle);
                } else {
                    // Neither IMDB ID nor movie title available
                    return null;
                }
                
                String requestUrl = apiUrl.toString();
                // Replaces the key text with *** so it does not appear in the log output.
                Log.d(TAG, "Fetching subtitle from SUBDL: " + requestUrl.replace(SUBDL_API_KEY, "***"));
                
                java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(requestUrl).openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "MYTVOnline3/1.0");
                conn.setRequestProperty("Accept", "application/json");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                
                int responseCode = conn.getResponseCode();
                if (responseCode == java.net.HttpURLConnection.HTTP_OK) {
                    java.io.InputStream is = conn.getInputStream();
                    java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(is, StandardCharsets.UTF_8));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            // Lines are joined without separators; the URL scan below only looks
                            // for quote and colon characters, so line breaks are not needed.
                            sb.append(line);
                        }
                    } finally {
                        reader.close();
                        is.close();
                        conn.disconnect();
                    }
                    
                    // Parse JSON response and get download URLs
                    String shortJsonResponse = sb.toString();
                    Log.d(TAG, "SUBDL API response received");
                    
                    // Get all subtitle URLs and keep the one with the earliest dialogue
                    String[] subtitleUrls = parseAllSubdlUrls(shortJsonResponse);
                    if (subtitleUrls != null && subtitleUrls.length > 0) {
                        // Starting at Long.MAX_VALUE means the first usable candidate always wins.
                        // Magnitudes are compared because negative values encode targets from
                        // files whose first block is dialogue.
                        long bestFirstDialogue = Long.MAX_VALUE;
                        String bestSubtitle = null;
                        int urlIndex = 0;
                        int totalUrls = subtitleUrls.length;
                        
                        for (String urlStr : subtitleUrls) {
                            urlIndex++;
                            if (urlStr == null) continue;
                            
                            Log.d(TAG, "Trying subtitle " + urlIndex + "/" + totalUrls);
                            String downloaded = downloadSubtitleFile(urlStr);
                            
                            if (downloaded != null && !downloaded.isEmpty()) {
                                long thisDialogue = parseFirstDialogueTime(downloaded);
                                if (thisDialogue != 0 && Math.abs(thisDialogue) < Math.abs(bestFirstDialogue)) {
                                    bestFirstDialogue = parseFirstDialogueTime(downloaded);
                                    bestSubtitle = downloaded;
                                    Log.d(TAG, "Better subtitle found! Dialogue at: " + bestFirstDialogue + "ms");
                                }
                            }
                        }
                        
                        // If every download failed or none held dialogue, this is null and the
                        // method falls through to the warning and returns null.
                        if (bestSubtitle != null) {
                            Log.d(TAG, "Best subtitle selected with dialogue at: " + bestFirstDialogue + "ms");
                            return bestSubtitle;
                        }
                    }
                    
                    Log.w(TAG, "No subtitle URL found in SUBDL response");
                    return null;
                } else {
                    conn.disconnect();
                    Log.w(TAG, "SUBDL HTTP error: " + responseCode);
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, "Error fetching from SUBDL: " + e.getMessage());
                return null;
            }
        }
        
        /**
         * Scans the raw text rather than parsing JSON: for each "url" key it finds the following
         * colon and takes the next quoted value. Values ending in .rar are skipped and do not
         * count toward the limit of five. Values not starting with "http" get the download host
         * prepended, and at most five URLs are returned.
         */
        private String[] parseAllSubdlUrls(String jsonResponse) {
            if (jsonResponse == null) return null;
            
            try {
                String[] urls = new String[5]; // Get up to 5 URLs
                int count = 0;
                int searchStart = 0;
                
                while (count < 5) {
                    int urlIndex = jsonResponse.indexOf("\"url\"", searchStart);
                    if (urlIndex == -1) break;
                    
                    // The offset 5 is the length of "url" including its two quotes, so the search
                    // for the colon starts just past the key.
                    int colonIndex = jsonResponse.indexOf(":", urlIndex + 5);
                    if (colonIndex == -1) break;
                    
                    int startQuote = jsonResponse.indexOf("\"", colonIndex + 1);
                    if (startQuote == -1) break;
                    
                    int endQuote = jsonResponse.indexOf("\"", startQuote + 1);
                    if (endQuote == -1) break;
                    
                    String url = jsonResponse.substring(startQuote + 1, endQuote);
                    
                    // Skip .rar files - we only want .zip or direct .srt
                    if (!url.endsWith(".rar")) {
                        if (!url.startsWith("http")) {
                            url = "https://dl.subdl.com" + url;
                        }
                        urls[count] = url;
                        count++;
                    }
                    
                    // Resuming after the closing quote means the same key is never matched twice
                    // and the loop always moves forward.
                    searchStart = endQuote + 1;
                }
                
                Log.d(TAG, "Found " + count + " subtitle URLs from SUBDL");
                // Copied into an array of exact size, so callers see no empty slots; with no
                // matches the result is null rather than an empty array.
                if (count > 0) {
                    String[] result = new String[count];
                    for (int i = 0; i < count; i++) {
                        result[i] = urls[i];
                    }
                    return result;
                }
                return null;
            } catch (Exception e) {
                Log.e(TAG, "Error parsing SUBDL URLs");
                return null;
            }
        }
        
        /**
         * Allows 45 s for connecting and reading and follows redirects. A ZIP body goes to
         * extractSrtFromZip; anything else is read as UTF-8 text. Non-200 responses and exceptions
         * return null.
         */
        private String downloadSubtitleFile(String urlStr) {
            if (urlStr == null) return null;
            try {
                Log.d(TAG, "Downloading subtitle from: " + urlStr);
                java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(urlStr).openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "MYTVOnline3/1.0");
                conn.setConnectTimeout(45000);
                conn.setReadTimeout(45000);
                conn.setInstanceFollowRedirects(true);
                
                int responseCode = conn.getResponseCode();
                if (responseCode == java.net.HttpURLConnection.HTTP_OK) {
                    java.io.InputStream is = conn.getInputStream();
                    
                    String contentType = conn.getContentType();
                    
                    // The ZIP branch needs a non-null content type; with a null type even a .zip
                    // URL is read as plain text.
                    if (contentType != null && (contentType.contains("zip") || urlStr.endsWith(".zip"))) {
                        String srtContent = extractSrtFromZip(is);
                        is.close();
                        conn.disconnect();
                        return srtContent;
                    } else {
                        java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(is, StandardCharsets.UTF_8));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        try {
                            while ((line = reader.readLine()) != null) {
                                // Line breaks are restored so the blank lines between subtitle
                                // blocks survive for splitting.
                                sb.append(line).append("\n");
                            }
                        } finally {
                            reader.close();
                            is.close();
                            conn.disconnect();
                        }
                        String content = sb.toString();
                        Log.d(TAG, "Subtitle downloaded successfully");
                        return content;
                    }
                } else {
                    conn.disconnect();
                    Log.w(TAG, "Download failed with code: " + responseCode);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error downloading subtitle: " + e.getMessage());
            }
            return null;
        }
        
        /**
         * Walks the archive entries in order and returns the first one whose name ends in .srt
         * (case-insensitive), decoded as UTF-8. Reading stops at the end of that entry because
         * ZipInputStream reports end of stream at each entry boundary. Returns null if there is no
         * such entry or on error.
         */
        private String extractSrtFromZip(java.io.InputStream zipStream) {
            try {
                java.util.zip.ZipInputStream zis = new java.util.zip.ZipInputStream(zipStream);
                java.util.zip.ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    String entryName = entry.getName();
                    if (entryName.toLowerCase().endsWith(".srt")) {
                        Log.d(TAG, "Found SRT in ZIP: " + entryName);
                        
                        java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(zis, StandardCharsets.UTF_8));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        zis.closeEntry();
                        zis.close();
                        return sb.toString();
                    }
                    zis.closeEntry();
                }
                zis.close();
                // Reached after every entry was checked without a .srt name; the stream is closed
                // before null is returned.
                Log.w(TAG, "No SRT file found in ZIP");
            } catch (Exception e) {
                Log.e(TAG, "Error extracting SRT from ZIP: " + e.getMessage());
            }
            return null;
        }
        
        /**
         * A single-result form of the same scan as parseAllSubdlUrls: it takes only the first
         * "url" value, adds the host to relative paths, and does not filter .rar values.
         */
        private String parseSubdlResponse(String jsonResponse) {
            if (jsonResponse == null) return null;
            
            try {
                int urlIndex = jsonResponse.indexOf("\"url\"");
                if (urlIndex != -1) {
                    int colonIndex = jsonResponse.indexOf(":", urlIndex + 5);
                    if (colonIndex != -1) {
                        int startQuote = jsonResponse.indexOf("\"", colonIndex + 1);
                        if (startQuote != -1) {
                            int endQuote = jsonResponse.indexOf("\"", startQuote + 1);
                            if (endQuote != -1) {
                                String url = jsonResponse.substring(startQuote + 1, endQuote);
                                if (!url.startsWith("http")) {
                                    url = "https://dl.subdl.com" + url;
                                }
                                Log.d(TAG, "Parsed subtitle URL: " + url);
                                return url;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error parsing SUBDL response: " + e.getMessage());
            }
            return null;
        }
        
        /**
         * Turns a comma into a dot, splits on ':' and '.', and needs at least four fields.
         * Example: "00:01:23,456" gives 0 + 60000 + 23000 + 456 = 83456. "01:23.456" has only
         * three fields and gives 0, as does any non-numeric field.
         */
        private long parseTimestamp(String timestamp) {
            if (timestamp == null) return 0;
            try {
                String[] parts = timestamp.replace(",", ".").trim().split("[:.]");
                if (parts.length >= 4) {
                    return Integer.parseInt(parts[0]) * 3600 * 1000 +
                           Integer.parseInt(parts[1]) * 60 * 1000 +
                           Integer.parseInt(parts[2]) * 1000 +
                           Integer.parseInt(parts[3]);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error parsing timestamp: " + timestamp);
            }
            return 0;
        }
        
        /**
         * Takes the text between the last newline before "-->" and the arrow itself. Example:
         * "12\n00:00:05,000 --> 00:00:07,000\nHi" gives "00:00:05,000", which is 5000.
         */
        private long extractStartTime(String cue) {
            try {
                if (cue == null) return 0;
                int arrowIndex = cue.indexOf("-->");
                if (arrowIndex < 0) return 0;
                String startPart = cue.substring(0, arrowIndex);
                int lastNewline = startPart.lastIndexOf('\n');
                String timePart = (lastNewline >= 0) ? startPart.substring(lastNewline + 1) : startPart;
                timePart = timePart.trim();
                if (timePart.length() == 0) return 0;
                return parseTimestamp(timePart);
            } catch (Exception e) {
                // Ignore parsing errors, fall through to return 0
            }
            return 0;
        }
        
        /**
         * Takes the text after "-->" up to the next newline. Example: " 00:00:07,250\nHello" gives
         * 7250. A null cue or an arrow at the very end gives 0.
         */
        private long extractEndTime(String cue) {
            try {
                int arrowIndex = cue.indexOf("-->");
                if (arrowIndex >= 0 && arrowIndex + 3 < cue.length()) {
                    String timePart = cue.substring(arrowIndex + 3);
                    int newline = timePart.indexOf('\n');
                    if (newline >= 0) {
                        timePart = timePart.substring(0, newline);
                    }
                    return parseTimestamp(timePart.trim());
                }
            } catch (Exception e) {
                // Ignore parsing errors, fall through to return 0
            }
            return 0;
        }
        
        /**
         * Treats everything after the first newline that follows the arrow as the cue text. A
         * block with no text after its timing line is not dialogue; otherwise the lowercased text
         * goes to isNonDialogue.
         */
        private boolean isDialogueCue(String cue) {
            try {
                int arrowIndex = cue.indexOf("-->");
                if (arrowIndex < 0) return false;
                
                int textStart = cue.indexOf('\n', arrowIndex);
                if (textStart < 0 || textStart + 1 >= cue.length()) return false;
                
                String cueText = cue.substring(textStart + 1);
                cueText = cueText.trim();
                
                String text = cueText.toLowerCase();
                if (!isNonDialogue(text)) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                // Ignore parsing errors
                return false;
            }
        }
        
        /**
         * Expects lowercased text, so all tag checks use lowercase. Empty text, text fully inside
         * () or [], any note symbol, or any listed tag marks the block as non-dialogue, even with
         * words present: "[music plays] hi" is excluded. Text left over is dialogue only if it
         * holds a character other than brackets, parentheses, whitespace, notes, '-', '_' or '*',
         * so "- * -" is excluded.
         */
        private boolean isNonDialogue(String text) {
            if (text == null) {
                return true;
            }
            text = text.trim();
            if (text.isEmpty()) {
                return true;
            }
            if (text.startsWith("(") && text.endsWith(")")) {
                return true;
            }
            if (text.startsWith("[") && text.endsWith("]")) {
                return true;
            }
            if (text.contains("♪")) return true;
            if (text.contains("♫")) return true;
            if (text.contains("[music")) return true;
            if (text.contains("[♪")) return true;
            if (text.contains("[singing")) return true;
            if (text.contains("[instrumental")) return true;
            if (text.contains("[opening")) return true;
            if (text.contains("[credits")) return true;
            if (text.contains("[theme")) return true;
            if (text.contains("[intro")) return true;
            if (text.contains("[title")) return true;
            if (text.contains("( music")) return true;
            if (text.contains("(music")) return true;
            
            // Compiled on every call; a single match of a character outside the excluded set is
            // enough to count the text as dialogue.
            Pattern dialoguePattern = Pattern.compile("[^\\[\\]\\(\\)\\s♪♫\\-\\_\\*]");
            Matcher matcher = dialoguePattern.matcher(text);
            return !matcher.find();
        }
        
        /**
         * Splits on blank lines, checks at most the first 50 blocks, and remembers the start of
         * the first block that has a timing arrow. At the first dialogue block it returns a value
         * whose sign says how to read it. The input must use "\n" line endings, which every fetch
         * method here produces.
         */
        private long parseFirstDialogueTime(String content) {
            if (content == null || content.isEmpty()) return 0;
            
            try {
                String cues[] = content.split("\n\n");
                if (cues.length > 0) {
                    long firstCueStart = 0;
                    boolean firstCueFound = false;
                    
                    for (int i = 0; i < cues.length; i++) {
                        // Caps the scan at 50 blocks; blocks without a timing arrow still count
                        // toward the cap.
                        if (i >= 50) break;
                        String cue = cues[i];
                        if (cue.contains("-->")) {
                            if (!firstCueFound) {
                                firstCueFound = true;
                                firstCueStart = extractStartTime(cue);
                            }
                            
                            if (isDialogueCue(cue)) {
                                Log.d(TAG, "First dialogue at cue " + i + ", firstCueStartMs=" + firstCueStart);
                                
                                // Only the very first block counts as index 0, so a file that
                                // opens with a header block puts its first timed block at index 1
                                // and takes the other branch.
                                if (i == 0) {
                                    Log.d(TAG, "First cue is dialogue - using start time minus 3s");
                                    long skipBeforeDialogue = 3000; 
                                    long skipTarget = firstCueStart - skipBeforeDialogue;
                                    
                                    if (skipTarget < 0) {
                                        skipTarget = 0;
                                    }
                                    Log.d(TAG, "Skip target (dialogue start - 3s): " + skipTarget + "ms");
                                    // Negated to tell setFirstDialogueTime the 3 s margin is
                                    // already applied. Example: a start of 10000 gives -7000. A
                                    // start under 3000 clamps to 0, and -0 is 0, which callers
                                    // read as no result.
                                    return -skipTarget;
                                } else {
                                    Log.d(TAG, "Events before dialogue - using first cue start: " + firstCueStart + "ms");
                                    // Returns the start of the first timed block, not of the
                                    // dialogue block. Example: music at 100000 followed by later
                                    // dialogue gives 100000, and setFirstDialogueTime turns that
                                    // into a target of 90000.
                                    return firstCueStart;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in parseFirstDialogueTime");
            }
            
            return 0;
        }
    }
    
    /**
     * Set the first dialogue timestamp for current movie
     */
    public static void setFirstDialogueTime(long timeMs) {
        // Called from the task under the class lock. A negative value is used as the target
        // directly: -7000 stores 7000 in both fields. A non-negative value gets a margin: 100000
        // gives a target of 90000.
        Log.d(TAG, "setFirstDialogueTime: " + timeMs + "ms");
        
        if (timeMs < 0) {
            firstDialogueMs = -timeMs;
            calculatedSkipTargetMs = firstDialogueMs;
            Log.d(TAG, "Using pre-calculated skip target (first cue is dialogue)");
        } else {
            firstDialogueMs = timeMs;
            calculatedSkipTargetMs = calculateSafeSkipPosition(timeMs);
        }
        
        // Once this is set, loadMovieSubtitleData skips further loads for this movie and
        // checkPosition starts answering.
        dataLoaded = true;
        
        Log.d(TAG, "Calculated skip target: " + calculatedSkipTargetMs + "ms");
    }
    
    /**
     * Check if current position is within skip window
     */
    public static int checkPosition(long positionMs) {
        // Returns 2 to show the button and 0 to hide it. Example with a target of 90000: position
        // 30000 gives 2, while 90000 or later gives 0.
        if (!dataLoaded) {
            return 0;
        }
        
        if (!isMovieMode) {
            return 0;
        }
        // A target of 0 comes from clamping or from a very early first dialogue; in both cases
        // there is no window to skip.
        if (calculatedSkipTargetMs <= 0) {
            return 0; // No first dialogue
        }
        if (positionMs >= calculatedSkipTargetMs) {
            return 0; // Hide button
        }
        return 2; // Show button
    }
    
    /**
     * Get skip target position
     */
    public static long getSkipTargetMs() {
        // Returns the same value as getCalculatedSkipTargetMs; this is the position performSeek is
        // expected to receive.
        return calculatedSkipTargetMs;
    }
    
    /**
     * Get first dialogue timestamp
     */
    public static long getFirstDialogueMs() {
        // For a negative parser result this equals the skip target, not the cue's actual start
        // time.
        return firstDialogueMs;
    }

    
    /**
     * Get calculated skip position
     */
    public static long getCalculatedSkipTargetMs() {
        return calculatedSkipTargetMs;
    }
    
    /**
     * Get button visible state
     */
    public static boolean isButtonVisible() {
        return isButtonVisible;
    }
    
    /**
     * Set button visible state
     */
    public static void setButtonVisible(boolean visible) {
        isButtonVisible = visible;
    }
    
    /**
     * Check if data is loaded
     */
    public static boolean isDataLoaded() {
        return dataLoaded;
    }
    
    /**
     * Check if movie mode is active
     */
    public static boolean isMovieMode() {
        return isMovieMode;
    }
    
    /**
     * Set movie mode
     */
    public static void setMovieMode(boolean isMovie) {
        // Turning this off makes checkPosition return 0 while the loaded data is kept.
        isMovieMode = isMovie;
    }
    
    /**
     * Reset handler
     */
    public static synchronized void reset() {
        // Synchronized with the task's store. Because the key becomes null, any task still running
        // fails its key comparison and its result is discarded. The next load for any movie starts
        // immediately, without the 10-second throttle; viewModel and lastLoadAttempt are left as
        // they are.
        Log.d(TAG, "MovieSkipIntroHandler.reset()");
        dataLoaded = false;
        isButtonVisible = false;
        isMovieMode = false;
        firstDialogueMs = 0;
        calculatedSkipTargetMs = 0;
        currentMovieHash = null;
        subtitleContent = null;
    }
}

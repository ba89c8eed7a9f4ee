package tv.solvinia.mol3.vod.skipseriesoutro;

import android.util.Log;

import kotlinx.coroutines.flow.MutableStateFlow;

import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel;

/**
 * Handles the Outro Skip feature for TV Series.
 * Analyzes subtitles to find the last line of dialogue
 * and calculates when the outro starts (last line + 2s).
 */
public class SeriesSkipOutroHandler {

    // Singleton instance
    private static SeriesSkipOutroHandler instance;

    // State
    private static boolean isSeriesMode = false;
    /**
     * This field is private and never assigned here. isButtonVisible() returns the state that
     * showButton checks, SeriesSkipOutroButtonManager.isButtonVisible.
     */
    private static boolean isButtonVisible = false;
    private static volatile boolean dataLoaded = false;

    // URL and data storage
    public static volatile String currentEpisodeHash = null;

    // Outro timing
    private static long lastDialogueEndMs = 0;  // End of last dialogue line
    /**
     * Example: a last dialogue time of 2,520,000 ms gives an outro start of 2,522,000 ms.
     */
    private static volatile long calculatedOutroStartMs = 0;  // Last dialogue end + 2s
    private static long episodeDurationMs = 0;  // Total episode duration for calculating seek position

    // ViewModel for seeking
    public static PlaybackViewModel viewModel = null;

    // Prevent rapid retries
    private static long lastLoadAttempt = 0;

    /**
     * This is lazy and not synchronized. All state is static, so the instance carries none of it.
     */
    public static SeriesSkipOutroHandler getInstance() {
        if (instance == null) {
            instance = new SeriesSkipOutroHandler();
        }
        return instance;
    }

    /**
     * Sets whether we're in TV Series mode.
     */
    public static void setSeriesMode(boolean seriesMode) {
        isSeriesMode = seriesMode;
    }

    /**
     * Loads subtitle data for a series episode.
     */
    public static synchronized void loadSeriesSubtitleData(String tmdbId, int seasonNumber, int episodeNumber, String episodeHash) {
        Log.d("SERIES_SKIP_OUTRO", "loadSeriesSubtitleData: hash=" + episodeHash);
        // Any load switches series mode on, even after setSeriesMode(false).
        isSeriesMode = true;

        // Check if we're already processing the same episode
        if (currentEpisodeHash != null && currentEpisodeHash.equals(episodeHash)) {
            // For the same hash, a loaded result returns at once. Otherwise a new task starts only
            // when the last attempt is at least 5000 ms old: at 4,999 ms it returns, at 5,000 ms
            // it runs. A task that finds no dialogue never sets dataLoaded, so the same hash
            // retries on later calls.
            if (dataLoaded) {
                return; // Already loaded
            }
            // Data is being processed, but stuck for 5+ seconds - allow retry
            if (System.currentTimeMillis() - lastLoadAttempt < 5000) {
                return; // Too soon to retry yet
            }
        } else if (currentEpisodeHash != null && !currentEpisodeHash.equals(episodeHash)) {
            // Different episode - reset state
            dataLoaded = false;
            // This clears the manager's flag so showButton can post again for the new episode. On
            // the first call currentEpisodeHash is null, so nothing is reset. A null episodeHash
            // counts as a different episode.
            SeriesSkipOutroButtonManager.isButtonVisible = false;
            lastDialogueEndMs = 0;
            calculatedOutroStartMs = 0;
        }

        // The hash and timestamp are set before the thread starts, so the task's hash checks
        // compare against this episode.
        currentEpisodeHash = episodeHash;
        lastLoadAttempt = System.currentTimeMillis();

        SubtitleAnalysisTask task = new SubtitleAnalysisTask(tmdbId, seasonNumber, episodeNumber, episodeHash);
        // Each load gets its own plain thread with no cancellation. Earlier tasks keep running and
        // rely on the hash checks.
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Static inner class for background subtitle analysis.
     */
    public static class SubtitleAnalysisTask implements Runnable {
        private String tmdbId;
        private int seasonNumber;
        private int episodeNumber;
        private String episodeHash;

        public SubtitleAnalysisTask(String tmdbId, int seasonNumber, int episodeNumber, String episodeHash) {
            this.tmdbId = tmdbId;
            this.seasonNumber = seasonNumber;
            this.episodeNumber = episodeNumber;
            this.episodeHash = episodeHash;
        }

        @Override
        public void run() {
            Log.d("SERIES_SKIP_OUTRO", "SubtitleAnalysisTask.run() STARTED");
            // The hash is checked before fetching and again after. Another load may replace
            // currentEpisodeHash during the network calls, so an older task aborts or discards its
            // result.
            if (currentEpisodeHash != null && !currentEpisodeHash.equals(episodeHash)) {
                Log.d("SERIES_SKIP_OUTRO", "Hash mismatch, aborting");
                return;
            }
            Log.d("SERIES_SKIP_OUTRO", "Calling fetchSubtitleFromSUBDL...");
            String srtContent = fetchSubtitleFromSUBDL();
            if (srtContent != null && !srtContent.isEmpty()) {
                // The result is kept only if the episode is still current. A value of 0 or less
                // means no dialogue was found and leaves dataLoaded false.
                if (currentEpisodeHash == null || currentEpisodeHash.equals(episodeHash)) {
                    long lastDialogueEnd = parseLastDialogueTime(srtContent);
                    if (lastDialogueEnd > 0) {
                        synchronized (SeriesSkipOutroHandler.class) {
                            if (currentEpisodeHash == null || currentEpisodeHash.equals(episodeHash)) {
                                setLastDialogueTime(lastDialogueEnd);
                            }
                        }
                    }
                }
            }
        }

        private String fetchSubtitleFromSUBDL() {
            Log.d("SERIES_SKIP_OUTRO", "fetchSubtitleFromSUBDL() STARTED");
            java.net.HttpURLConnection conn = null;
            java.io.BufferedReader in = null;
            try {
                String apiKey = "YOUR_SUBDL_API_KEY";
                String languages = "en";
                // tmdbId is inserted without encoding, so it must already be URL-safe.
                String apiUrl = "https://api.subdl.com/api/v1/subtitles?api_key=" + apiKey
                        + "&languages=" + languages
                        + "&tmdb_id=" + tmdbId
                        + "&season_number=" + seasonNumber
                        + "&episode_number=" + episodeNumber;

                // The key is masked before the URL is logged.
                Log.d("SERIES_SKIP_OUTRO", apiUrl.replace(apiKey, "***"));

                java.net.URL url = new java.net.URL(apiUrl);
                conn = (java.net.HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);

                // Any status other than 200 yields null and no subtitle.
                int responseCode = conn.getResponseCode();
                if (responseCode != java.net.HttpURLConnection.HTTP_OK) {
                    Log.e("SERIES_SKIP_OUTRO", "HTTP Error: " + responseCode);
                    conn.disconnect();
                    return null;
                }

                in = new java.io.BufferedReader(
                        new java.io.InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuilder responseBuilder = new StringBuilder();
                // readLine drops line breaks, which does not matter for JSON between tokens.
                while ((inputLine = in.readLine()) != null) {
                    responseBuilder.append(inputLine);
                }
                in.close();
                conn.disconnect();

                return parseAllSubdlUrls(responseBuilder.toString());

            } catch (Exception e) {
                // Any failure returns null with nothing logged, including 10 s timeouts and I/O
                // errors.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (java.io.IOException ignored) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
                return null;
            }
        }

        /**
         * Parses the SUBDL API JSON response and downloads the subtitles that
         * exactly match the episode, returning the first non-empty one.
         */
        private String parseAllSubdlUrls(String jsonResponse) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(jsonResponse);
                // A missing or non-array "subtitles" throws, and the catch turns that into null.
                org.json.JSONArray subtitles = json.getJSONArray("subtitles");
                int length = subtitles.length();

                if (length == 0) {
                    Log.w("SERIES_SKIP_OUTRO", "No subtitles in API response");
                    return null;
                }

                Log.d("SERIES_SKIP_OUTRO", "Looking for episode " + episodeNumber + " in " + length + " subtitles");

                for (int i = 0; i < length; i++) {
                    org.json.JSONObject subtitle = subtitles.getJSONObject(i);
                    boolean matchesEpisode = false;

                    // Only an exact "episode" value selects an entry. Entries giving only
                    // episode_from/episode_end never set matchesEpisode.
                    if (!subtitle.isNull("episode") && subtitle.getInt("episode") == episodeNumber) {
                        matchesEpisode = true;
                    } else if (!subtitle.isNull("episode_from")) {
                        int epFrom = subtitle.getInt("episode_from");
                        int epEnd = subtitle.optInt("episode_end");
                        if (epEnd == 0) {
                            epEnd = epFrom;
                        }
                        // Don't use range subtitles
                    }

                    if (matchesEpisode) {
                        // "url" is a path appended to the download host. If it is missing,
                        // getString throws, and the catch ends the whole search instead of
                        // skipping this entry.
                        String downloadUrl = "https://dl.subdl.com" + subtitle.getString("url");
                        Log.d("SERIES_SKIP_OUTRO", "Found exact match for episode " + episodeNumber + ": " + downloadUrl);
                        String srtContent = downloadSubtitleFile(downloadUrl);
                        // A failed or empty download moves on to the next matching entry, so the
                        // first non-empty file wins.
                        if (srtContent != null && !srtContent.isEmpty()) {
                            return srtContent;
                        }
                    }
                }

                Log.w("SERIES_SKIP_OUTRO", "No matching subtitle found for this episode");
                return null;

            } catch (Exception e) {
                Log.e("SERIES_SKIP_OUTRO", e.getMessage());
                return null;
            }
        }

        /**
         * Downloads a zipped subtitle file from a URL and returns its first .srt entry.
         */
        private String downloadSubtitleFile(String downloadUrlStr) {
            java.net.HttpURLConnection conn = null;
            java.io.InputStream in = null;
            java.util.zip.ZipInputStream zipIn = null;
            try {
                java.net.URL url = new java.net.URL(downloadUrlStr);
                conn = (java.net.HttpURLConnection) url.openConnection();
                // Downloads allow 30 s each to connect and read, against 10 s for the search call.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);

                in = conn.getInputStream();
                // The body is read as a zip. A body that is not a zip gives no entries or an
                // exception, and both return null.
                zipIn = new java.util.zip.ZipInputStream(in);

                java.util.zip.ZipEntry entry;
                while ((entry = zipIn.getNextEntry()) != null) {
                    // The suffix match is case-sensitive. The first ".srt" entry in the archive is
                    // the one returned.
                    if (entry.getName().endsWith(".srt")) {
                        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = zipIn.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        zipIn.closeEntry();
                        // The text is decoded as UTF-8. Timing lines are ASCII, so they parse
                        // whatever the file's text encoding.
                        String result = baos.toString("UTF-8");
                        zipIn.close();
                        in.close();
                        conn.disconnect();
                        return result;
                    }
                }
                zipIn.close();
                in.close();
                conn.disconnect();
                return null;
            } catch (Exception e) {
                try {
                    if (zipIn != null) {
                        zipIn.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (java.io.IOException ignored) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
                return null;
            }
        }

        /**
         * Parses SRT content and finds the last dialogue time.
         * Only looks at the last 10 minutes (600 seconds) of subtitles.
         * Finds the last cue whose text is dialogue (not a bracketed, music or caption note).
         * Then returns the time when the next subtitle cue STARTS.
         */
        private long parseLastDialogueTime(String srtContent) {
            // Line endings are normalized so that splitting on "\n" works for CRLF and CR files.
            String normalized = srtContent.replace("\r\n", "\n").replace("\r", "\n");
            String[] lines = normalized.split("\n");
            int lineCount = lines.length;
            Log.d("SERIES_SKIP_OUTRO", "parseLastDialogueTime: " + lineCount + " lines, SRT length: " + normalized.length());

            // First pass: find max end time
            long maxEnd = 0;
            for (int i = 0; i < lineCount; i++) {
                String line = lines[i].trim();
                if (line.contains(" --> ") || line.contains("-->")) {
                    // Unparsable lines return -1 and never raise maxEnd. maxEnd is the latest
                    // subtitle end, not the episode duration.
                    long endTime = extractEndTime(line);
                    if (i < 100) {
                        Log.d("SERIES_SKIP_OUTRO", "Line " + i + " TC=[" + line + "] => " + endTime);
                    }
                    if (endTime > maxEnd) {
                        Log.d("SERIES_SKIP_OUTRO", "New max: " + endTime + " at line " + i);
                        maxEnd = endTime;
                    }
                }
            }

            // 10 minutes before the last subtitle = 600000 ms
            long tenMinutesBeforeEnd = maxEnd - (10 * 60 * 1000L);
            // Window example: maxEnd 2,700,000 gives a threshold of 2,100,000 ms. Files spanning
            // under 10 minutes use every cue.
            if (tenMinutesBeforeEnd < 0) {
                tenMinutesBeforeEnd = 0;
            }
            Log.d("SERIES_SKIP_OUTRO", "SRT duration: " + maxEnd + "ms, threshold: " + tenMinutesBeforeEnd + "ms");

            // Track the last dialogue line index
            int lastDialogueLineIndex = -1;

            // Go forward through the cues, considering only the last 10 minutes
            for (int i = 0; i < lineCount; i++) {
                String line = lines[i].trim();
                if ((line.contains(" --> ") || line.contains("-->"))) {
                    // An unparsable start returns -1, which is below the threshold, so that cue is
                    // skipped.
                    long startTime = extractStartTime(line);

                    // Only consider subtitles in the last 10 minutes
                    if (startTime < tenMinutesBeforeEnd) {
                        continue;
                    }

                    // Collect all text lines for this subtitle
                    StringBuilder textBuilder = new StringBuilder();
                    // Text runs until a blank line or a line that parses as an integer. That
                    // integer is the next cue's number when the blank line is missing. A spoken
                    // line made only of digits also ends the text.
                    int j = i + 1;
                    while (j < lineCount) {
                        String textLine = lines[j].trim();
                        if (textLine.isEmpty()) {
                            break;
                        }
                        // Check if it's a number only (sequence)
                        try {
                            Integer.parseInt(textLine);
                            break;
                        } catch (NumberFormatException e) {
                            // Not a number, so it's text
                        }
                        textBuilder.append(textLine).append(" ");
                        j++;
                    }

                    String fullText = textBuilder.toString().trim();
                    boolean isDialogue = isDialogueCue(fullText);

                    if (isDialogue) {
                        // Later matches overwrite this, so it ends as the last dialogue cue in
                        // file order, not in time order.
                        lastDialogueLineIndex = i;
                    }
                }
            }

            // Find the start time of the next subtitle after the last dialogue
            if (lastDialogueLineIndex >= 0) {
                for (int i = lastDialogueLineIndex + 1; i < lineCount; i++) {
                    String line = lines[i].trim();
                    // Only the spaced " --> " form counts here, so a next cue written as "-->" is
                    // passed over. The next cue may be non-dialogue such as "[MUSIC]". Example:
                    // last dialogue ends 00:42:12,500 and the next cue starts 00:42:15,000, giving
                    // 2,535,000 ms and an outro start of 2,537,000 ms.
                    if (line.contains(" --> ")) {
                        long startTime = extractStartTime(line);
                        Log.d("SERIES_SKIP_OUTRO", "Last dialogue found, next subtitle starts at: " + startTime + "ms");
                        return startTime;
                    }
                }
                // If no next subtitle, use last dialogue's end
                long lastDialogueEnd = extractEndTime(lines[lastDialogueLineIndex].trim());
                Log.d("SERIES_SKIP_OUTRO", "Last dialogue end time (no next sub): " + lastDialogueEnd + "ms");
                return lastDialogueEnd;
            }

            Log.w("SERIES_SKIP_OUTRO", "No dialogue found in last 10 minutes");
            // 0 means nothing was found. The caller ignores values of 0 or less.
            return 0;
        }

        /**
         * Checks if subtitle text content represents dialogue:
         * non-empty text that is not a non-dialogue element.
         */
        private boolean isDialogueCue(String text) {
            if (text == null) {
                return false;
            }
            String trimmed = text.trim();
            if (trimmed.length() == 0) {
                return false;
            }

            // Skip if it's a non-dialogue element
            return !isNonDialogue(trimmed);
        }

        /**
         * Checks if text content is not a dialogue cue.
         */
        private boolean isNonDialogue(String text) {
            // Uppercasing makes every keyword check case-insensitive.
            String upper = text.toUpperCase();

            // Check if it's ONLY a non-dialogue element
            // Case 1: Bracket only (e.g., "[MUSIC]", "[LAUGHING]")
            if (upper.contains("[") && upper.contains("]")) {
                // The non-greedy pattern removes each [...] group. "[MUSIC] Hello" leaves "HELLO",
                // so it stays dialogue.
                String withoutBraces = upper.replaceAll("\\[.*?\\]", "").trim();
                if (withoutBraces.isEmpty()) {
                    return true;
                }
            }

            // Case 2: Parentheses only (non-speaker) (e.g., "(LAUGHING)", "(MUSIC)")
            if (upper.contains("(") && upper.contains(")")) {
                String withoutParens = upper.replaceAll("\\(.*?\\)", "").trim();
                if (withoutParens.isEmpty()) {
                    return true;
                }
            }

            // Case 3: Music symbols only
            if (upper.contains("♪")) {
                // A line with ♪ plus lyrics still counts as dialogue.
                String withoutMusic = upper.replace("♪", "").trim();
                if (withoutMusic.isEmpty()) {
                    return true;
                }
            }

            // Case 4: Common non-dialogue keywords (exact matches or standalone)
            if (upper.contains("SUBTITLE") ||
                upper.contains("CAPTION") ||
                upper.contains("SYNC") ||
                upper.equals("THE END") ||
                upper.equals("CREDITS")) {
                // These are substring matches, so a spoken line containing "SYNC" or "CAPTION"
                // anywhere counts as non-dialogue. "THE END" and "CREDITS" match only as the whole text.
                return true;
            }

            // NOT non-dialogue
            return false;
        }

        /**
         * Extracts the start time from a SRT timing line like "00:00:01,000 --> 00:00:02,000".
         */
        private long extractStartTime(String timingLine) {
            // The spaced form is tried first, then bare "-->" for files without spaces.
            String[] parts = timingLine.split(" --> ");
            if (parts.length < 2) {
                parts = timingLine.split("-->");
                if (parts.length < 2) {
                    return -1;
                }
            }

            String startTime = parts[0].trim();
            String[] timeParts = startTime.split(":");
            if (timeParts.length < 3) {
                return -1;
            }

            try {
                // The format expected is HH:MM:SS,mmm. A dot separator ("00:00:01.500") fails on
                // the seconds and returns -1. Example: 01:02:03,450 gives 3,600,000 + 120,000 +
                // 3,000 + 450 = 3,723,450.
                long hours = Integer.parseInt(timeParts[0]);
                long minutes = Integer.parseInt(timeParts[1]);
                String[] secParts = timeParts[2].split(",");
                long seconds = Integer.parseInt(secParts[0]);
                long milliseconds = secParts.length > 1 ? Integer.parseInt(secParts[1]) : 0;

                return hours * 3600000L + minutes * 60000L + seconds * 1000L + milliseconds;
            } catch (Exception e) {
                return -1;
            }
        }

        /**
         * Extracts the end time from a SRT timing line like "00:00:01,000 --> 00:00:02,000".
         */
        private long extractEndTime(String timingLine) {
            String[] parts = timingLine.split(" --> ");
            if (parts.length < 2) {
                parts = timingLine.split("-->");
                if (parts.length < 2) {
                    return -1;
                }
            }

            // Any text after the time, such as position tags, makes the millisecond parse fail and
            // returns -1.
            String endTime = parts[1].trim();
            String[] timeParts = endTime.split(":");
            if (timeParts.length < 3) {
                return -1;
            }

            try {
                long hours = Integer.parseInt(timeParts[0]);
                long minutes = Integer.parseInt(timeParts[1]);
                String[] secParts = timeParts[2].split(",");
                long seconds = Integer.parseInt(secParts[0]);
                long milliseconds = secParts.length > 1 ? Integer.parseInt(secParts[1]) : 0;

                return hours * 3600000L + minutes * 60000L + seconds * 1000L + milliseconds;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    /**
     * Sets the last dialogue end time and calculates outro start.
     */
    public static synchronized void setLastDialogueTime(long dialogueEndMs) {
        Log.d("SERIES_SKIP_OUTRO", "setLastDialogueTime: " + dialogueEndMs + "ms");
        lastDialogueEndMs = dialogueEndMs;
        calculatedOutroStartMs = dialogueEndMs + 2000; // +2 seconds

        // dataLoaded becomes true only here, and the caller passes only positive times.
        dataLoaded = true;

        Log.d("SERIES_SKIP_OUTRO", "Calculated outro start: " + calculatedOutroStartMs + "ms");
    }

    /**
     * Checks if current position is at outro location.
     */
    public static int checkPosition(long currentPositionMs, long durationMs) {
        if (!dataLoaded || !isSeriesMode) {
            return 0;
        }

        if (calculatedOutroStartMs <= 0) {
            return 0;
        }

        // The result stays 3 for every position past the outro start. The manager's flag keeps
        // repeated results from posting the button again.
        if (currentPositionMs >= calculatedOutroStartMs) {
            return 3;
        }

        return 0;
    }

    /**
     * Stores the total episode duration for seek calculation.
     */
    public static void setEpisodeDuration(long durationMs) {
        episodeDurationMs = durationMs;
    }

    /**
     * Sets the ViewModel reference for seeking.
     */
    public static void setViewModel(PlaybackViewModel viewModelParam) {
        viewModel = viewModelParam;
    }

    /**
     * True if data is loaded and ready to check positions.
     */
    public static boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * True if the skip outro button is currently visible.
     */
    public static boolean isButtonVisible() {
        return SeriesSkipOutroButtonManager.isButtonVisible;
    }

    /**
     * True if in TV Series mode.
     */
    public static boolean isSeriesMode() {
        return isSeriesMode;
    }

    /**
     * Gets the calculated outro start time in ms.
     */
    public static long getOutroStartMs() {
        return calculatedOutroStartMs;
    }

    /**
     * Triggers the next episode to start.
     * Sets the autoNextTriggered flag, then updates the ViewModel's StateFlow.
     */
    public static void triggerNextEpisode() {
        Log.d("SERIES_SKIP_OUTRO", "Triggering next episode...");
        if (viewModel != null) {
            // Set the static autoNextTriggered flag
            PlaybackViewModel.autoNextTriggered = true;

            // Set the StateFlow to trigger navigation
            MutableStateFlow<PlaybackViewModel.UiPlaybackState> stateFlow = viewModel.uiPlaybackState;
            if (stateFlow != null) {
                stateFlow.setValue(PlaybackViewModel.UiPlaybackState.Ended.INSTANCE);
                Log.d("SERIES_SKIP_OUTRO", "Next episode triggered successfully!");
                // The button is hidden only after the flow update. When the view model or flow is
                // null, it stays visible.
                SeriesSkipOutroButtonManager.hideButton();
            } else {
                Log.w("SERIES_SKIP_OUTRO", "Cannot trigger next - StateFlow is null");
            }
        } else {
            Log.w("SERIES_SKIP_OUTRO", "Cannot trigger next - ViewModel is null");
        }
    }

    /**
     * Performs the seek to episode end minus 5 seconds.
     */
    public static void performSeek() {
        if (viewModel == null) {
            Log.w("SERIES_SKIP_OUTRO", "Cannot seek - ViewModel is null");
            return;
        }
        // This depends on setEpisodeDuration having been called, since 0 means the duration is not
        // set.
        if (episodeDurationMs > 0) {
            // Example: 2,700,000 gives a target of 2,695,000. A duration under 5 s clamps to 0.
            long targetPosition = episodeDurationMs - 5000; // 5 seconds before end
            if (targetPosition < 0) {
                targetPosition = 0;
            }
            Log.d("SERIES_SKIP_OUTRO", "performSeek called with position: " + targetPosition);
            viewModel.handlePendingSeeking(targetPosition);
            Log.d("SERIES_SKIP_OUTRO", "Series skip outro seek completed successfully!");
            SeriesSkipOutroButtonManager.hideButton();
        } else {
            Log.w("SERIES_SKIP_OUTRO", "Cannot seek - duration not set");
        }
    }
}

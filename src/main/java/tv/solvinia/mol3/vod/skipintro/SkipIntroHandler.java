/*
 * Keeps process-wide static state for intro skipping in the episode now playing. loadIntroData
 * records which episode is wanted and starts a LoadTask thread. That thread asks TMDB for the
 * show's IMDB id, then asks IntroDB for that season and episode, and stores the intro range
 * through setIntroTimestamps only if the same episode is still wanted. checkPosition reports
 * whether a playback position lies inside that range, and performSeek moves the controller of the
 * view model given to setViewModel. reset clears the episode identity and all timestamps.
 */
package tv.solvinia.mol3.vod.skipintro;

import android.util.Log;

import tv.solvinia.mol3.vod.player.controller.PlaybackController;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel;

public class SkipIntroHandler {
   /**
    * Only read and written through setButtonVisible and isButtonVisible; nothing in this class
    * derives it from checkPosition.
    */
   private static boolean isButtonVisible = false;
   private static SkipIntroHandler instance;
   public static PlaybackViewModel viewModel;
   /**
    * Volatile because setIntroTimestamps writes it on the loading thread, while checkPosition
    * reads it with no lock.
    */
   private static volatile boolean dataLoaded = false;
   private static long introStartMs = 0;
   private static long introEndMs = 0;
   private static long creditsStartMs = 0;
   private static long creditsEndMs = 0;
   /**
    * 0 means nothing to skip and 1 means inside the intro; checkPosition sets it, and performSeek,
    * loadIntroData and reset clear it.
    */
   private static int currentSkipType = 0;

   /**
    * The range is half-open. With intro 5000..65000, position 30000 returns 1 and position 65000
    * returns 0. An introEndMs of 0 always returns 0, and the credits fields are never consulted.
    */
   public static int checkPosition(long positionMs) {
      if (!dataLoaded) {
         return 0;
      }

      // Inside the intro period; the skip target is introEndMs
      if (introEndMs > 0 && positionMs >= introStartMs && positionMs < introEndMs) {
         currentSkipType = 1;
         return 1;
      }

      return 0;
   }

   /**
    * Together with the three ids below, this marks the request in flight; it drives the 10 second
    * throttle and lets parseResponse drop answers for an episode no longer wanted.
    */
   private static long lastLoadAttempt = 0;
   private static int currentTmdbId = 0;
   private static int currentSeason = 0;
   private static int currentEpisode = 0;

   public static int getCurrentSkipType() {
      return currentSkipType;
   }

   public static long getSkipTargetMs() {
      return introEndMs;
   }

   /**
    * Lazy and unsynchronized; the instance holds no state of its own, since every field is static.
    */
   public static SkipIntroHandler getInstance() {
      SkipIntroHandler handler = instance;
      if (handler == null) {
         handler = new SkipIntroHandler();
         instance = handler;
      }

      return handler;
   }

   public static long getIntroEndMs() {
      return introEndMs;
   }

   public static boolean isButtonVisible() {
      return isButtonVisible;
   }

   public static boolean isDataLoaded() {
      return dataLoaded;
   }

   /**
    * A different episode always starts a load. For the same episode that has not loaded, a retry 4
    * s after the last attempt returns early, while one 12 s later starts a new thread. Clearing
    * dataLoaded hides the old introStartMs and introEndMs from checkPosition until new data
    * arrives.
    */
   public static synchronized void loadIntroData(int tmdbId, int season, int episode) {
      Log.d("NOUS_SERIES", "loadIntroData: tmdbId=" + tmdbId + ", S" + season + "E" + episode);

      // Same episode: skip if already loaded or attempted within the last 10 seconds
      if (currentTmdbId == tmdbId && currentSeason == season && currentEpisode == episode) {
         if (dataLoaded) {
            return;
         }

         if (System.currentTimeMillis() - lastLoadAttempt < 10000L) {
            return;
         }
      }

      currentTmdbId = tmdbId;
      currentSeason = season;
      currentEpisode = episode;
      lastLoadAttempt = System.currentTimeMillis();
      dataLoaded = false;
      currentSkipType = 0;

      // An earlier thread is not cancelled; its result is discarded by the identity check in
      // parseResponse.
      LoadTask task = new LoadTask(tmdbId, season, episode);
      new Thread(task).start();
   }

   /** Seek the player to the given position */
   public static void performSeek(long positionMs) {
      Log.d("SkipIntroUI", "performSeek called with position: " + positionMs);
      // Copied to a local so a concurrent setViewModel cannot change it between the null check and
      // the use.
      PlaybackViewModel vm = viewModel;
      if (vm != null) {
         Object player = vm.getController().getValue();
         if (player != null) {
            ((PlaybackController) player).seekTo(positionMs);
            Log.d("SkipIntroUI", "Seek completed successfully!");
            // After seeking to introEndMs, the next checkPosition returns 0, because the end is
            // exclusive.
            currentSkipType = 0;
         } else {
            Log.e("SkipIntroUI", "Cannot seek: Player is null");
         }
      } else {
         Log.e("SkipIntroUI", "Cannot seek: ViewModel is null");
      }
   }

   /**
    * lastLoadAttempt and viewModel are left as they are; with the ids back at 0, the next
    * loadIntroData for a real episode is not throttled.
    */
   public static synchronized void reset() {
      Log.d("NOUS_SERIES", "SkipIntroHandler.reset()");
      dataLoaded = false;
      isButtonVisible = false;
      introStartMs = 0;
      introEndMs = 0;
      creditsStartMs = 0;
      creditsEndMs = 0;
      currentTmdbId = 0;
      currentSeason = 0;
      currentEpisode = 0;
      currentSkipType = 0;
   }

   public static void setButtonVisible(boolean visible) {
      isButtonVisible = visible;
   }

   /** Set credits timestamps */
   public static void setCreditsTimestamps(long startMs, long endMs) {
      Log.d("NOUS_SERIES", "setCreditsTimestamps: start=" + startMs + ", end=" + endMs);
      creditsStartMs = startMs;
      creditsEndMs = endMs;
   }

   /** Set intro timestamps and mark the data as loaded */
   public static synchronized void setIntroTimestamps(long startMs, long endMs) {
      Log.d("NOUS_SERIES", "setIntroTimestamps: start=" + startMs + ", end=" + endMs);
      introStartMs = startMs;
      introEndMs = endMs;
      dataLoaded = true;
   }

   public static void setViewModel(PlaybackViewModel viewModel) {
      SkipIntroHandler.viewModel = viewModel;
   }

   public static class LoadTask implements Runnable {
      private int episode;
      private int season;
      private int tmdbId;

      public LoadTask(int tmdbId, int season, int episode) {
         this.tmdbId = tmdbId;
         this.season = season;
         this.episode = episode;
      }

      /**
       * Returns the imdb_id string, or null on a non-200 status or any exception. optString yields
       * an empty string when the key is absent, and run rejects that too.
       */
      private String fetchImdbId(int tmdbId) {
         try {
            String urlStr =
                    "https://api.themoviedb.org/3/tv/"
                            + tmdbId
                            + "/external_ids?api_key=YOUR_TMDB_API_KEY";
            Log.d(
                    "NOUS_SERIES",
                    "Fetching IMDB ID from TMDB: "
                            + "https://api.themoviedb.org/3/tv/"
                            + tmdbId
                            + "/external_ids");

            HttpURLConnection con = (HttpURLConnection) new URL(urlStr).openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);

            // This call sends the request; the timeouts above cap the connect and the read at 10 s
            // each.
            int code = con.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
               InputStream in = con.getInputStream();
               BufferedReader reader = new BufferedReader(new InputStreamReader(in));
               StringBuilder sb = new StringBuilder();
               String line;
               try {
                  while ((line = reader.readLine()) != null) {
                     sb.append(line);
                  }
               } finally {
                  reader.close();
                  in.close();
                  con.disconnect();
               }

               JSONObject json = new JSONObject(sb.toString());
               String imdbId = json.optString("imdb_id");
               Log.d("NOUS_SERIES", "Got IMDB ID: " + imdbId);
               return imdbId;
            } else {
               con.disconnect();
               Log.e("NOUS_SERIES", "Failed to get IMDB ID from TMDB");
               return null;
            }
         } catch (Exception e) {
            Log.e("NOUS_SERIES", "Error fetching IMDB ID: " + e.getMessage());
            return null;
         }
      }

      /**
       * Only the presence of start_ms is checked. A missing end_ms becomes 0 through optLong, so
       * checkPosition never matches that episode.
       */
      private void parseResponse(String json) {
         try {
            JSONObject object = new JSONObject(json);

            if (object.has("start_ms")) {
               long startMs = object.optLong("start_ms");
               long endMs = object.optLong("end_ms");

               Log.d(
                       "NOUS_SERIES",
                       "IntroDB INTRO from API: startMs=" + startMs + ", endMs=" + endMs);

               // Same monitor as the synchronized static methods, so a loadIntroData switching
               // episode cannot interleave between the comparison and the store.
               synchronized (SkipIntroHandler.class) {
                  if (currentTmdbId == tmdbId
                          && currentSeason == season
                          && currentEpisode == episode) {
                     SkipIntroHandler.setIntroTimestamps(startMs, endMs);
                  }
               }

               // IntroDB API doesn't provide credits timestamps in the response
               // Only intro timestamps are available
               Log.d(
                       "NOUS_SERIES",
                       "Note: IntroDB API only provides intro timestamps, no credits data");
            } else {
               Log.d("NOUS_SERIES", "IntroDB: No start_ms in response - no intro data");
            }
         } catch (Exception e) {
            Log.e("NOUS_SERIES", "IntroDB parse error: " + e.getMessage());
         }
      }

      @Override
      public void run() {
         Log.d(
                 "NOUS_SERIES",
                 "LoadTask.run() starting - Step 1: Get IMDB ID from TMDB");

         try {
            // Step 1: Get IMDB ID from TMDB
            String imdbId = fetchImdbId(tmdbId);
            // An empty id would build an IntroDB URL with no imdb_id value, so it is rejected
            // along with null.
            if (imdbId == null || imdbId.isEmpty()) {
               Log.e("NOUS_SERIES", "Could not get IMDB ID - cannot query IntroDB");
               return;
            }

            // Step 2: Query IntroDB with IMDB ID
            String urlStr =
                    "https://api.introdb.app/intro?imdb_id="
                            + imdbId
                            + "&season="
                            + season
                            + "&episode="
                            + episode;

            Log.d("NOUS_SERIES", "IntroDB API URL: " + urlStr);

            URL url = new URL(urlStr);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Accept", "application/json");
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);

            int responseCode = con.getResponseCode();
            Log.d("NOUS_SERIES", "IntroDB response code: " + responseCode);

            // Any non-200 response means no intro data
            if (responseCode != HttpURLConnection.HTTP_OK) {
               Log.d("NOUS_SERIES", "IntroDB: No intro data found for this episode (404)");
               con.disconnect();
               return;
            }

            InputStream in = con.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;

            try {
               while ((line = reader.readLine()) != null) {
                  sb.append(line);
               }
            } finally {
               reader.close();
               con.disconnect();
            }

            String jsonStr = sb.toString();
            Log.d("NOUS_SERIES", "IntroDB response: " + jsonStr);

            // Exceptions thrown while reading are caught below, and then no timestamps are stored.
            parseResponse(jsonStr);
         } catch (Exception e) {
            Log.e("NOUS_SERIES", "IntroDB error: " + e.getMessage());
         }
      }
   }
}

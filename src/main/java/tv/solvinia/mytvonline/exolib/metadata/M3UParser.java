package tv.solvinia.mytvonline.exolib.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an M3U / M3U8 playlist: "#KEY:VALUE" header lines into headers (key with its '#'), and
 * each "#EXTINF:seconds," line with the uri line after it into playlistItems. Relative item uris
 * are prefixed with the base path given to the constructor.
 */
public class M3UParser {
    public static final String EXTM3U = "#EXTM3U";
    public static final String EXTINF = "#EXTINF";

    public static class PlaylistItem {
        public final String itemUrl;
        /** Seconds. */
        public final double itemDuration;

        public PlaylistItem(String itemUrl, double itemDuration) {
            this.itemUrl = itemUrl;
            this.itemDuration = itemDuration;
        }
    }

    public static class Playlist {
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final List<PlaylistItem> playlistItems = new ArrayList<>();
    }

    private final String basePath;

    public M3UParser() {
        this("");
    }

    public M3UParser(String basePath) {
        this.basePath = basePath == null ? "" : basePath;
    }

    /**
     * Reads the whole stream (left open). Throws NumberFormatException for an #EXTINF duration that
     * is not a number.
     */
    public Playlist parseFile(InputStream inputStream) throws IOException {
        Playlist playlist = new Playlist();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String line;
        double pendingDuration = -1;
        boolean pendingItem = false;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.equals(EXTM3U)) {
                continue;
            }
            if (line.startsWith(EXTINF + ":")) {
                String value = line.substring(EXTINF.length() + 1);
                int comma = value.indexOf(',');
                pendingDuration = Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
                pendingItem = true;
            } else if (line.startsWith("#")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    playlist.headers.put(line.substring(0, colon), line.substring(colon + 1));
                } else {
                    playlist.headers.put(line, "");
                }
            } else if (pendingItem) {
                playlist.playlistItems.add(new PlaylistItem(resolve(line), pendingDuration));
                pendingItem = false;
            }
        }
        return playlist;
    }

    private String resolve(String url) {
        if (url.startsWith("/") || url.contains("://")) {
            return url;
        }
        return basePath + url;
    }
}

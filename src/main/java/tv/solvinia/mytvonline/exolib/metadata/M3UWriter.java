package tv.solvinia.mytvonline.exolib.metadata;

import android.content.ContentValues;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Writes an M3U8 playlist: "#EXTM3U", the headers ("#KEY:VALUE", in the order first added), then
 * one "#EXTINF:seconds," and uri line pair per item. Either a playlist file in a folder, rewritten
 * whole on each writeUpdate (a resumed one starts from what the file holds), or a stream that each
 * writeUpdate writes the playlist to.
 */
public class M3UWriter {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<String> itemUrls = new ArrayList<>();
    private final List<Long> itemDurationsMs = new ArrayList<>();
    private final File file;
    private final OutputStream outputStream;

    /**
     * @param directory folder of the playlist
     * @param fileName playlist file name, or null for "folder name.m3u8"
     * @param headers headers to write (keys with their '#')
     * @param create true to start an empty playlist, false to continue the one in the file
     */
    public M3UWriter(String directory, String fileName, ContentValues headers, boolean create) throws IOException {
        File folder = new File(directory);
        this.file = new File(folder, fileName != null ? fileName : folder.getName() + ".m3u8");
        this.outputStream = null;
        if (!create && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                M3UParser.Playlist playlist = new M3UParser().parseFile(in);
                this.headers.putAll(playlist.headers);
                this.headers.remove("#EXT-X-ENDLIST");
                for (M3UParser.PlaylistItem item : playlist.playlistItems) {
                    itemUrls.add(item.itemUrl);
                    itemDurationsMs.add(Math.round(item.itemDuration * 1000));
                }
            }
        }
        putAll(headers);
    }

    public M3UWriter(OutputStream outputStream, ContentValues headers) {
        this.file = null;
        this.outputStream = outputStream;
        putAll(headers);
    }

    private void putAll(ContentValues values) {
        if (values == null) return;
        for (String key : values.keySet()) {
            Object value = values.get(key);
            headers.put(key, value == null ? "" : value.toString());
        }
    }

    public synchronized void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /** Lists one item; its duration is given in milliseconds. */
    public synchronized void add(String url, long durationMs) {
        itemUrls.add(url);
        itemDurationsMs.add(durationMs);
    }

    /** Uri of the last item, or null for an empty playlist. */
    public synchronized String getLastItem() {
        return itemUrls.isEmpty() ? null : itemUrls.get(itemUrls.size() - 1);
    }

    /** Starts the playlist file with its first item, not yet recorded (duration 0). */
    public synchronized void createEmptyFile(String firstItem) throws IOException {
        add(firstItem, 0);
        writeUpdate();
    }

    public void writeUpdate() throws IOException {
        writeUpdate(false);
    }

    /** Writes the playlist; endList closes it with #EXT-X-ENDLIST. */
    public synchronized void writeUpdate(boolean endList) throws IOException {
        if (outputStream != null) {
            Writer writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
            write(writer, endList);
            writer.flush();
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        File temp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            write(writer, endList);
        }
        if (!temp.renameTo(file)) {
            throw new IOException("Cannot write " + file);
        }
    }

    private void write(Writer writer, boolean endList) throws IOException {
        writer.write(M3UParser.EXTM3U + "\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            writer.write(header.getValue().isEmpty() ? header.getKey() : header.getKey() + ":" + header.getValue());
            writer.write('\n');
        }
        for (int i = 0; i < itemUrls.size(); i++) {
            writer.write(String.format(Locale.ENGLISH, "%s:%.3f,\n%s\n", M3UParser.EXTINF,
                    itemDurationsMs.get(i) / 1000.0, itemUrls.get(i)));
        }
        if (endList) {
            writer.write("#EXT-X-ENDLIST\n");
        }
    }
}

/*
 * put collects header values. update reads every line of the file, rewrites the first line whose
 * key matches a pending key, and inserts the remaining pairs before the first #EXTINF line, or at
 * the end if there is none. The result is written to a ".tmp" sibling that is then renamed over
 * the file. A repeated put keeps the last value in its first position.
 */
package tv.solvinia.mytvonline.exolib.metadata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets header values ("#KEY:VALUE") in an existing playlist file, leaving every other line as it
 * is: a header already there is replaced in place, a new one goes before the first item.
 */
public class M3UUpdater {
    private final File file;
    /**
     * Keys must match the file's text exactly, including the '#'. Insertion order sets the order
     * of the added lines.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public M3UUpdater(String path) {
        this.file = new File(path);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** Rewrites the file; true when written. */
    public boolean update() throws IOException {
        if (!file.isFile()) {
            // A missing file is an error; no new playlist is created.
            throw new FileNotFoundException(file.getPath());
        }
        List<String> lines = new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        // Works on a copy, so values stays for a later update. A key is removed when used, so only
        // its first matching line is replaced.
        Map<String, String> pending = new LinkedHashMap<>(values);
        int firstItem = -1;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.startsWith(M3UParser.EXTINF) && firstItem < 0) {
                firstItem = i;
            }
            int colon = line.indexOf(':');
            // The key is the text before the first colon, or the whole line when none follows the
            // first character: "#EXT-X-VERSION:3" gives "#EXT-X-VERSION".
            String key = colon > 0 ? line.substring(0, colon) : line;
            if (pending.containsKey(key)) {
                lines.set(i, key + ":" + pending.remove(key));
            }
        }
        if (firstItem < 0) {
            firstItem = lines.size();
        }
        List<String> added = new ArrayList<>();
        for (Map.Entry<String, String> entry : pending.entrySet()) {
            added.add(entry.getKey() + ":" + entry.getValue());
        }
        lines.addAll(firstItem, added);
        File temp = new File(file.getPath() + ".tmp");
        Files.write(temp.toPath(), lines, StandardCharsets.UTF_8);
        // A failed rename is returned as false, not thrown, and the ".tmp" file stays.
        return temp.renameTo(file);
    }
}

/*
 * Writes small M3U8 files into a TemporaryFolder and runs M3UWriter, M3UUpdater and M3UParser over
 * them. The tests check that a writer given a folder resumes or restarts the playlist named after
 * that folder, that the updater changes header lines while leaving items alone, and that a
 * non-numeric #EXTINF duration makes the parser throw. Each result is read back through the same
 * parse helper.
 */
package tv.solvinia.mytvonline.exolib.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class M3UPlaylistTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Opens the file, parses it, and closes the stream through try-with-resources, even when
     * parseFile throws.
     */
    private static M3UParser.Playlist parse(M3UParser parser, File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            return parser.parseFile(in);
        }
    }

    @Test
    public void resumedRecordingPlaylistKeepsItemsAndHeaders() throws Exception {
        File folder = temp.newFolder("News");
        File playlistFile = new File(folder, "News.m3u8");
        Files.write(playlistFile.toPath(), ("#EXTM3U\n#EXTGRP:News 24\n#EXTINF:6.000,\nRecord_1.ts\n"
                + "#EXTINF:4.500,\nRecord_2.ts\n").getBytes(StandardCharsets.UTF_8));

        // Given the folder path, the writer reads the existing News.m3u8 and reports its last
        // item. The final false keeps the existing items, where the next test passes true to start
        // over.
        M3UWriter writer = new M3UWriter(folder.getPath(), null, new ContentValues(), false);
        assertEquals("Record_2.ts", writer.getLastItem());
        // 2250 is read as milliseconds: the parsed durations 6 + 4.5 + 2.25 sum to the 12.75
        // seconds asserted below.
        writer.add("Record_3.ts", 2250);
        writer.writeUpdate();

        // A parser given the folder path with a trailing separator resolves item names to full
        // paths, as the check on Record_3.ts shows. The parser with no argument, used in the other
        // tests, returns the names as written.
        M3UParser.Playlist playlist = parse(new M3UParser(folder.getPath() + File.separator), playlistFile);
        assertEquals("News 24", playlist.headers.get("#EXTGRP"));
        assertEquals(3, playlist.playlistItems.size());
        assertEquals(new File(folder, "Record_3.ts").getPath(), playlist.playlistItems.get(2).itemUrl);
        double total = 0;
        for (M3UParser.PlaylistItem item : playlist.playlistItems) total += item.itemDuration;
        assertEquals(12.75, total, 1e-9);
    }

    @Test
    public void newPlaylistStartsEmptyWithGivenHeaders() throws Exception {
        File folder = temp.newFolder("Film");
        Files.write(new File(folder, "Film.m3u8").toPath(), "#EXTM3U\n#EXTINF:6,\nold.ts\n".getBytes(StandardCharsets.UTF_8));
        ContentValues headers = new ContentValues();
        headers.put("#EXTGRP", "Film");

        // true starts a new playlist: old.ts is dropped, and the headers come from the
        // ContentValues given.
        M3UWriter writer = new M3UWriter(folder.getPath(), null, headers, true);
        // Creating the empty file with its first item leaves exactly that item in the playlist.
        writer.createEmptyFile("Record_1.ts");

        M3UParser.Playlist playlist = parse(new M3UParser(), new File(folder, "Film.m3u8"));
        assertEquals(1, playlist.playlistItems.size());
        assertEquals("Record_1.ts", playlist.playlistItems.get(0).itemUrl);
        assertEquals("Film", playlist.headers.get("#EXTGRP"));
    }

    @Test
    public void updaterReplacesAndAddsHeadersOnly() throws Exception {
        File file = temp.newFile("a.m3u8");
        Files.write(file.toPath(), "#EXTM3U\n#EXT-PLAYBACK-POSITION:10\n#EXTINF:6.0,\nRecord_1.ts\n".getBytes(StandardCharsets.UTF_8));

        M3UUpdater updater = new M3UUpdater(file.getPath());
        // One header already in the file is replaced, and one the file lacks is added.
        updater.put("#EXT-PLAYBACK-POSITION", "5000");
        updater.put("#EXT-PLAYBACK-TIME", "1700000000");
        // update reports success with true.
        assertTrue(updater.update());

        M3UParser.Playlist playlist = parse(new M3UParser(), file);
        assertEquals("5000", playlist.headers.get("#EXT-PLAYBACK-POSITION"));
        assertEquals("1700000000", playlist.headers.get("#EXT-PLAYBACK-TIME"));
        assertEquals(1, playlist.playlistItems.size());
        // The existing item's duration is left at 6.0.
        assertEquals(6.0, playlist.playlistItems.get(0).itemDuration, 0);
    }

    /**
     * The NumberFormatException from the "abc" duration propagates out of parseFile unwrapped.
     */
    @Test(expected = NumberFormatException.class)
    public void badDurationIsRejected() throws Exception {
        File file = temp.newFile("b.m3u8");
        Files.write(file.toPath(), "#EXTM3U\n#EXTINF:abc,\nx.ts\n".getBytes(StandardCharsets.UTF_8));
        parse(new M3UParser(), file);
    }
}

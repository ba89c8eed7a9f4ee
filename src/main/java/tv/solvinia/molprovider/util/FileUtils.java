/*
 * Gathers static helpers for reading and copying files, splitting and deduplicating JSON text,
 * cleaning file names and unpacking a downloaded guide archive. `uncompressFile` ties into
 * `FileUncompress`: a gzip name is inflated and renamed to a fixed `download_epg.xml` in the same
 * folder, any other name is treated as a zip and the first `.xml` found in the folder is returned.
 * Most helpers report failure by returning null or false and logging, rather than throwing.
 */
package tv.solvinia.molprovider.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Reads the whole file as text in chunks of `length` characters, using the platform default
     * charset; returns null if the file is missing or reading fails.
     */
    public static String readFile(String fullPath, int length) {
        try (FileInputStream fis = new FileInputStream(fullPath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
            StringBuilder buffer = new StringBuilder();
            char[] cbuf = new char[length];
            int readCon = 0;

            // A short read appends only the characters actually filled, so stale data left in
            // `cbuf` from an earlier chunk is never copied.
            while ((readCon = reader.read(cbuf)) != -1) {
                if (readCon == length) {
                    buffer.append(cbuf);
                } else {
                    for (int i = 0; i < readCon; i++) {
                        buffer.append(cbuf[i]);
                    }
                }
            }
            fis.close();
            reader.close();

            return buffer.toString();

        } catch (FileNotFoundException e) {
            Log.v(TAG, "FileNotFoundException : " + e.getMessage());
        } catch (IOException e) {
            Log.v(TAG, "IOException : " + e.getMessage());
        }
        return null;
    }

    /**
     * Splits the text at each occurrence of `pattern`, each piece running up to the next
     * occurrence; text before the first match is dropped. With "xAyAz" and "A" the matches are at
     * 1 and 3, giving "Ay" and "Az"; no match gives an empty array.
     */
    public static String[] jsonToken(String jsonString, String pattern) {
        ArrayList<Integer> startIndex = new ArrayList<>();
        int startPosition = jsonString.indexOf(pattern);

        int counter = 0;

        // The next search starts one character after the last match, so overlapping matches count:
        // "AA" in "AAA" is found at 0 and 1.
        while (startPosition > -1) {
            counter++;
            startIndex.add(startPosition);
            startPosition = jsonString.indexOf(pattern, startPosition + 1);
        }

        Log.d(TAG, "jsonToken Count : " + counter);

        String jsonArr[] = new String[counter];
        for (int i = 0; i < counter; i++) {
            if (i + 1 != counter) {
                jsonArr[i] = jsonString.substring(startIndex.get(i), startIndex.get(i + 1));
            } else {
                jsonArr[i] = jsonString.substring(startIndex.get(i));
            }
        }

        return jsonArr;
    }

    /**
     * Removes case-insensitive duplicates in place and returns the same list, keeping the last
     * occurrence of each: ["a","B","A"] becomes ["B","A"].
     */
    public static ArrayList<String> removeSameJson(ArrayList<String> jsonString) {
        for (int i = 0; i < jsonString.size(); i++) {
            if (i + 1 != jsonString.size()) {
                for (int j = i + 1; j < jsonString.size(); j++) {
                    if (jsonString.get(i).equalsIgnoreCase(jsonString.get(j))) {
                        // After removing index `i`, the next element has shifted into `i`, so
                        // `i--` makes the loop test that slot again.
                        jsonString.remove(i);
                        i--;
                        break;
                    }
                }
            }
        }
        return jsonString;
    }

    public static boolean existFile(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * Returns false if the source is missing or anything throws; an existing target is
     * overwritten.
     */
    public static boolean copy(String sourceFilePath, String targetFilePath)
    {
        MClog.r(TAG, "copy source:" + sourceFilePath + ", target:" + targetFilePath);
        if (!existFile(sourceFilePath)) {
            Log.d(TAG, "[copy] file not exist : " + sourceFilePath);
            return false;
        }

        try {
            File sourceFile = new File(sourceFilePath);
            File targetFile = new File(targetFilePath);
            targetFile.createNewFile();

            try (FileInputStream fis = new FileInputStream(sourceFile);
                 FileOutputStream fos = new FileOutputStream(targetFile)) {

            FileChannel src = fis.getChannel();
            FileChannel dst = fos.getChannel();

            long position = 0;
            long size = src.size();
            // Transfers the whole source, from offset 0 to its current size, in one channel call.
            src.transferTo(position, size, dst);

            dst.close();
            src.close();

            fos.close();
            fis.close();
            }

            Log.d(TAG, "copy complete : " + sourceFilePath + " -> " + targetFilePath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Strips the characters `/ : | ? " \ * > <` from a name, so "a:b?c" becomes "abc"; other
     * characters are kept.
     */
    public static String removeInvalidCharacter(String fileName){
        String name = fileName;
        name = name.replaceAll("/", "");
        name = name.replaceAll(":", "");
        // The square brackets make regex metacharacters such as `|`, `?` and `*` match literally.
        name = name.replaceAll("[|]", "");
        name = name.replaceAll("[?]", "");
        name = name.replaceAll("\"", "");
        // In regex form a backslash must itself be escaped, so this pattern removes each single
        // backslash.
        name = name.replaceAll("\\\\", "");
        name = name.replaceAll("[*]", "");
        name = name.replaceAll(">", "");
        name = name.replaceAll("<", "");
        return name;
    }
    /**
     * Returns the path of the extracted XML file, or null for an empty name or when nothing usable
     * is produced.
     */
    public static String uncompressFile(String path, String fileName) {
        if (TextUtils.isEmpty(fileName))
            return null;
        MClog.r(TAG, "uncompressFile Path:" + path + ", File:" + fileName);
        FileUncompress fileUncompress = new FileUncompress();
        File folderFile = new File(path);
        // Both the archive and the gzip result are addressed inside `path`, and the gzip result is
        // always renamed to `download_epg.xml` there, replacing any earlier download of that name.
        File compressFile = new File(path + "/" + fileName);
        String uncompressXMLFilePath = path + "/" + "download_epg" + ".xml";
        boolean result = false;

        // Names ending in "gz" or "gzip" take the gzip route; every other name is handed to the
        // zip reader.
        if (fileName.endsWith(fileUncompress.EXTENSION_GZIP) || fileName.endsWith("gzip")) {
            File file = fileUncompress.uncompressGzip(compressFile, folderFile);
            if (file != null) {
                MClog.r(TAG, "uncompressGzip : " + file.getName());
                result = true;
            }

            if (result) {
                RandomAccessFile raf = null;
                try {
                    // Only the first four bytes are read, to see whether the inflated file is
                    // itself still gzip data.
                    raf = new RandomAccessFile(file, "r");

                    long longlength = raf.length();
                    int length = (int) longlength;
                    if (length != longlength)
                        throw new IOException("File size >= 2 GB");

                    byte[] data = new byte[4];
                    MClog.r(TAG, "uncompressGzip Length : " + length);
                    raf.read(data, 0, 4);

                    if (data[0] == (byte) 0x1F && // GZIP magic
                            data[1] == (byte) 0x8B && // GZIP magic
                            data[2] == (byte) 0x08) { // deflate
                        MClog.r(TAG, "uncompress not complete:gz file");
                        // Inflated data that still begins with a gzip header is unpacked again by
                        // calling this method on the file just produced.
                        return uncompressFile(path, file.getName());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // An `IOException` from the header check, including the 2 GB size limit, is only
                // printed, and the file is still renamed and its fixed path returned.
                File xmlFile = new File(uncompressXMLFilePath);
                if (file.exists()) {
                    file.renameTo(xmlFile);
                }
                file.delete();
                return uncompressXMLFilePath;
            }
        } else {
            // For zip input, success only means extraction finished; the result is the first name
            // ending in "xml" in `listFiles` order, which may be a file already in the folder.
            result = fileUncompress.uncompressZip(compressFile, folderFile);
            if (result) {
                File checkFiles[] = folderFile.listFiles();
                for (File file : checkFiles) {
                    if (file.getName().endsWith("xml")) {
                        return file.getPath();
                    }
                }
            }
        }

        return null;
    }
}

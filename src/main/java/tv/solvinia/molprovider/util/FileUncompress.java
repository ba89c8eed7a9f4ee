/*
 * Unpacks tar, gzip and zip archives onto disk. `uncompressGzip` only inflates a single gzip
 * stream into a `.tar` file, which `uncompressTar` or another caller can then unpack. The tar and
 * zip readers both pass each entry's target through `isInsideDirectory` and skip entries that
 * resolve outside the output directory, then open up read and execute rights on whatever they
 * wrote.
 */
package tv.solvinia.molprovider.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

public class FileUncompress {
    final public String EXTENSION_GZIP = "gz";
    final public String EXTENSION_TAR = "tar";

    /**
     * Returns false if any step throws, but entries written before the failure stay on disk; the
     * archive file itself is deleted either way.
     */
    public boolean uncompressTar(File at, File storedDirectory) {
        boolean isSuccess = true;
        try (InputStream is = new FileInputStream(at)) {
            // Asks the commons-compress factory for a "tar" stream and casts it, so the input must
            // be a plain, already inflated tar.
            TarArchiveInputStream debInputStream = (TarArchiveInputStream) new ArchiveStreamFactory().createArchiveInputStream("tar", is);
            TarArchiveEntry entry = null;
            while ((entry = debInputStream.getNextEntry()) != null) {
                final File outputFile = new File(storedDirectory, entry.getName());
                if (!isInsideDirectory(storedDirectory, outputFile)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!outputFile.exists()) {
                        if (!outputFile.mkdirs()) {
                            isSuccess = false;
                        }
                    }
                } else {
                    // Copies only the current entry's bytes, because the tar stream reports end of
                    // data at the entry boundary.
                    try (OutputStream outputFileStream = new FileOutputStream(outputFile)) {
                        IOUtils.copy(debInputStream, outputFileStream);
                    }
                }
                // Every extracted entry, file or directory, is made readable and executable for
                // all users and writable for the owner.
                outputFile.setExecutable(true, false);
                outputFile.setReadable(true, false);
                outputFile.setWritable(true, true);
            }

            debInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        at.delete();
        return isSuccess;
    }

    /**
     * Names the output by dropping the last three characters of the input name and adding `.tar`,
     * so `feed.gz` becomes `feed.tar` in `output`.
     */
    public File uncompressGzip(File input, File output) {
        // The output directory is created first, since `FileOutputStream` does not create missing
        // parents.
        File to = new File(output, input.getName().substring(0, input.getName().length() - 3) + ".tar");
        to.getParentFile().mkdirs();
        try (FileInputStream fileIn = new FileInputStream(input);
             GZIPInputStream is = new GZIPInputStream(fileIn);
             FileOutputStream outputTarGzip = new FileOutputStream(to)) {
            IOUtils.copy(is, outputTarGzip);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return to;
    }

    /**
     * Returns false on the first exception, leaving any entries already extracted in place; an
     * existing file at an entry's path is deleted before it is rewritten.
     */
    public boolean uncompressZip(File zipFileName, File directory) {
        FileInputStream fis = null;
        ZipInputStream zis = null;
        ZipEntry zipentry = null;
        FileOutputStream fout = null;
        try {

            fis = new FileInputStream(zipFileName);
            zis = new ZipInputStream(fis);

            while ((zipentry = zis.getNextEntry()) != null) {
                String name = zipentry.getName();
                File nameoutput = new File(directory, name);
                if (!isInsideDirectory(directory, nameoutput))
                    continue;
                // Clearing an existing file first means the entry is written fresh rather than
                // into whatever was there.
                if (nameoutput.exists())
                    nameoutput.delete();
                if (zipentry.isDirectory()) {
                    nameoutput.mkdirs();
                } else {
                    fout = new FileOutputStream(nameoutput);
                    IOUtils.copy(zis, fout);
                    fout.close();
                }
                nameoutput.setExecutable(true, false);
                nameoutput.setReadable(true, false);
                nameoutput.setWritable(true, true);
            }

            zis.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zis != null) {
                IOUtils.closeQuietly(zis);
            }
            if (fis != null) {
                IOUtils.closeQuietly(fout);
            }
        }
        return true;
    }

    /**
     * Accepts the base itself or any path under it, comparing canonical forms so that `..`
     * segments and symlinks are resolved before the check.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        // Appending the separator stops a sibling sharing the prefix, such as `/data/out2` against
        // `/data/out`, from counting as inside.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }
}

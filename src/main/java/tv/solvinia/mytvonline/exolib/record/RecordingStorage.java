/*
 * Stores recorded stream bytes as a chain of Record_N.ts files in one directory and serves them
 * back by absolute byte position. Writes go to the last FileSegment in the deque; past
 * 2,000,000,000 bytes it closes and a new segment starts at the next absolute offset, so
 * startPosition values run contiguously. ReadSession finds the segment covering a position and, on
 * the segment being written, waits on its monitor, which FileSegment.write notifies. Type 0 keeps
 * an .m3u8 playlist with probed durations; type 1 buffers output and deletes older files on
 * release. open() must precede write, close, flush, writeTime and removeFront, which read deque
 * ends.
 */
package tv.solvinia.mytvonline.exolib.record;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;

import com.google.android.exoplayer2.C;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.solvinia.mytvonline.exolib.MetadataRetriever;
import tv.solvinia.mytvonline.exolib.metadata.M3UWriter;
import tv.solvinia.mytvonline.exolib.util.CommonFuture;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.Utils;

/**
 * Storage is Recording Data Manager
 * Support two type,
 * 1. temp file - if Recording storage is temp, segment files are removed on release
 * 2. permanent file - output files are kept and listed in an .m3u8 playlist
 */
public final class RecordingStorage {
    public static final Logger logger = new Logger("SolviniaExo", "RStorage");

    public static Logger getLogger() {
        return logger;
    }


    public final Context context;
    /**
     * Ordered oldest to newest by startPosition; structural changes and ReadSession's scan lock on
     * the deque itself, while reads of its ends do not.
     */
    public final Deque<FileSegment> segments;
    public final File directory;
    public final int storageType; // 0: permanent (with playlist), 1: temporary
    public final M3UWriter playlistWriter;
    public final Utils.FrequentlyHelper throttle;
    /**
     * The N of the Record_N.ts being written; restored from the playlist at construction and
     * bumped on each size rollover.
     */
    public int segmentIndex;
    /**
     * Last value given to notifyDuration; used as the fallback when a segment's duration cannot be
     * probed.
     */
    public long duration;
    /**
     * Set by open() and cleared by close() and release(); ReadSession waits for fresh data only
     * while it is set.
     */
    public boolean open;

    public RecordingStorage(Context context, int storageType, File parent,
                            ContentValues uriCourse) throws IOException {
        this(context, storageType, parent, uriCourse, false);
    }

    public RecordingStorage(Context context, int storageType, File parent,
                     ContentValues uriCourse, boolean isResume) throws IOException {

        this.context = context;
        this.storageType = storageType;
        this.directory = parent;

        open = false;
        segments = new LinkedList<>();
        throttle = new Utils.FrequentlyHelper(90 * 1000); // throttles periodic playlist updates

        // Only type 0 keeps a playlist; a null ContentValues is replaced by an empty one.
        if (storageType == 0) {
            // for .m3u8 writing
            playlistWriter = new M3UWriter(parent.getAbsolutePath(), null,
                    uriCourse == null ? new ContentValues() : uriCourse, !isResume);
        } else {
            playlistWriter = null;
        }


        // Restore segmentIndex
        if (playlistWriter == null || playlistWriter.getLastItem() == null) {
            // With no playlist, or an empty one, numbering starts at 1, and a playlist file naming
            // Record_1.ts is created.
            segmentIndex = 1;
            if (playlistWriter != null) {
                playlistWriter.createEmptyFile(segmentFile(directory, segmentIndex).getName());
            }
        } else {
            File lastFile = new File(directory, playlistWriter.getLastItem());
            // A last entry whose file is missing, unreadable or empty gets reused: its index is
            // recorded again and the file is rewritten when the segment opens.
            if (!lastFile.isFile() || !lastFile.canRead() || lastFile.length() <= 0) {
                segmentIndex = parseSegmentIndex(playlistWriter.getLastItem());
            } else {
                // A last entry holding data is kept; e.g. Record_3.ts with bytes gives
                // segmentIndex 4, and Record_4.ts is listed with duration 0 and written out at
                // once.
                segmentIndex = parseSegmentIndex(playlistWriter.getLastItem()) + 1;
                String name = segmentFile(directory, segmentIndex).getName();
                playlistWriter.add(name, 0);
                playlistWriter.writeUpdate();
            }
        }
    }

    public final void addLock() throws IOException {
        // Requires a playlist writer, so it only works for type 0; it adds an #EXT-X-KEY header
        // with a METHOD attribute and rewrites the playlist immediately.
        playlistWriter.addHeader("#EXT-X-KEY",
                String.format(Locale.ENGLISH, "%s=%s", "METHOD",
                "SolviniaRecLock"));
        playlistWriter.writeUpdate();
    }

    public void notifyDuration(long duration) {
        this.duration = duration;
    }

    public void open(long startTime) throws FileNotFoundException {
        if (logger.isEnableD()) {
            logger.d("Storage open : " + startTime);
        }

        synchronized (segments) {
            // Each call appends a segment starting at absolute byte 0 with the given start time;
            // type 1 segments get keepFileOnRemove and buffered output.
            segments.addLast(new FileSegment(0, segmentFile(directory, segmentIndex), startTime, storageType == 1));
        }
        open = true;
    }

    public final void close() throws IOException {

        // getLast throws on an empty deque, so open() must have run first.
        FileSegment last = segments.getLast();

        open = false;
        if (last != null) {
            if (logger.isEnableD()) {
                logger.d("close segment for close");
            }
            // Closes without sync: a type 1 segment drops its pending buffered bytes instead of
            // writing them, while a type 0 segment just closes its channel.
            last.close();
        }
    }


    public final void flush() throws IOException {
        FileSegment last = segments.getLast();
        if (last != null) {
            // For buffered output this writes the pending bytes before forcing them to disk.
            last.flush();
        }
    }

    public final boolean isOpen() {
        return open;
    }

    public final void release() throws IOException {
        open = false;

        // for .m3u8
        if (storageType == 0) {
            FileSegment last = segments.getLast();
            if (storageType == 0 && playlistWriter != null && last != null) {
                new M3UWriteRunnable(context, last.file, duration, playlistWriter).run();
            }
        }

        if (storageType == 1) {
            int counter = 0;
            Iterator<FileSegment> iterator = segments.descendingIterator();
            while (iterator.hasNext()) {
                FileSegment segment = iterator.next();
                // The newest segment is closed but its file kept, since remove(false) deletes only
                // when keepFileOnRemove is false and type 1 sets it true; every older segment file
                // is deleted.
                if (counter == 0) { // last segment is removed without force
                    segment.remove(false);
                } else {
                    segment.remove(true);
                }
                counter += 1;
            }
        }
    }


    public final void removeAllSegments() throws IOException {
        synchronized (segments) {
            // Deletes every segment file whatever the type, then empties the deque under its lock.
            for (FileSegment segment : segments) {
                segment.remove(true);
            }
            segments.clear();
        }
    }

    public final long removeFront(long byteCount) throws IOException {
        FileSegment head = segments.getFirst();
        // Consumes from the oldest segment only; e.g. a 1000-byte head with nothing consumed and
        // byteCount 400 returns 600. The return value is that segment's remainder, not a total
        // across segments.
        long remain = head.removeFront(byteCount);

        // drop the head segment once it has been fully consumed
        if (head.remain() <= 0) {
            head.remove(true);
            synchronized (segments) {
                segments.removeFirst();
            }
        }
        return remain;
    }

    public final void writeTime(long time) {
        if (logger.isEnableV()) {
            logger.v("writeTime : " + time);
        }

        // storage도 time을 들고 있어서 write time 하면 갱신하는 로직.
        FileSegment segment = segments.getLast();
        // The newest segment's end time moves forward; at most as often as throttle allows, that
        // segment is also listed in the playlist with its running duration, endTime minus
        // startTime.
        segment.writeTime(time);

        if (playlistWriter != null && throttle.check()) {
            if (logger.isEnableD()) {
                logger.d("write time " + segment.file.getName() + " : " + segment.getDuration() / 1000);
            }
            playlistWriter.add(segment.file.getName(), segment.getDuration());
            try {
                playlistWriter.writeUpdate();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "Storage(" + directory.toString() + ")";
    }

    public final int write(ByteBuffer byteBuffer) throws IOException {

        // Also needs open() to have run, since getLast throws on an empty deque.
        FileSegment last = segments.getLast();
        int length = last.write(byteBuffer);

        // start a new segment file once the size limit is exceeded
        if (last.length() > 2000000000L) {
            if (logger.isEnableD()) {
                logger.d("close segment for limit");
            }
            // close(true) writes any buffered bytes before the file is left behind.
            last.close(true);

            segmentIndex++;
            // Read before the new segment is added, so this is the segment just closed; its end
            // time becomes the next segment's start time.
            FileSegment lastSegment = segments.getLast();
            synchronized (segments) {
                // The new segment starts at the closed segment's absolute end, keeping byte
                // positions contiguous for ReadSession.
                segments.addLast(new FileSegment(last.startPosition + last.length(),
                        segmentFile(directory, segmentIndex), lastSegment != null ? lastSegment.endTime : 0,
                        storageType == 1));
            }
            if (storageType == 0 && playlistWriter != null && lastSegment != null) {
                // Runs synchronously on the writing thread, probing the closed file for up to 3000
                // ms before listing it.
                new M3UWriteRunnable(context, lastSegment.file, duration, playlistWriter).run();
            }
        }

        return length;
    }

    public final File segmentFile(File parent, int segmentIndex) throws FileNotFoundException {
        // e.g. index 7 gives Record_7.ts inside parent.
        return new File(parent, "Record_" + segmentIndex + ".ts");
    }

    public final int parseSegmentIndex(String filename) throws IOException {
        // The inverse of segmentFile: Record_12.ts gives 12, and any other form, including a full
        // path, throws IOException.
        Matcher matcher = Pattern.compile("^Record_([0-9]+)\\.ts$").matcher(filename);
        if (matcher.matches()) {
            return Integer.parseInt(matcher.group(1));
        } else {
            throw new IOException("recordFilenameToIndex() fail match file index!");
        }
    }


    /**
     * FileSegment is Recording metadata unit.
     * <p>
     * has file handle and output channel
     */
    public final static class FileSegment {
        public final File file; // file handle
        /**
         * Absolute offset of this file's first byte across all segments; ReadSession subtracts it
         * to seek inside the file.
         */
        public final long startPosition; // start length  (trick for ReadSession)
        public final long startTime; // start time playing position (msec) for staring file
        public long endTime; // end time playing position (msec) for ending file
        /**
         * Counts only bytes the output accepted; skipped writes do not add to it.
         */
        public long length; // length of segment
        /**
         * Grows through removeFront; remain() is length minus this.
         */
        public long consumed; // data that has been consumed
        public FileOutputChannelWrapper output;

        public boolean open;
        /**
         * Set when an interrupt closed the channel, so that a later write may reopen the file in
         * append mode.
         */
        public boolean reopenable;

        /**
         * Also chooses buffered output in createOutputChannel, and keeps the file when remove is
         * called without force.
         */
        public final boolean keepFileOnRemove;


        public static FileOutputChannelWrapper createOutputChannel(boolean temp, File file) throws FileNotFoundException {
            // temp gives a 262144-byte buffered channel whose plain close drops pending data;
            // otherwise a FileOutputStream channel, which truncates any existing file at once.
            if (temp) {
                return new BufferedFileOutputChannel(file, 262144);
            }
            else {
                if (logger.isEnableV()) {
                    logger.v("create output channel new %s", file.getPath());
                }
                return new DirectFileOutputChannel(new FileOutputStream(file).getChannel());
            }
        }

        public FileSegment(long startPosition, File file, long startTime, boolean keepFileOnRemove) throws FileNotFoundException {
            this.file = file;
            this.startPosition = startPosition;
            this.startTime = startTime;
            this.keepFileOnRemove = keepFileOnRemove;

            length = 0L;
            output = createOutputChannel(keepFileOnRemove, file);
            open = true;

            if (logger.isEnableD()) {
                logger.d("create output channel " + file.getPath() + " :: " + output);
            }
        }

        public File getRecordFile() {
            return file;
        }

        public long getDuration() {
            return endTime - startTime;
        }

        public void writeTime(long time) {
            endTime = time;
        }

        public void flush() throws IOException {
            // A closed segment has a null output, so this does nothing after close.
            if (output != null && output.isAvailable()) {
                output.force(true);
            }
        }

        public void close() throws IOException {
            close(false);
        }

        public void close(final boolean sync) throws IOException {
            // The open flag makes this run once; output is nulled even if close throws, so a
            // failed close is never retried. sync true writes pending buffered bytes before
            // closing.
            if (open) {
                open = false;
                if (logger.isEnableD()) {
                    logger.d("enter output close " + output);
                }

                if (output != null) {
                    try {
                        output.close(sync);
                    }
                    finally {
                        output = null;
                    }
                }

                if (logger.isEnableD()) {
                    logger.d("exit output close ");
                }
            }
        }

        public void remove(boolean force) throws IOException {
            // Does nothing when the file is already gone; otherwise it closes without sync and
            // deletes when forced or when keepFileOnRemove is false. A failed delete is only
            // logged.
            if (file.exists()) {
                logger.i("close and remove file - " + file.getName());
                close();

                if (force || !keepFileOnRemove) {
                    if (!file.delete()) {
                        logger.w("Fail file delete - " + file.getName());
                    }
                    else {
                        logger.d("Deleted file - " + file.getName());
                    }
                }
            }
        }

        public long removeFront(long byteCount) {
            // Each call is capped at length; e.g. length 500 and removeFront(800) add 500 to
            // consumed and return 0.
            int removed = (int) Math.min(byteCount, length);
            consumed += removed;
            return length - consumed;
        }

        public long remain() {
            return length - consumed;
        }

        /**
         * Synchronized on the segment so that notify() can wake a ReadSession waiting on it in
         * read().
         */
        public synchronized int write(ByteBuffer byteBuffer) throws IOException {

            // reopen the output after it was closed by an interrupt
            if (output == null && reopenable && !Thread.currentThread().isInterrupted()) {
                logger.w("create output channel new");
                // Append mode keeps the bytes already written, and the position moves to the end
                // before writing resumes.
                output = new DirectFileOutputChannel(new FileOutputStream(file, true).getChannel());
                output.position(output.size());
                logger.w("create output channel new "+output);
            }

            int length = 0;
            if (output != null && output.isAvailable()) {
                try {
                    length = output.write(byteBuffer);
                } catch (ClosedByInterruptException e) {
                    logger.w("Interrupted on write storage and closed output storage channel! So throw ClosedByInterruptException");
                    // The interrupt has already closed the channel; dropping it and marking the
                    // segment reopenable lets a later write resume, while the exception still
                    // reaches the caller.
                    output = null;
                    reopenable = true;
                    throw e;
                }

                // Wakes a reader waiting for this segment to grow.
                notify();
            }
            else {
                // if current segment is unavailable, skip write and move nextly
                int remain = byteBuffer.remaining();
                if (logger.isEnableD()) {
                    logger.d("output is null or unavailable, skip %d buffer", remain);
                }
                byteBuffer.position(byteBuffer.position() + remain);
                return remain;
            }

            if (length > 0) {
                this.length += length;
            }
            return length;
        }

        public long length() {
            return length;
        }
    }

    /**
     * ReadSession
     * load file segment
     * this only for replay / stream
     */
    public final class ReadSession {

        /**
         * The segment covering position; null after close().
         */
        public FileSegment segment;
        /**
         * Absolute offset of the next byte to return.
         */
        public long position;
        public InputStream input;

        /**
         * The segment whose file input currently reads; when it differs from segment, the stream
         * is reopened.
         */
        public FileSegment openedSegment;

        public final boolean selectSegment(long position) {
            // Picks the last segment starting at or before position, relying on ascending
            // startPosition; e.g. with starts 0, 1000 and 2000, position 1500 selects the 1000
            // segment. Returns false when position lies before the first start or the deque is
            // empty.
            FileSegment selected = null;
            synchronized (segments) {
                for (FileSegment segment : segments) {
                    if (segment.startPosition > position) {
                        break;
                    }
                    selected = segment;
                }
            }

            if (selected != null) {
                segment = selected;
                return true;
            }
            return false;
        }

        public final void close() throws IOException {
            if (input != null) {
                logger.i("input close");
                input.close();
                input = null;
            }

            position = 0;
            segment = null;
        }

        public final int read(byte[] buffer, int offset, int len) throws IOException {

            int length = 0;
            // The current segment is used up or unset; reselecting by position picks, at an exact
            // boundary, the segment that starts there.
            if (segment == null || segment.startPosition + segment.length() <= position) {

                // if last segment, return 0 and parent check position
                if (segments.getLast() == segment) {
                    // The newest segment has no successor to move to, so 0 means no data yet.
                    return length;
                }

                if (!selectSegment(position)) {
                    return length;
                }
            }

            if (segment != openedSegment) {
                // Switching segments closes the old stream, opens the new file and seeks by
                // position minus that segment's startPosition.
                openedSegment = segment;

                if (input != null) {
                    input.close();
                }

                // Create statfs object passing saved file path
                StatFs stat = new StatFs(openedSegment.file.getAbsolutePath());
                input = new BufferedInputStream(
                        new FileInputStream(openedSegment.file),
                        (int) stat.getBlockSizeLong()
                );

                long skipped = input.skip(position - openedSegment.startPosition);
                if (logger.isEnableI()) {
                    logger.i("ReadSession open at %d", skipped);
                }
            }

            /*
             * Sometimes, the last segment needs to wait for recording thread to write
             * new data.
             */
            if (input != null && buffer != null) {
                // While recording is open, waits up to 50 ms for the writer's notify, then reads
                // only if a full len is available. For example, with the segment ending at 1000,
                // position 900 and len 200, it returns 0 until the end reaches 1100.
                if (segment != null && open && segments.getLast() == segment
                        && segment.startPosition + segment.length() < position + len) {
                    synchronized (segment) {
                        try {
                            segment.wait(50);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                            return 0;
                        }
                    }

                    if (segment.startPosition + segment.length() < position + len) {
                        // Skip reading, by returning 0.
                        // One of following case.
                        // 1. write may called later
                        // 2. ReadSession will update position properly for next FileSegment

                        return 0;
                    }
                }

                int readed = input.read(buffer, offset, len);
                // End of file is reported as 0, the same as no data yet, so callers never see -1.
                if (readed == -1) {
                    readed = 0;
                }
                length = readed;

                if (length > 0) {
                    // Only real bytes advance the position, so the next call resumes where this
                    // one stopped.
                    position += length;
                }
            }
            return length;
        }
    }


    /**
     * Returns null when no segment starts at or before position; the file itself opens lazily on
     * the first read.
     */
    public final ReadSession openReadSession(long position) {
        ReadSession session = new ReadSession();
        session.position = position;

        if (session.selectSegment(position)) {
            return session;
        }
        else {
            logger.w("Fail openReadSession on(%d)", position);
            return null;
        }
    }


    public class BgFileManager {
        public static final long REMOVE_FILE_DELAY = 10 * 1000;
        public static final int REMOVE_FIRST_TEMP_FILE = 1;


        public void lock() {
            throw new NullPointerException();
        }

        public void unlock() {
            throw new NullPointerException();
        }

        public class FileHandler extends Handler {
            public FileHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message message) {
                // Any other message code goes to Handler's default handling.
                if (message.what == REMOVE_FIRST_TEMP_FILE) {
                    try {
                        lock();
                        unlock();
                    } catch (Throwable e) {
                        unlock();
                    }

                } else {
                    super.handleMessage(message);
                }
            }
        }
    }

    /**
     * Lists one segment file in the playlist with its probed duration, or a given fallback; code
     * in this class calls run() directly, so it blocks the calling thread.
     */
    public class M3UWriteRunnable implements Runnable {
        public final Context context;
        public final File file;
        public final long fallbackDuration;
        public final M3UWriter writer;

        public M3UWriteRunnable(Context context, File file, long fallbackDuration, M3UWriter writer) {
            this.context = context;
            this.file = file;
            this.fallbackDuration = fallbackDuration;
            this.writer = writer;
        }

        @Override
        public void run() {

            long duration = 0;
            // An empty file skips probing and is listed with duration 0.
            if (file.length() != 0) {
                CommonFuture<MetadataRetriever.ResultMetadata> future =
                        MetadataRetriever.retrieveMetadata(context, Uri.parse(file.toURI().toString()), false);
                try {
                    // Waits at most 3000 ms; the period reports microseconds, so e.g. 5,400,000
                    // becomes 5400 ms.
                    duration = future.get(3000, TimeUnit.MILLISECONDS).getPeriod().durationUs;
                    if (duration != C.TIME_UNSET && duration != Long.MIN_VALUE) {
                        duration = duration / 1000;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    duration = fallbackDuration;
                } catch (TimeoutException e) {
                    logger.w("Timeout Get Duration on MetadataRetriever");
                    duration = fallbackDuration;
                }
            }

            // An unknown probed duration falls back to the value last passed to notifyDuration.
            if (duration == C.TIME_UNSET || duration == Long.MIN_VALUE) {
                duration = fallbackDuration;
            }

            // Listed by file name only, the same form the constructor resolves against the
            // directory.
            writer.add(file.getName(), duration);
            try {
                writer.writeUpdate();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

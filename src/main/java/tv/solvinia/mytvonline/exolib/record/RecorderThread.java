/*
 * Copies a live stream from a DataSource into a .ts file on a thread of its own. startRecording
 * must come first: it creates the DataSource and output stream that run() uses, then starts the
 * thread. run() opens the source, rejects any source reporting a positive length, and loops
 * reading fixed-size chunks into the file until the source ends, fails or the recording flag is
 * cleared. stopRecording clears that flag from another thread, closes source and file, and waits
 * for the thread to finish.
 */
package tv.solvinia.mytvonline.exolib.record;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.solvinia.mytvonline.exolib.util.Logger;

public final class RecorderThread extends Thread {
    public static final Logger logger = new Logger("SolviniaExo", "Recording");

    public final DataSource.Factory dataSourceFactory;
    public final Uri uri;

    public long contentLength;
    public DataSource dataSource;
    /**
     * Cleared by stopRecording, by end of input, or by a read or write error; the loop in run()
     * checks it before each read.
     */
    public boolean recording;
    public final byte[] readBuffer = new byte[120320];
    public File outputFile;

    public final File basePath;
    public int segmentIndex = 1;
    public FileOutputStream outputStream;
    public boolean outputOpened;


    public RecorderThread(DataSource.Factory factory, Uri uri,
                          File basePath) {
        this.dataSourceFactory = factory;
        this.uri = uri;
        this.basePath = basePath;
    }

    @Override
    public void run() {

        // open dataSource
        try {
            // The DataSpec carries only the URI, so the resource is requested from its start with
            // no length bound.
            contentLength = dataSource.open(new DataSpec(uri));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // check VOD or not
        if (contentLength > 0) {
            try {
                dataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            logger.e("Error : URI is VOD stream.");
            return;
        }

        recording = true;
        int read = -1;
        while (recording) {
            try {
                read = dataSource.read(readBuffer, 0, readBuffer.length);
                // Zero bytes means nothing is ready yet: back off 10 ms, and the following write
                // of 0 bytes writes nothing. An interrupt during the sleep ends the loop.
                if (read == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                else if (read < 0) {
                    logger.i("No more read, read return (%d)", read);
                    dataSource.close();
                    recording = false;
                    break;
                }

                outputStream.write(readBuffer, 0, read);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    dataSource.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                finally {
                    recording = false;
                }
            }
        }
    }

    public boolean startRecording() throws IOException {
        dataSource = dataSourceFactory.createDataSource();

        // e.g. a basePath of /data/rec/show with segmentIndex 1 gives /data/rec/show_1.ts.
        String recFileName = basePath.getPath() + "_" + segmentIndex + ".ts";

        if (logger.isEnableD()) {
            logger.d("start Path : " + recFileName);
        }

        outputFile = new File(recFileName);
        outputStream = new FileOutputStream(outputFile);
        outputOpened = true;

        start();

        return true;

    }


    public void stopRecording() throws IOException, InterruptedException {

        // Closing the source first can unblock a read pending inside run(); the interrupt then
        // covers a thread sleeping in its 10 ms back-off.
        if (recording) {
            dataSource.close();
            recording = false;
        }

        this.interrupt();

        if (outputOpened) {
            outputStream.close();
            outputOpened = false;
        }

        // Blocks until run() has returned.
        this.join();

        logger.i("Success stopRecording()");
   }
}

/*
 * Writes each log call as one line appended to log.txt in a log directory under the storage path
 * given to the constructor. init opens the output stream that every level method writes through
 * logToFile, and destroy closes it. A level call before init or after destroy finds the stream
 * null; the exception is caught and reported only to Android's Log.
 */
package tv.solvinia.molprovider.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends log lines to a file under mainStoragePath + "/log".
 */
public class LogFile implements ILog {
    private String logDirPath;
    private FileOutputStream logOutStream;

    public LogFile(String mainStoragePath) {
        logDirPath = mainStoragePath + "/log";
    }

    @Override
    public void init() {
        try {
            File file = new File(logDirPath);
            // A plain file at the log path is deleted so that mkdir can create the directory. An
            // existing directory that still holds log.txt is not removed, because File.delete
            // fails on a non-empty directory, so new lines are appended to the old log.
            if (file.exists()) {
                file.delete();
            }
            file.mkdir();

            // Save for log messages.
            String logPath = file + File.separator + "log.txt";
            File outputFile = new File(logPath);

            // The second argument opens the file in append mode, so existing content is kept.
            logOutStream = new FileOutputStream(outputFile, true);

        } catch (Exception e) {
            Log.e(LogFile.class.getSimpleName(), e.getMessage());
        }
    }

    @Override
    public void destroy() {
        try {
            if (logOutStream != null) {
                logOutStream.close();
            }
            logOutStream = null;
        } catch (Exception e) {
            Log.e(LogFile.class.getSimpleName(), e.toString());
        }
    }

    @Override
    public void logD(String header, String message) {
        logToFile("D:", header, message);
    }

    @Override
    public void logE(String header, String message) {
        logToFile("E:", header, message);
    }

    @Override
    public void logE(String header, String msg, Throwable e) {
        // Only the message is written; the Throwable is dropped.
        logToFile("E:", header, msg);
    }

    @Override
    public void logI(String header, String message) {
        logToFile("I:", header, message);
    }

    @Override
    public void logV(String header, String message) {
        logToFile("V:", header, message);
    }

    @Override
    public void logW(String header, String message) {
        logToFile("W:", header, message);
    }

    private void logToFile(String logType, String header, String message) {
        try {
            final Date date = new Date();
            String logDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            logDate = logDate.substring(0, 19);

            message = message + "\n";
            // The header is left-aligned and padded to 30 characters so that messages line up in
            // columns. Longer headers are kept whole, not truncated.
            String logHeader = String.format("%-30s", header);
            // A line looks like "D: yyyy-MM-dd HH:mm:ss <padded header> <message>" followed by a
            // newline.
            String writeStr = logType + " " + logDate + " " + logHeader + " " + message;

            // The line is encoded as EUC-KR. String.getBytes replaces characters that the charset
            // cannot represent with '?'.
            logOutStream.write(writeStr.getBytes("euc-kr"));
            logOutStream.flush();
        } catch (Exception e) {
            Log.e(header, e.toString());
        }
    }

}

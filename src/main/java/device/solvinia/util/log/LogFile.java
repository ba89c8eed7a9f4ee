/*
 * Log sink that appends timestamped lines to log.txt in a log folder under the given path. init
 * creates the folder and opens the stream, so it must run before any write. Each logD, logE or
 * logV call formats one line and flushes it at once. Failures are reported to the platform error
 * log instead of being thrown.
 */
package device.solvinia.util.log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFile implements ILog{
   
    private FileOutputStream logOutStream;
    private String logDirPath;

    public LogFile(String path) {
        logDirPath = path + "/log";
    }

    @Override
    public void init() {
        try {
            File logDir;
            logDir = new File(logDirPath);
            if(logDir.exists()) {
                // File.delete does not remove a non-empty directory, so an existing log.txt
                // survives and is appended to.
                logDir.delete();
            }
            logDir.mkdir();
            File logFile = new File(logDir, "log.txt");
            logOutStream = new FileOutputStream(logFile, true);
        } catch(Exception e ) {
            android.util.Log.e(LogFile.class.getSimpleName(), e.getMessage());
        }
    }

    @Override
    public void logD(String header, String msg) {
        logToFile("D:", header, msg);
    }

    @Override
    public void logE(String header, String msg) {
        logToFile("E:", header, msg);
    }

    @Override
    public void logV(String header, String msg) {
        logToFile("V:", header, msg);
    }
    
    private void logToFile(String level, String header, String msg) {
        try {
            StringBuffer buffer = new StringBuffer();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strDate = sdf.format(new Date());
            // The pattern always yields exactly 19 characters, as "yyyy-MM-dd HH:mm:ss" does, so
            // this cut keeps the whole stamp.
            strDate = strDate.substring(0, 19);
            
            msg = msg+'\n';
            buffer.append(level + " ");
            buffer.append(strDate + " ");
            // Left-aligns the header and pads it to 30 columns so messages line up; longer headers
            // are not shortened.
            buffer.append(String.format("%-30s", header) +" ");
            buffer.append(msg);
            // Encodes with EUC-KR; characters it cannot map become that charset's replacement
            // bytes.
            logOutStream.write(buffer.toString().getBytes("euc-kr"));
            logOutStream.flush();
        } catch(Exception e) {
            // Also reached when init failed and logOutStream is still null.
            android.util.Log.e(header, e.toString());
        }
    }   
}

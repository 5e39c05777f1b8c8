/*
 * Downloads a file from a URL into the public Downloads directory under the name held in
 * apkFileName, overwriting any earlier file, and reports success as a boolean. Every failure,
 * including a length mismatch, is caught, logged and turned into false.
 */
package co.alnoto.manager;

import android.os.Environment;

import co.alnoto.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ApkDownloader {
    /**
     * Static and public, so one assignment changes the target file name for every instance.
     */
    public static String apkFileName = "Labelly.apk";

    private String downloadUrl;
    /**
     * Always true, so every logIf call here writes.
     */
    private final boolean enabled = true;
    private final String logTag = getClass().getSimpleName();

    public ApkDownloader(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean download() {
        Logger.logIf(enabled, logTag + ", app url = " + downloadUrl);
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection connection;

            // Any URL whose text contains "https" anywhere takes this branch. Passing nulls to
            // init makes the TLS context use the default key managers, trust managers and random
            // source.
            if (downloadUrl.indexOf("https") != -1) {
                connection = (HttpsURLConnection) url.openConnection();

                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, null, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            connection.connect();

            File publicFileDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File apkFile = new File(publicFileDirectory, apkFileName);
            FileOutputStream writer = null;
            InputStream apkStream = null;
            int fileSize, totalSize = 0;
            try {
                writer = new FileOutputStream(apkFile, false);
                apkStream = connection.getInputStream();
                fileSize = connection.getContentLength();

                // download apk file
                byte[] buffer = new byte[2048];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; totalSize counts the
                // bytes actually written.
                while ((count = apkStream.read(buffer)) > 0) {
                    writer.write(buffer, 0, count);
                    totalSize += count;
                }
            } finally {
                // The nested finally still disconnects and closes the input stream when closing
                // the writer throws.
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } finally {
                    connection.disconnect();
                    if (apkStream != null) {
                        apkStream.close();
                    }
                }
            }

            // getContentLength gives -1 when the length is unknown, which skips this check. If a
            // server announces 5000 bytes but only 4096 are read, the throw makes the method
            // return false.
            if (fileSize != -1 && fileSize != totalSize) {
                throw new Exception();
            }

            return true;
        } catch (Exception e) {
            Logger.logIf(enabled, logTag + ", exception, e = " + e.toString());
        }
        return false;
    }
}

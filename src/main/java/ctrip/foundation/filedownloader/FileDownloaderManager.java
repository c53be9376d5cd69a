/*
 * Downloads one URL per call on a new thread, streaming it into saveDir/fileName. Progress,
 * completion and failure reach the listener from that background thread. Any exception, including
 * a status other than 200, deletes the target file and reports failure.
 */
package ctrip.foundation.filedownloader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a folder on a thread of its own and reports through a DownloadProgressListener.
 */
public class FileDownloaderManager {
    /**
     * Created eagerly and holds no state, so every call is independent.
     */
    private static FileDownloaderManager instance = new FileDownloaderManager();

    public static FileDownloaderManager getInstance() {
        return instance;
    }

    public void download(Context context, final String fileName, final String saveDir, final String url, String version,
                         final DownloadProgressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(saveDir, fileName);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 becomes an exception, so the catch block treats it
                    // like a network error.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    // This is -1 when the server sends no length, and the listener then receives
                    // -1 as the total.
                    int length = connection.getContentLength();
                    target.getParentFile().mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    // Reads in 8 KB chunks; size is the running total, for example 24576 after
                    // three full reads.
                    byte[] buffer = new byte[8192];
                    int size = 0;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        size += count;
                        // Called once per chunk on the download thread, so UI updates have to be
                        // posted to the main thread.
                        listener.onDownloadSize(size, length);
                    }
                    out.close();
                    in.close();
                    // Called only after both streams are closed, so the file is complete when its
                    // path arrives.
                    listener.onDownloadFinish(target.getAbsolutePath());
                } catch (Exception e) {
                    // Removes the partial file, so a failed download leaves nothing behind.
                    target.delete();
                    listener.onDownLoadFail();
                }
            }
        }).start();
    }
}

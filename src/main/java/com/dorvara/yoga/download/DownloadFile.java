/*
 * Downloads one URL to a destination file on its own thread, resuming from a temp file named after
 * the destination plus the info's temp suffix. run reads and updates the sizes in the shared
 * DownloadInfo and reports change, pause, completion or error through the listener. The listener
 * must be set before the thread starts, since every exit from run calls it. pause raises a flag
 * that run checks once before reading and again after each written buffer. A failed attempt is
 * retried until three exceptions have been caught.
 */
package com.dorvara.yoga.download;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile extends Thread {
    private DownloadInfo info;
    private DownloadListener<DownloadInfo> listener;
    /**
     * 500 KB read buffer; onChange fires at most once per read.
     */
    private int BUFFER_SIZE = 1024 * 500;
    private final int ERROR_COUNT = 3;
    /**
     * Set by pause from another thread and polled by run.
     */
    public boolean PAUSE = false;

    public DownloadFile(DownloadInfo info) {
        super();
        this.info = info;
    }

    public void run() {
        int errorCount = 0;
        boolean error = false;
        do {
            InputStream is = null;
            OutputStream os = null;
            try {
                File fileFinish = new File(this.info.getDestination());
                // An existing destination file counts as finished: its length becomes both sizes
                // and no request is made.
                if (fileFinish.exists()) {
                    this.info.setCompleteSize(fileFinish.length());
                    this.info.setTotalSize(this.info.getCompleteSize());
                    listener.onComplete(info);
                    return;
                }
                // The parent directory is everything before the last separator; a destination with
                // no separator gives -1 here, so substring throws and the attempt counts as an
                // error.
                String destinationPath = info.getDestination().substring(0, info.getDestination().lastIndexOf(File.separator));
                File directory = new File(destinationPath);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File file = new File(this.info.getDestination() + this.info.getTempSuffixName());
                if (!file.exists())
                    file.createNewFile();
                // The resume offset is the temp file's length, e.g. 300 saved bytes send Range
                // bytes=300-.
                this.info.setCompleteSize(file.length());
                //建立一个URL连接
                URL url = new URL(this.info.getUrl());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Range", "bytes=" + this.info.getCompleteSize() + "-");
                int responseCode = conn.getResponseCode();
                // A 200 reply means the server ignored the range and sends the whole file, so the
                // count restarts at zero and the file is overwritten rather than appended; any
                // code other than 200 or 206 fails the attempt.
                if (responseCode == HttpURLConnection.HTTP_OK)
                    this.info.setCompleteSize(0);
                else if (responseCode != HttpURLConnection.HTTP_PARTIAL)
                    throw new IOException("HTTP " + responseCode);

                // getContentLength gives -1 when the length is unknown, which leaves the total
                // unchanged.
                long contentLength = conn.getContentLength();
                // For a ranged reply the length covers only the remaining bytes, so the bytes
                // already saved are added to make the total size.
                if (contentLength > 0)
                    this.info.setTotalSize(this.info.getCompleteSize() + contentLength);

                is = conn.getInputStream();
                // append when the reply is ranged, since it resumes after the bytes already in the temp file
                os = new FileOutputStream(file, responseCode == HttpURLConnection.HTTP_PARTIAL);
                byte[] buffer = new byte[BUFFER_SIZE];
                if (PAUSE) {
                    listener.onPause(info);
                    return;
                }
                while (true) {
                    int position = is.read(buffer);
                    if (position == -1)
                        break;
                    os.write(buffer, 0, position);
                    this.info.setCompleteSize(this.info.getCompleteSize() + position);
                    if (PAUSE) {
                        listener.onPause(info);
                        return;
                    }
                    listener.onChange(this.info);
                }
                os.flush();
                // The temp file takes the destination name only after the whole body has been
                // written and flushed.
                file.renameTo(new File(this.info.getDestination()));
                listener.onComplete(info);
                return;
            } catch (Exception ex) {
                error = true;
                // The count spans all attempts: the first two failures loop and resume from the
                // temp file's new length, and the third reports onError and stops.
                if (++errorCount == ERROR_COUNT) {
                    listener.onError(this.info, ex);
                    LogUtils.e("下载异常:" + info.getDownloadId());
                    ex.printStackTrace();
                    return;
                }
            } finally {
                // Runs after every attempt, including the pause and completion returns.
                try {
                    if (is != null)
                        is.close();
                    if (os != null)
                        os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } while (error && errorCount < ERROR_COUNT);
    }

    public void pause() {
        PAUSE = true;
    }

    public DownloadInfo getInfo() {
        return this.info;
    }

    public boolean isPAUSE() {
        return PAUSE;
    }

    public void setOnDownloadChangeListener(DownloadListener listener) {
        this.listener = listener;
    }
}

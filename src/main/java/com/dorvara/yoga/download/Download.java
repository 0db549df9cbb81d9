/*
 * Downloads one URL into a local file on its own thread, resuming from completeSize when that is
 * non-zero. run first calls init, which creates the folders and the file, reads the content length
 * and sizes the file to match. It then opens a second connection that asks for the rest with a
 * Range header and writes each chunk at its offset. Listeners hear onChange after each chunk,
 * onComplete once the byte count reaches totalSize, onPause when a pause was requested and onError
 * on any exception, all on this thread.
 */
package com.dorvara.yoga.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Download extends Thread {

    private final int DOWNLOAD_STATUS_LOADING = 0;
    private final int DOWNLOAD_STATUS_PAUSE = 1;

    /**
     * 512,000 bytes. A single read may return fewer, and progress callbacks come once per read.
     */
    private int BUFFER_SIZE = 512*1000;
    private boolean isWorking = false;
    // 文件id
    private int sourceId;
    // 下载地址
    private String url;
    // 存放目录
    private String destination;
    // 完成字节数
    private long completeSize = 0;

    /**
     * Set by pause, typically from another thread, and checked by the download loop only after
     * each chunk has been written.
     */
    private int downloadStatus = DOWNLOAD_STATUS_LOADING;

    private List<DownloadListener> mListeners = new ArrayList<>();

    private long totalSize = 0;

    private int errorCnt = 0;
    private int downloadSize=0;

    public Download(){}

    public Download(int sourceId, String url, String destination){
        this.sourceId = sourceId;
        this.url = url;
        this.destination = destination;
    }
    public Download(int sourceId, String url, String destination,long completeSize){
        this.sourceId = sourceId;
        this.url = url;
        this.destination = destination;
        this.completeSize = completeSize;
    }

    public void pause(){
        downloadStatus = DOWNLOAD_STATUS_PAUSE;
    }

    /**
     * Appends to the list, so a listener added twice is called twice; nothing here removes a
     * listener.
     */
    public void setDownloadListener(DownloadListener listener){
        mListeners.add(listener);
    }

    private void init()throws Exception {
        // destination must contain File.separator. Without one, substring(0, -1) throws, and task
        // reports that through onError.
        String path = destination.substring(0,destination.lastIndexOf(File.separator));
        File pathFile = new File(path);
        if (!pathFile.exists()){
            pathFile.mkdirs();
        }

        File file = new File(destination);
        if (!file.exists()){
            file.createNewFile();
        }

        URL url = new URL(this.url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("GET");
        totalSize = connection.getContentLength();
        RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
        //RandomAccessFile，随机访问的文件，可以随机地访问文件的任意位置。 rwd - 打开以便读取和写入，  同步文件内容的更新
        //用setLength预设文件的大小
        accessFile.setLength(totalSize);
        accessFile.close();
        connection.disconnect();
    }

    @Override
    public void run() {
        task();
    }

    private void task(){
        isWorking = true;
        InputStream is = null;
        RandomAccessFile accessFile = null;
        try {
            init();

            URL url = new URL(this.url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            //Range值的范围最终是在[0，文件的总长度-1]这个之间,表示设置请求到的数据范围，告诉服务器需要请求数据的起点和终点。
            connection.setRequestProperty("Range", "bytes=" + completeSize + "-" + totalSize);

            accessFile = new RandomAccessFile(destination, "rwd");
            accessFile.seek(completeSize);//seek(long pos),设置开始写文件的位置，单位是byte
            is = connection.getInputStream();
            if (completeSize > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                // The server sent the whole body, so write it from the start of the file.
                completeSize = 0;
                accessFile.seek(0);
            }

            int length = -1;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((length = is.read(buffer)) != -1) {
                accessFile.write(buffer, 0, length);
                // completeSize counts bytes from the start of the file, while downloadSize holds
                // only the length of the latest chunk.
                completeSize += length;
                downloadSize = length;

                // Pausing returns without onComplete or onChange for this chunk. Its bytes are
                // already written and counted, so a new Download built with getCompleteSize
                // resumes from that offset.
                if (downloadStatus == DOWNLOAD_STATUS_PAUSE){
                    isWorking = false;
                    onPause();
                    return;
                }
                // If the stream ends before completeSize reaches totalSize, the loop simply exits
                // and no listener is told.
                if (completeSize >= totalSize){
                    onComplete();
                }else{
                    onChange();
                }

            }
            isWorking = false;
        }catch (Exception ex){
            isWorking = false;
            onError(ex);
            ex.printStackTrace();
        }finally {
            try {
                if (is != null) is.close();
                if (accessFile != null) accessFile.close();
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    /**
     * Listeners are called in the order they were added, on the download thread.
     */
    private void onPause(){
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onPause(Download.this);
        }
    }

    private void onChange(){
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onChange(Download.this);
        }
    }

    private void onComplete(){
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onComplete(Download.this);
        }
    }

    private void onError(Exception content){
        for (int i=0;i<mListeners.size();i++){
            mListeners.get(i).onError(Download.this,content);
        }
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getUrl() {
        return url;
    }

    public String getDestination() {
        return destination;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public long getTotalSize(){
        return totalSize;
    }

    public boolean isWorking(){
        return isWorking;
    }

    public int getErrorCnt() {
        return errorCnt;
    }

    public void setErrorCnt(int errorCnt) {
        this.errorCnt = errorCnt;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }
}

/*
 * Downloads one file from a URL into a target path on a background thread and reports through a
 * Handler the caller supplies. setHandler fixes the Handler and the message codes for success,
 * failure, progress and cancel, and it must be called before startDownload for every message to be
 * sent. Progress messages carry the running byte count. The final message carries the target File
 * on success and null otherwise. cancel stops the copy loop and drops further messages, and the
 * partial file is deleted once the loop stops.
 */
package com.qualarel.sticker.task;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StickerZipDownloadTask {

    private String downloadUrl;
    private Handler mHandler;
    private int mMsgWhatSuccess, mMsgWhatFailed, mMsgWhatProgress, mMsgWhatCanceled;
    private File targetFile;
    private volatile boolean isCouldDownload = true;
    private static final int CONNECT_TIME_OUT = 1000 * 10;
    private static final int READ_TIME_OUT = 1000 * 10;
    private volatile boolean isDownloading = false;
    private int length;

    /**
     * Creates the file up front and throws FileNotFoundException when that fails, so startDownload
     * can rely on the file existing. length is kept only for getLength.
     */
    public StickerZipDownloadTask(String downloadUrl, String targetPath, int length) throws FileNotFoundException {
        targetFile = initTargetFile(targetPath);
        if(targetFile == null){
            throw new FileNotFoundException("cannot create file");
        }
        this.downloadUrl = downloadUrl;
        this.length = length;
    }

    private File initTargetFile(String path) {
        File targetFile = new File(path);
        if (!targetFile.exists()) {
            File dir = targetFile.getParentFile();
            // Parent directories are created first, because createNewFile fails when they are
            // missing.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (targetFile.exists()) {
            return targetFile;
        }
        return null;
    }

    public void startDownload() {
        // A cancelled task never starts again, because isCouldDownload is never reset.
        if (targetFile.exists() && isCouldDownload && !isDownloading()) {
            isDownloading = true;
            Thread thread = new Thread() {
                public void run() {
                    super.run();
                    int what = mMsgWhatSuccess;
                    File resultObj = null;
                    try {
                        downloadFile();
                        // A cancel during the copy ends the loop without an exception, so the
                        // flag, not an error, selects the cancelled code.
                        if (!isCouldDownload) {
                            what = mMsgWhatCanceled;
                        } else {
                            resultObj = targetFile;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        what = mMsgWhatFailed;
                    }
                    sendMessage(what, resultObj);
                    isDownloading = false;
                }
            };
            thread.start();
        }
    }

    private void downloadFile() throws IOException {
        // Opening the stream truncates any existing content, so a new download overwrites the file
        // rather than appending to it.
        FileOutputStream fos = new FileOutputStream(targetFile);
        HttpURLConnection con = null;
        InputStream in = null;
        try {
            con = (HttpURLConnection) new URL(downloadUrl).openConnection();
            con.setConnectTimeout(CONNECT_TIME_OUT);
            con.setReadTimeout(READ_TIME_OUT);
            in = con.getInputStream();

            // 1024 * 1024 = 1,048,576-byte buffer. Each read sends one progress message; for
            // example, reads of 1,048,576 and then 500 bytes report 1,048,576 and then 1,049,076.
            byte[] datas = new byte[1024 * 1024];
            int length;
            int readedLength = 0;
            while (isCouldDownload && (length = in.read(datas)) != -1) {
                fos.write(datas, 0, length);
                readedLength += length;
                sendMessage(mMsgWhatProgress, readedLength);
            }

            fos.flush();
        } finally {
            // The nested finally blocks close the input and disconnect even if closing the file
            // throws.
            try {
                fos.close();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }
        if (!isCouldDownload) {
            targetFile.delete();
        }
    }

    private void sendMessage(int what, Object obj) {
        // The field is read once into a local, so a concurrent cancel that nulls it cannot cause a
        // null dereference between the check and the use.
        Handler handler = mHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }

    public int getLength(){
        return this.length;
    }

    public synchronized void setHandler(Handler handler, int msgWhatSuccess, int msgWhatFailed, int msgWhatProgress, int msgWhatCanceled) {
        this.mHandler = handler;
        this.mMsgWhatFailed = msgWhatFailed;
        this.mMsgWhatSuccess = msgWhatSuccess;
        this.mMsgWhatProgress = msgWhatProgress;
        this.mMsgWhatCanceled = msgWhatCanceled;
    }

    public void cancel() {
        isCouldDownload = false;
        // Nulling the Handler drops every message the download thread sends afterwards.
        mHandler = null;
    }

    public boolean isDownloading() {
        return this.isDownloading;
    }
}

/*
 * Copies an image named by a content Uri into a given file on a background thread, optionally
 * decoding it to a sampled Bitmap, and reports the outcome to a Handler using the caller's success
 * or failure what code. Each task first reads the Uri through the content resolver. If that fails,
 * it resolves a real path with STImageUtils.getRealPath and reads that instead, which may be a
 * local file or an http(s) URL. copyFile does the byte copy, loadBitmap the decode and
 * openInputStream the fallback source.
 */
package com.qualarel.zphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qualarel.moreapp.util.STImageUtils;
import com.qualarel.zphoto.exception.UnSupportImageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapDecoder {
    /**
     * 0x2710 is 10000 milliseconds, used as the connect and read timeouts for http sources in
     * openInputStream.
     */
    private static final int CONNECTION_TIME_OUT = 0x2710;
    private static final int READ_TIME_OUT = 0x2710;
    private Context mContext;
    private int mMsgWhatFailed;
    private int mMsgWhatSuccess;
    private Handler mHandler;

    /**
     * The handler gets one message per request, with msgWhatSuccess or msgWhatFailed as its what
     * field.
     */
    public BitmapDecoder(final Context context, Handler handler, final int msgWhatSuccess, final int msgWhatFailed) {
        this.mContext = context;
        this.mMsgWhatFailed = msgWhatFailed;
        this.mMsgWhatSuccess = msgWhatSuccess;
        this.mHandler = handler;
    }

    /**
     * On success msg.obj is cachePath; on failure obj stays unset.
     */
    public void copyBitmapFromUriAsync(final Uri uri, final String cachePath) {
        if (uri != null) {
            Thread thread = new Thread() {
                public void run() {
                    Message msg = null;
                    int what = BitmapDecoder.this.mMsgWhatSuccess;
                    String obj = null;
                    try {
                        InputStream in = BitmapDecoder.this.mContext.getContentResolver().openInputStream(uri);
                        if (in != null) {
                            BitmapDecoder.this.copyFile(in, cachePath);
                            obj = cachePath;
                        } else {
                            what = BitmapDecoder.this.mMsgWhatFailed;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        what = BitmapDecoder.this.mMsgWhatFailed;
                    }
                    // Fallback for a missing or failing content stream; an empty real path leaves
                    // the result as a failure.
                    if (what == BitmapDecoder.this.mMsgWhatFailed) {
                        String imagePath = STImageUtils.getRealPath(BitmapDecoder.this.mContext, uri);
                        if (!TextUtils.isEmpty(imagePath)) {
                            try {
                                InputStream in = BitmapDecoder.this.openInputStream(imagePath);
                                if (in != null) {
                                    BitmapDecoder.this.copyFile(in, cachePath);
                                    obj = cachePath;
                                    what = BitmapDecoder.this.mMsgWhatSuccess;
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    // sendMessage delivers the result on the handler's looper thread, not on this
                    // worker.
                    msg = BitmapDecoder.this.mHandler.obtainMessage();
                    msg.what = what;
                    if (obj != null) {
                        msg.obj = obj;
                    }
                    BitmapDecoder.this.mHandler.sendMessage(msg);
                }
            };
            thread.start();
            return;
        }
        Message msg = this.mHandler.obtainMessage();
        msg.what = this.mMsgWhatFailed;
        this.mHandler.sendMessage(msg);
    }

    /**
     * Like copyBitmapFromUriAsync, but after copying into imagePath it decodes a bitmap sampled
     * toward expectWidth by expcetHeight and sends the Bitmap as msg.obj.
     */
    public void decoderBitmapFromUriAsync(final Uri uri, final String imagePath, final int expectWidth, final int expcetHeight) {
        if (uri != null) {
            Thread thread = new Thread() {
                public void run() {
                    Message msg = null;
                    int what = BitmapDecoder.this.mMsgWhatSuccess;
                    Bitmap obj = null;
                    try {
                        InputStream in = BitmapDecoder.this.mContext.getContentResolver().openInputStream(uri);
                        if (in != null) {
                            BitmapDecoder.this.copyFile(in, imagePath);
                            // loadBitmap throws when decoding gives null, so an undecodable file
                            // takes the failure path and the fallback below, with the copy at
                            // imagePath already written.
                            obj = BitmapDecoder.this.loadBitmap(imagePath, expectWidth, expcetHeight);
                        } else {
                            what = BitmapDecoder.this.mMsgWhatFailed;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        what = BitmapDecoder.this.mMsgWhatFailed;
                    }
                    if (what == BitmapDecoder.this.mMsgWhatFailed) {
                        String srcPath = STImageUtils.getRealPath(BitmapDecoder.this.mContext, uri);
                        if (!TextUtils.isEmpty(srcPath)) {
                            try {
                                InputStream in = BitmapDecoder.this.openInputStream(srcPath);
                                if (in != null) {
                                    BitmapDecoder.this.copyFile(in, imagePath);
                                    obj = BitmapDecoder.this.loadBitmap(imagePath, expectWidth, expcetHeight);
                                    // Reached only when decoding returned a bitmap.
                                    what = BitmapDecoder.this.mMsgWhatSuccess;
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    msg = BitmapDecoder.this.mHandler.obtainMessage();
                    msg.what = what;
                    if (obj != null) {
                        msg.obj = obj;
                    }
                    BitmapDecoder.this.mHandler.sendMessage(msg);
                }
            };
            thread.start();
            return;
        }
        // A null uri reports failure at once on the calling thread, with no obj and no thread
        // started.
        Message msg = this.mHandler.obtainMessage();
        msg.what = this.mMsgWhatFailed;
        this.mHandler.sendMessage(msg);
    }

    /**
     * Overwrites outPath with the whole stream in 1 MiB chunks; the nested finally blocks close
     * the output and then the input even when a read or write throws.
     */
    private void copyFile(InputStream in, String outPath) throws IOException {
        File outFile = new File(outPath);
        try {
            FileOutputStream fos = new FileOutputStream(outFile);
            try {
                byte[] buffer = new byte[1048576];
                while (true) {
                    int len = in.read(buffer);
                    if (len != -1) {
                        fos.write(buffer, 0, len);
                    } else {
                        fos.flush();
                        return;
                    }
                }
            } finally {
                fos.close();
            }
        } finally {
            in.close();
        }
    }

    private Bitmap loadBitmap(String path, int expectWidth, int expcetHeight) throws UnSupportImageException {
        // Passes the angle STImageUtils reads from the file itself; a null result becomes
        // UnSupportImageException, so callers see a failure rather than a null bitmap.
        Bitmap bitmap = STImageUtils.decodeSampledBitmapFromFile(path, expectWidth, expcetHeight, STImageUtils.getImageAngle(path));
        if (bitmap == null)
            throw new UnSupportImageException();
        return bitmap;
    }

    private InputStream openInputStream(String path) throws IOException {
        if (path.startsWith("https://") || path.startsWith("http://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            return conn.getInputStream();
        }
        return new FileInputStream(new File(path));
    }
}

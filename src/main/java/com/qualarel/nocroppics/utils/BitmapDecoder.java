/*
 * Loads an image on a new background thread and reports the outcome to the Handler given to the
 * constructor, with msg.what set to the caller's success or failure code. Each async method tries
 * a first route (a ContentResolver stream for a Uri, a sampled file decode for a path string). On
 * failure it retries through openInputStream, which reads either an http(s) URL or a local file.
 * copyFile writes the bytes to the cache path and loadBitmap decodes that file, so the copy must
 * finish before the decode. On success msg.obj holds the cache path or the Bitmap; a null uri
 * yields a failure message at once, on the calling thread.
 */
package com.qualarel.nocroppics.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapDecoder {

    private Context mContext;
    /**
     * Failure and success codes are compared with ==, so they must differ; if they were equal,
     * every first attempt would be treated as failed and the fallback would always run.
     */
    private int mMsgWhatFailed;
    private Handler mHandler;
    /**
     * Both timeouts are 1000 * 10 = 10,000 ms and apply only to http(s) reads in openInputStream.
     */
    private static final int CONNECTION_TIME_OUT = 1000 * 10;
    private static final int READ_TIME_OUT = 1000 * 10;
    private int mMsgWhatSuccess;

    public BitmapDecoder(Context context, Handler handler, int msgWhatSuccess, int msgWhatFailed) {
        this.mContext = context;
        this.mMsgWhatFailed = msgWhatFailed;
        this.mMsgWhatSuccess = msgWhatSuccess;
        this.mHandler = handler;
    }

    /**
     * Copies the Uri's bytes to cachePath and sends cachePath as msg.obj on success; any existing
     * file at cachePath is overwritten.
     */
    public void copyBitmapFromUriAsync(Uri uri, final String cachePath) {
        if (uri != null) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    int what = mMsgWhatSuccess;
                    String obj = null;
                    try {
                        // A null stream from the resolver counts as failure without an exception,
                        // so the fallback below still runs.
                        InputStream in = mContext.getContentResolver().openInputStream(uri);
                        if (in != null) {
                            copyFile(in, cachePath);
                            obj = cachePath;
                        } else {
                            what = mMsgWhatFailed;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        what = mMsgWhatFailed;
                    }
                    // Fallback: a non-empty path from StImageUtils.getRealPath is opened as a URL
                    // or file and copied again; a second failure leaves the failure code and no
                    // obj.
                    if (what == mMsgWhatFailed) {
                        String imagePath = StImageUtils.getRealPath(mContext, uri);
                        if (!TextUtils.isEmpty(imagePath)) {
                            try {
                                InputStream in = openInputStream(imagePath);
                                if (in != null) {
                                    copyFile(in, cachePath);
                                    obj = cachePath;
                                    what = mMsgWhatSuccess;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // obtainMessage ties the message to mHandler, so sendMessage delivers it on
                    // that handler's thread, not on this worker thread.
                    Message msg = mHandler.obtainMessage();
                    msg.what = what;
                    if (obj != null) {
                        msg.obj = obj;
                    }
                    mHandler.sendMessage(msg);
                }
            };
            thread.start();
        } else {
            // No thread is started here: the failure message is sent at once from the caller's
            // thread.
            Message msg = mHandler.obtainMessage();
            msg.what = mMsgWhatFailed;
            mHandler.sendMessage(msg);
        }
    }


    /**
     * Like copyBitmapFromUriAsync, but after the copy it decodes the cached file at the requested
     * size and sends the Bitmap, not the path, as msg.obj. The final copies expectWidth1 and
     * expcetHeight1 hold the same values as the parameters.
     */
    public void decoderBitmapFromUriAsync(Uri uri, final String cachePath, int expectWidth, int expcetHeight) {
        if (uri != null) {
            final int expectWidth1 = expectWidth;
            final int expcetHeight1 = expcetHeight;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    int what = mMsgWhatSuccess;
                    Bitmap obj = null;
                    try {
                        InputStream in = mContext.getContentResolver().openInputStream(uri);
                        if (in != null) {
                            copyFile(in, cachePath);
                            obj = loadBitmap(cachePath, expectWidth, expcetHeight);
                        } else {
                            what = mMsgWhatFailed;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        what = mMsgWhatFailed;
                    }
                    if (what == mMsgWhatFailed) {
                        String imagePath = StImageUtils.getRealPath(mContext, uri);
                        if (!TextUtils.isEmpty(imagePath)) {
                            try {
                                InputStream in = openInputStream(imagePath);
                                if (in != null) {
                                    copyFile(in, cachePath);
                                    obj = loadBitmap(cachePath, expectWidth1, expcetHeight1);
                                    // Success is set once copy and decode return, even if
                                    // loadBitmap gave null; the handler then gets the success code
                                    // with no obj.
                                    what = mMsgWhatSuccess;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = what;
                    if (obj != null) {
                        msg.obj = obj;
                    }
                    mHandler.sendMessage(msg);
                }
            };
            thread.start();
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = mMsgWhatFailed;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Here uri is itself the image location (file path or http(s) URL), and no copy is made. It is
     * first decoded as a file at the requested size. Only if that throws is it reopened through
     * openInputStream and decoded whole, with no size reduction.
     */
    public void decoderBitmapFromUriAsync(String uri, int expectWidth, int expcetHeight) {
        final String cachePath = uri;
        if (uri != null) {
            final int expectWidth1 = expectWidth;
            final int expcetHeight1 = expcetHeight;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    int what = mMsgWhatSuccess;
                    Bitmap obj = null;
                    try {
                        obj = loadBitmap(cachePath, expectWidth, expcetHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                        what = mMsgWhatFailed;
                    }
                    if (what == mMsgWhatFailed) {
                        String imagePath = cachePath;
                        if (!TextUtils.isEmpty(imagePath)) {
                            try {
                                InputStream in = openInputStream(imagePath);
                                if (in != null) {
                                    // cachePath is the source itself: decode the stream, never
                                    // copy onto the file being read.
                                    obj = BitmapFactory.decodeStream(in);
                                    in.close();
                                    what = mMsgWhatSuccess;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = what;
                    if (obj != null) {
                        msg.obj = obj;
                    }
                    mHandler.sendMessage(msg);
                }
            };
            thread.start();
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = mMsgWhatFailed;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * FileOutputStream truncates any existing file at cachePath before writing. The buffer is 1024
     * * 1024 = 1,048,576 bytes per read. The input stream is closed here whether or not the copy
     * completes.
     */
    private void copyFile(InputStream in, String cachePath) throws IOException {
        File outFile = new File(cachePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
            Log.e("loadBGWatermark","loadBGWatermark==="+outFile.toString());
            byte[] buffer = new byte[1024 * 1024];
            int len = 0;
            // read returns -1 at end of stream; each pass writes only the len bytes actually read.
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } finally {
            try {
                in.close();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        }
    }

    private Bitmap loadBitmap(String imagePath, int requestWidth,
                              int requestHeight) {
        // The fourth argument is the value StImageUtils.getImageAngle returns for the same path,
        // so the file is read for its angle as well as decoded.
        Bitmap bitmap = StImageUtils.decodeSampledBitmapFromFile(imagePath,
                requestWidth, requestHeight, StImageUtils.getImageAngle(imagePath));
        return bitmap;
    }

    private InputStream openInputStream(String imagePath) throws
            IOException {
        InputStream in = null;
        if (imagePath.startsWith("https://") || imagePath.startsWith("http://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(imagePath).openConnection();
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            in = conn.getInputStream();
        } else {
            in = new FileInputStream(new File(imagePath));
        }
        return in;
    }
}

/*
 * Loads sticker images into ImageViews through a shared singleton that checks a memory cache, then
 * a disk cache in the context's cache directory, then the network. displaySticker shows a
 * placeholder, tags the view with the path and queues a LoadStickerTask on a five-thread pool that
 * runs the newest task first. A network load writes what it fetched back to disk under an
 * MD5-based name. The outcome is posted to a Handler, and LoadResult applies it only if the view's
 * tag still matches the path, so reused views keep their latest image. release stops the pool, and
 * the next getInstance call reinitializes it.
 */
package com.qualarel.sticker.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StickerImageLoader {

    private static final String TAG = "stickerImageLoader";
    private static StickerImageLoader mInstance;

    /**
     * Reinitializes after release, because release clears isInited.
     */
    public static final synchronized StickerImageLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new StickerImageLoader(context);
        }
        if (!mInstance.isInited) {
            mInstance.init();
        }
        return mInstance;
    }

    /**
     * 2 * 1024 * 1024 = 2,097,152, the capacity passed to StickerLruCache.
     */
    private static final int CACHE_MAX_SIZE = 1024 * 1024 * 2;
    private static final int MSG_WHAT_LOADED_OVER = 50000;
    private StickerLruCache mCache = new StickerLruCache(CACHE_MAX_SIZE);
    private ThreadPoolExecutor mThreadPool;
    private boolean isShutDown = true;
    private boolean isInited = false;

    private FileNameGenerator fileNameGenerator;
    private File mCacheDir;
    /**
     * No-argument Handler, so results are posted to the looper of the thread that first constructs
     * the singleton, which is where the ImageView updates run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            LoadResult result = (LoadResult) msg.obj;
            if (result != null) {
                result.setImage();
            }
        }
    };

    private StickerImageLoader(Context context) {
        setDiscCacheDir(context.getCacheDir());
    }

    private synchronized void init() {
        if (!isInited) {
            fileNameGenerator = new Md5FileNameGenerator();
            // Core and maximum size are both 5, with a LIFO deque. When many requests are waiting,
            // the most recently queued ones are served before older ones.
            mThreadPool = new ThreadPoolExecutor(5, 5, 0, TimeUnit.MILLISECONDS, new LIFOLinkedBlockingDeque<Runnable>());
            isShutDown = false;
            isInited = true;
        }
    }

    public synchronized boolean isInited() {
        return isInited;
    }

    /**
     * Clears the flags first so displaySticker, which is synchronized on the same lock, stops
     * queueing. shutdown still lets tasks already queued finish.
     */
    public synchronized void release() {
        isShutDown = true;
        isInited = false;
        mCache.evictAll();
        if (mThreadPool != null) {
            mThreadPool.shutdown();
            mThreadPool = null;
        }
    }

    public  synchronized void displaySticker(String path, ImageView imageView,
                                             int emptyDrawableResId) {
        // When the loader is not ready, the call is dropped silently and the view keeps its
        // current image.
        if (isReady()) {
            doPreOperation(imageView, emptyDrawableResId);
            mThreadPool.execute(new LoadStickerTask(path, imageView, emptyDrawableResId));
        }
    }

    private void doPreOperation(ImageView imageView, int emptyDrawableResId) {
        if (imageView != null) {
            imageView.setImageResource(emptyDrawableResId);
        }
    }

    private boolean isReady() {
        return !isShutDown && isInited;
    }

    public void setDiscCacheDir(File file) {
        mCacheDir = file;
        checkDir(file);
    }

    private void checkDir(File file) {
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Uses the same name generator as the tasks, so callers can find the file a task cached for
     * this path. It works only after init has created the generator.
     */
    public String getDiscCachePath(String path) {
        return new File(mCacheDir, fileNameGenerator.generate(path)).getPath();
    }

    static class LoadResult {
        public final Bitmap bitmap;
        public final String path;
        public final ImageView imageView;
        public final int emptyDrawableResId;

        public LoadResult(String path, Bitmap bitmap,
                          ImageView imageView, int emptyDrawableResId) {
            super();
            this.path = path;
            this.bitmap = bitmap;
            this.imageView = imageView;
            this.emptyDrawableResId = emptyDrawableResId;
        }

        /**
         * A null bitmap means every source failed, and a recycled one cannot be drawn, so both
         * fall back to the placeholder.
         */
        public boolean isEmpty() {
            return bitmap == null || bitmap.isRecycled();
        }

        /**
         * The tag was set to the path when the task was created. If the view has since been reused
         * for another path, this result is discarded.
         */
        public boolean isImageCorrect() {
            Object object = imageView.getTag();
            return object != null && object.equals(path);
        }

        public void setImage() {
            if (isImageCorrect()) {
                if (isEmpty()) {
                    imageView.setImageResource(emptyDrawableResId);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    class LoadStickerTask implements Runnable {

        private static final int CONNECTION_TIME_OUT = 1000 * 10;
        private static final int READ_TIME_OUT = 1000 * 10;

        private String path;
        private ImageView imageView;
        private int emptyDrawableResId;

        public LoadStickerTask(String path, ImageView imageView, int emptyDrawableResId) {
            super();
            this.path = path;
            this.imageView = imageView;
            this.emptyDrawableResId = emptyDrawableResId;
            // Tagging here runs on the caller's thread before queueing, so a later displaySticker
            // on the same view overwrites the tag before this result can be applied.
            if (imageView != null) {
                this.imageView.setTag(path);
            }
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(path)) {
                // The cache holds weak references, so an entry may be present but already cleared,
                // which gives null.
                WeakReference<Bitmap> bitmapFromLru = mCache.get(path);
                if (bitmapFromLru != null) {
                    bitmap = bitmapFromLru.get();
                }
                if (isNeedLoadBitmap(bitmap)) {
                    Log.e(TAG, "load from disc cache " + path);
                    bitmap = loadBitmapFromDiskCache();
                }
                if (isNeedLoadBitmap(bitmap)) {
                    Log.e(TAG, "load from internet" + path);
                    // Any path containing ".gif", for example "a.gif?v=2", takes the raw-file
                    // route, so the original bytes are cached instead of a re-encoded PNG.
                    boolean isGif = path.contains(".gif");
                    bitmap = loadBitmapFromNet(isGif);
                    if(bitmap != null && !isGif){
                        compassBitmap(bitmap);
                    }
                }
            }

            // Without a view there is nothing to update, so the loaded bitmap is dropped.
            if (imageView != null) {
                LoadResult result = new LoadResult(path, bitmap, imageView, emptyDrawableResId);
                Message msg = mHandler.obtainMessage(MSG_WHAT_LOADED_OVER, result);
                mHandler.sendMessage(msg);
            }
        }

        private boolean isNeedLoadBitmap(Bitmap bitmap) {
            return bitmap == null || bitmap.isRecycled();
        }

        private Bitmap loadBitmapFromDiskCache() {
            Bitmap bitmap = null;
            // This is the same MD5-based name that compassBitmap and the GIF download write to, so
            // disk hits come from earlier network loads.
            File cacheFile = new File(mCacheDir, fileNameGenerator.generate(path));
            if (cacheFile.exists() && cacheFile.isFile()) {
                try {
                    bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        private void compassBitmap(Bitmap bitmap){
            File resultFile = new File(mCacheDir, fileNameGenerator.generate(path));
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(resultFile);
                // PNG is lossless, so the quality value of 100 has no effect.
                // loadBitmapFromDiskCache later decodes this file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private Bitmap loadBitmapFromNet(boolean isGif) {
            Bitmap bitmap = null;
            InputStream in = null;
            try {
                URL url = new URL(path);
                URLConnection conn = url.openConnection();
                conn.setReadTimeout(READ_TIME_OUT);
                conn.setConnectTimeout(CONNECTION_TIME_OUT);
                in = conn.getInputStream();
                if(isGif){
                    // The temporary name is timestamped, so nothing reading the final cache name
                    // sees a partly written file.
                    File tmpFile = new File(mCacheDir, "tmpfile_" + System.currentTimeMillis());
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    boolean written = false;
                    try {
                        byte[] datas = new byte[1024 * 4];
                        int length;
                        while((length = in.read(datas)) != -1){
                            fos.write(datas, 0, length);
                        }
                        fos.close();
                        written = true;
                    } finally {
                        // On a failed copy the stream is closed and the partial file deleted. The
                        // exception then reaches the outer catch, and the method returns null.
                        if (!written) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            tmpFile.delete();
                        }
                    }
                    // The file is renamed into place and decoded back from disk, so a GIF comes
                    // back as a bitmap decoded from the saved file.
                    tmpFile.renameTo(new File(mCacheDir, fileNameGenerator.generate(path)));
                    bitmap = loadBitmapFromDiskCache();
                }else{
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
    }
}

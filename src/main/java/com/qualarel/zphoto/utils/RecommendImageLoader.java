/*
 * Singleton that loads images into GifImageViews on a five-thread pool. For still images it checks
 * a memory cache, then a JPEG copy on disk, then the network. For GIFs it makes sure a copy of the
 * file exists on disk. displayImage clears and tags the view and queues a LoadStickerTask. The
 * task sends a LoadResult to a Handler, which sets the image only if the view's tag still matches
 * the path. After release, getInstance must be called again to rebuild the pool before
 * displayImage does anything.
 */
package com.qualarel.zphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.sticker.task.StickerLruCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

public class RecommendImageLoader {

    private static final String TAG = "RecommendImageLoader";

    /**
     * The handler never reads msg.what; only msg.obj matters.
     */
    private static final int MSG_WHAT_LOADED_OVER = 50000;

    /**
     * 2 * 1024 * 1024 = 2,097,152, passed to StickerLruCache as its maximum size.
     */
    private static final int CACHE_MAX_SIZE = 2 * 1024 * 1024;
    private StickerLruCache mCache = new StickerLruCache(CACHE_MAX_SIZE);
    private FileNameGenerator fileNameGenerator;
    private ThreadPoolExecutor mThreadPool;
    private GifDrawableBuilder mBuilder;
    /**
     * Starts shut down and uninitialised, so isReady is false until init runs.
     */
    private boolean isShutDown = true;
    private boolean isInited = false;


    private static RecommendImageLoader mInstance;
    private File mCacheDir;

    /**
     * Bound to the Looper of whichever thread first calls getInstance, so setImage, which touches
     * views, runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadResult result = (LoadResult) msg.obj;
            if (result != null) {
                result.setImage();
            }
        }
    };

    private RecommendImageLoader(Context context) {
        setDiscCacheDir(context.getCacheDir());
    }

    /**
     * The LIFO deque makes the five threads take the most recently requested path before older
     * queued ones.
     */
    private synchronized void init() {
        if (!isInited) {
            fileNameGenerator = new Md5FileNameGenerator();
            mThreadPool = new ThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS, 
                    new LIFOLinkedBlockingDeque<Runnable>());
            isShutDown = false;
            isInited = true;
        }
    }

    /**
     * The Context is used only on first creation, to pick the cache dir; later calls just re-run
     * init if release has cleared isInited.
     */
    public static final synchronized RecommendImageLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RecommendImageLoader(context);
        }

        if (! mInstance.isInited) {
            mInstance.init();
        }

        return mInstance;
    }

    public synchronized boolean isInited() {
        return isInited;
    }

    /**
     * ThreadPoolExecutor.shutdown lets already queued loads finish, but their results are still
     * delivered; new displayImage calls are ignored until re-initialised.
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

    /**
     * mBuilder is one shared field, so every pending GIF result uses the builder from the latest
     * call. The view is cleared first; if the loader is not ready it stays blank.
     */
    public synchronized void displayImage(String path, GifImageView iv, GifDrawableBuilder builder) {
        this.mBuilder = builder;
        iv.setImageDrawable(null);

        if (isReady()) {
            mThreadPool.execute(new LoadStickerTask(path, iv));
        }
    }

    private boolean isReady() {
        return ! isShutDown && isInited;
    }

    public void setDiscCacheDir(File cacheDir) {
        mCacheDir = cacheDir;
        checkDir(cacheDir);
    }

    /**
     * Creates the directory and its parents when the path is not an existing directory.
     */
    private void checkDir(File cacheDir) {
        if (! cacheDir.exists()
                || ! cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * fileNameGenerator is set only in init, so this needs getInstance to have run first.
     */
    public String getDiscCachePath(String path) {
        File imageFile = new File(mCacheDir, fileNameGenerator.generate(path));
        return imageFile.getPath();
    }

    class LoadStickerTask implements Runnable {

        private static final int READ_TIME_OUT = 10 * 1000;
        private static final int CONNECTION_TIME_OUT = 10 * 1000;

        private String path;
        private GifImageView imageView;

        /**
         * The tag is what LoadResult.isImageCorrect compares, so a view reused for a newer path
         * discards the older path's result.
         */
        public LoadStickerTask(String path, GifImageView imageView) {
            this.path = path;
            this.imageView = imageView;
            if (imageView != null) {
                this.imageView.setTag(path);
            }
        }

        @Override
        public void run() {

            Bitmap bitmap = null;
            if(!TextUtils.isEmpty(path)){
                // Any path containing ".gif" anywhere, for example in a query string, takes the
                // GIF branch.
                if(!path.contains(".gif")){

                    WeakReference<Bitmap> ref = (WeakReference<Bitmap>) mCache.get(path);
                    if (ref != null)
                        bitmap = ref.get();

                    // A recycled bitmap counts as missing, the same as null.
                    if (isNeedLoadBitmap(bitmap)) {
                        Log.e(TAG, "load from disc cache " + path);
                        bitmap = loadBitmapFromDiskCache();
                    }

                    if (isNeedLoadBitmap(bitmap)) {
                        Log.e(TAG, "load from internet" + path);
                        bitmap = loadBitmapFromNet(false);
                        if (bitmap != null) {
                            // Saved as JPEG quality 70 so the next request for this path is served
                            // from disk; the full decoded bitmap is what gets shown now.
                            compassBitmap(bitmap);
                        }
                    }
                }else {
                    // Only the file's existence is checked here; bitmap stays null, which setImage
                    // uses to choose the GIF path.
                    File imageFile = new File(mCacheDir, fileNameGenerator.generate(path));
                    if (!imageFile.exists() || !imageFile.isFile()) {
                        Log.e(TAG, "load from internet" + path);
                        loadBitmapFromNet(true);
                    }
                }
            }
            // A result is sent even when loading failed. A null bitmap, whether from a GIF or a
            // failed still-image load, makes setImage try the disk file as a GIF.
            if (imageView != null) {
                LoadResult result = new LoadResult(path, bitmap, imageView);
                Message msg = mHandler.obtainMessage(MSG_WHAT_LOADED_OVER, result);
                mHandler.sendMessage(msg);
            }
        }

        private boolean isNeedLoadBitmap(Bitmap bitmap) {
            return bitmap == null || bitmap.isRecycled();
        }

        /**
         * decodeFile yields null for an unreadable file; catching Throwable also covers
         * OutOfMemoryError while decoding.
         */
        private Bitmap loadBitmapFromDiskCache() {
            Bitmap bitmap = null;
            File imageFile = new File(mCacheDir, fileNameGenerator.generate(path));
            if (imageFile.exists() && imageFile.isFile()) {
                try {
                    bitmap = BitmapFactory.decodeFile(imageFile.getPath());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        /**
         * Overwrites any existing file for this path; an unopenable file is only logged.
         */
        private void compassBitmap(Bitmap bitmap) {
            File resultFile = new File(mCacheDir, fileNameGenerator.generate(path));

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(resultFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Returns a bitmap only for still images. For GIFs it blocks this pool thread on Glide's
         * download, then copies the file into the cache dir under the MD5 name in 1 KB chunks and
         * returns null. Any Throwable leaves the result null.
         */
        private Bitmap loadBitmapFromNet( boolean isGif) {
            InputStream in = null;
            FileInputStream fosfrom = null;
            FileOutputStream fosto = null;
            Bitmap bitmap = null;
            try {
                if (isGif) {

                    File outputFile = new File(mCacheDir, fileNameGenerator.generate(path));
                    File imageFile = null;

                    FutureTarget<File> future = Glide.with(MyPhotoApplication.getApplication()
                            .getApplicationContext())
                            .load(path)
                            .downloadOnly(300, 300);

                    imageFile = future.get();

                    if (! outputFile.getParentFile().exists()) {
                        outputFile.getParentFile().mkdirs();
                    }

                    fosfrom = new FileInputStream(imageFile);
                    fosto = new FileOutputStream(outputFile);
                    byte bt[] = new byte[1024];
                    int c;
                    while ((c = fosfrom.read(bt)) > 0) {
                        fosto.write(bt, 0, c); //将内容写到新文件当中
                    }
                    // These streams are closed again in finally; closing an already closed file
                    // stream has no effect.
                    fosfrom.close();
                    fosto.close();
                } else {
                    URL url = new URL(path);
                    URLConnection conn = url.openConnection();
                    // Both timeouts are 10 seconds, so a stalled server ties up one of the five
                    // threads for at most that long per phase.
                    conn.setReadTimeout(READ_TIME_OUT);
                    conn.setConnectTimeout(CONNECTION_TIME_OUT);

                    in = conn.getInputStream();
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
                if (fosfrom != null) {
                    try {
                        fosfrom.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fosto != null) {
                    try {
                        fosto.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }

    }

    /**
     * Created on the pool thread and consumed on the handler's thread.
     */
    class LoadResult {

        public final String path;
        public final Bitmap bitmap;
        public final ImageView imageView;

        public LoadResult(String path, Bitmap bitmap, ImageView imageView) {
            this.path = path;
            this.bitmap = bitmap;
            this.imageView = imageView;
        }

        public boolean isEmpty() {
            return bitmap == null || bitmap.isRecycled();
        }

        public boolean isImageCorrect() {
            Object tag = imageView.getTag();
            return tag != null && tag.equals(path);
        }

        /**
         * A non-null but recycled bitmap is skipped, leaving the view blank. A null bitmap
         * triggers a GIF decode of the cached file. IO and null failures are logged. An
         * OutOfMemoryError additionally requests garbage collection.
         */
        public void setImage() {
            if (isImageCorrect()) {
                if (bitmap != null) {
                    if (!isEmpty()) {
                        imageView.setImageBitmap(bitmap);
                    }
                }else{
                    // mBuilder is read when the result is delivered, not when the load was
                    // requested.
                    if(mBuilder != null){
                        try {
                            GifDrawable drawable = mBuilder.from(new File(getDiscCachePath(path))).build();
                            imageView.setImageDrawable(drawable);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            System.gc();
                        }
                    }
                }
            }
        }
    }

}

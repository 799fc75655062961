/*
 * Wraps the Universal Image Loader singleton so that every display or load call first makes sure
 * the loader is initialized with one lazily built configuration. config() is the gate: each public
 * loading method calls it before using ImageLoader.getInstance(), and after destroyCache() tears
 * the loader down, the next call initializes it again. Shared static option sets cover ordinary,
 * large and local-file images, and a null options argument falls back to the ordinary set.
 */
package com.qualarel.zphoto.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper {

    /**
     * Created lazily by getInstance(); the synchronized accessor stops two threads from each
     * creating a helper.
     */
    private static ImageLoaderHelper instance;
    /**
     * Shared default: cached in memory and on disk, downsampled by an integer factor, and decoded
     * as RGB_565 at two bytes per pixel instead of four.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Like options, but local files are not copied into the disk cache.
     */
    private static DisplayImageOptions optionsForLocalImage = new DisplayImageOptions.Builder().cloneFrom(options)
            .cacheOnDisk(false).build();
    /**
     * Same caching and pixel format as options but with no scale type set, so scaling follows the
     * library default.
     */
    private static DisplayImageOptions optionsForLargImage = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    // 1G
    private static final int DISK_CACHE_SIZE = 1073741824;

    private ImageLoaderConfiguration config = null;
    private ImageLoaderConfiguration stickerConfig = null;
    /**
     * Records which configuration the loader was last initialized with; config() sets it back to
     * defaultConfig after each init.
     */
    private ConfigType configType = ConfigType.defaultConfig;
    private DisplayImageOptions stikcerOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
            .cacheInMemory(true).cacheOnDisc(true).considerExifParams(false)
            .showImageOnLoading(R.drawable.select_image_item_background).bitmapConfig(Bitmap.Config.RGB_565).build();
    private enum ConfigType{
        defaultConfig,
        stickerConfig
    }

    private ImageLoaderHelper() {

    }

    public static synchronized ImageLoaderHelper getInstance() {
        if (null == instance) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    public DisplayImageOptions getDefaultImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
    }

    /**
     * 是否加载图片
     *
     * @return true 有图，false：无图
     */
    private boolean showBitmap() {
        return true;
    }

    public void displayImage(String imageUri, ImageView imageView, DisplayImageOptions options) {
        config();
        options = (null == options ? ImageLoaderHelper.options : options);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUri, imageView, options);
    }

    public void displayImage(String imageUri, ImageView imageView) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUri, imageView, ImageLoaderHelper.options);
    }

    public void displayLargeImage(String imageUri, ImageView imageView) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUri, imageView, ImageLoaderHelper.optionsForLargImage);
    }

    public void displayImage(String imageUri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener loadingListener) {
        config();
        options = (null == options ? ImageLoaderHelper.options : options);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUri, imageView, options, loadingListener);
    }

    /**
     * Blocks the calling thread until the image is decoded toward imageSize and returns what
     * loadImageSync gives.
     */
    public Bitmap loadImageSync(String srcImagePath, ImageSize imageSize, DisplayImageOptions options) {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        return imageLoader.loadImageSync(srcImagePath, imageSize,
                options == null ? ImageLoaderHelper.options : options);
    }

    /**
     * Shows a file from local storage, decoded for the target size. loadingRes is shown while it
     * loads and failRes when it cannot be read; 0 shows none.
     */
    public void displayLocalImage(String path, ImageView imageView, ImageSize targetSize, int loadingRes, int failRes) {
        displayLocalImage(path, imageView, targetSize, loadingRes, failRes, null);
    }

    public void displayLocalImage(String path, ImageView imageView, ImageSize targetSize, int loadingRes, int failRes,
                                  ImageLoadingListener loadingListener) {
        config();
        // Options are rebuilt per call because callers pass different drawables; failRes is used
        // both for an empty URI and for a failed decode.
        DisplayImageOptions localOptions = new DisplayImageOptions.Builder().cloneFrom(optionsForLocalImage)
                .showImageOnLoading(loadingRes).showImageForEmptyUri(failRes).showImageOnFail(failRes).build();
        // ImageViewAware lets targetSize be passed explicitly instead of being measured from the
        // view; the trailing null means no progress listener.
        ImageLoader.getInstance().displayImage(toLocalUri(path), new ImageViewAware(imageView), localOptions, targetSize,
                loadingListener, null);
    }

    /**
     * Decodes a file from local storage on the calling thread; null when it cannot be read.
     */
    public Bitmap loadLocalImageSync(String path, ImageSize targetSize) {
        return loadImageSync(toLocalUri(path), targetSize, optionsForLocalImage);
    }

    private static String toLocalUri(String path) {
        return "file://" + path;
    }

    /**
     * Initializes the loader when it is not initialized. If it is initialized while configType
     * says the sticker configuration is active, it is destroyed first and then initialized with
     * the default configuration.
     */
    public void config() {
        final ImageLoader loader = ImageLoader.getInstance();
        boolean inited = ImageLoader.getInstance().isInited();
        if (!inited || configType == ConfigType.stickerConfig) {
            if(inited && configType == ConfigType.stickerConfig){
                ImageLoader.getInstance().destroy();
                inited = false;
            }
        }

        if (!inited) {
            if (config == null) {
                Context context = MyPhotoApplication.getApplication();
                // Loading threads run two steps below normal priority. A weak-reference memory
                // cache lets bitmaps be reclaimed, disk cache files are named by the MD5 of the
                // URI, and tasks run first in, first out.
                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                        context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.FIFO);
                config = builder.build();
            }
            loader.init(config);
            configType = ConfigType.defaultConfig;
        }
    }


    /**
     * 释放内存
     */
    public void destroyCache() {
        // Any exception is swallowed. The next call that goes through config() initializes the
        // loader again.
        try {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().destroy();
        } catch (Exception e) {
        }
    }

    /**
     * Drops only in-memory bitmaps; the loader stays initialized and the disk cache is kept.
     */
    public static void clearCache() {
        try {
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {

        }
    }

    public ImageLoader getImageLoader() {
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        return imageLoader;
    }

}

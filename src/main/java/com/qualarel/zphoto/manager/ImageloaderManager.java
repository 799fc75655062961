package com.qualarel.zphoto.manager;

import android.widget.ImageView;

/**
 * Loads preview images from the network into views, through the shared ImageLoaderHelper.
 */
public class ImageloaderManager {

    private static ImageloaderManager mInstance;

    private ImageloaderManager() {
    }

    public static synchronized ImageloaderManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageloaderManager();
        }
        return mInstance;
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoaderHelper.getInstance().displayImage(url, imageView);
    }
}

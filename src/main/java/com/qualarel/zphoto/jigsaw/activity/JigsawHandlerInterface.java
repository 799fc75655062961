/*
 * Receiver for bitmaps delivered by JigsawHandler, together with the light-filter flag.
 */
package com.qualarel.zphoto.jigsaw.activity;

import android.graphics.Bitmap;

public interface JigsawHandlerInterface {
    void setSelectedImageBitmap(Bitmap bitmap,boolean isLightFilterFlag);
}

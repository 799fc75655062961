/*
 * Base class for picked images: copies the five fields of an existing MediaData and makes each
 * subclass say how its URI is formed.
 */
package com.qualarel.album.bean;

import android.net.Uri;

import com.qualarel.apps.bean.MediaData;

import java.io.Serializable;

public abstract class ImageMediaData extends MediaData implements Serializable {
   /**
    * Copies id, path, display name, added time and size from the given item, which must not be
    * null.
    */
   public ImageMediaData(MediaData mediaData) {
        super(mediaData.getFileId(), mediaData.getPath(),
                mediaData.getDisplayName(), mediaData.getAddedTime(), mediaData.getSize());
    }

    /**
     * Lets results mix file-based and URI-based items behind one getter.
     */
    public abstract Uri getUri();
}

/*
 * Picked image backed by a file path, whose URI is a file URI built from that path.
 */
package com.qualarel.album.bean;

import android.net.Uri;

import com.qualarel.apps.bean.MediaData;

import java.io.File;
import java.io.Serializable;

public class MediaStoreData extends ImageMediaData implements Serializable {

    public MediaStoreData(MediaData mediaData) {
        super(mediaData);
    }

    @Override
    public Uri getUri() {
        return Uri.fromFile(new File(getPath()));
    }
}

/*
 * Image item that carries only a URI string; all inherited media fields are left at zeros and
 * empty strings.
 */
package com.qualarel.album.bean;

import android.net.Uri;

import com.qualarel.apps.bean.MediaData;

import java.io.Serializable;

public class AlbumData extends ImageMediaData implements Serializable {

    private  String mUriString;

    public AlbumData(String uriString) {
        // The base class needs a MediaData to copy, so one with zeros and empty strings is passed
        // and mUriString is the only real data.
        super(new MediaData(0, "", "", 0, 0));
        mUriString = uriString;
    }

    @Override
    public Uri getUri() {
        // Parsed again on every call from the stored string.
        return Uri.parse(mUriString);
    }
}

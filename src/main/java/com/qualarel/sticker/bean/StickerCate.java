package com.qualarel.sticker.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.Serializable;

/**
 * A sticker or background set of the store: its server data, and once downloaded the folder it
 * was unpacked into. Two objects with the same id and type are the same set, so copies that come
 * back through an Intent still match the ones in a list.
 */
public class StickerCate implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String LOCAL_PREVIEW_NAME = "preview.jpg";

    private int id;
    private int type;
    private String name;
    private String previewUrl;
    private String downloadUrl;
    private String md5;
    private String price;
    private long size;
    private String stickerDirPath;
    private long downloadTime;
    private boolean shown;
    private boolean looked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /** The zip size in bytes. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The folder the set was unpacked into; null while not downloaded. */
    public String getStickerDirPath() {
        return stickerDirPath;
    }

    public void setStickerDirPath(String stickerDirPath) {
        this.stickerDirPath = stickerDirPath;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isLooked() {
        return looked;
    }

    public void setLooked(boolean looked) {
        this.looked = looked;
    }

    /**
     * The preview.jpg of the downloaded folder, or null when there is none.
     */
    public Drawable getLocalPreview(Context context) {
        if (stickerDirPath == null) {
            return null;
        }
        File preview = new File(stickerDirPath, LOCAL_PREVIEW_NAME);
        if (!preview.isFile()) {
            return null;
        }
        return Drawable.createFromPath(preview.getPath());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StickerCate)) {
            return false;
        }
        StickerCate other = (StickerCate) o;
        return id == other.id && type == other.type;
    }

    @Override
    public int hashCode() {
        return 31 * id + type;
    }
}

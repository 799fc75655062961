package com.qualarel.sticker.db;

import com.qualarel.sticker.bean.StickerCate;

import java.util.List;

/**
 * Stored store sets, by store type (1 stickers, 2 backgrounds).
 */
public interface StickerDatabaseInf {

    /** All stored sets of the type, in the order they were inserted. */
    List<StickerCate> getStickersByType(int type);

    /** The stored sets of the type that have a download folder, oldest download first. */
    List<StickerCate> getDownloadedStickerCatesByType(int type);

    void deleteAllByType(int type);

    /** Adds the sets; a set already stored (same id and type) is replaced. */
    void insertStickerCate(List<StickerCate> cates);

    void setStickerDownloaded(int id, String dirPath, long downloadTime);

    /** Clears the folder and download time of the set. */
    void setStickerUnDownloaded(int id);
}

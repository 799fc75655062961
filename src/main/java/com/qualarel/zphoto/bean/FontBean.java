/*
 * Describes one font for download and local use. It can be filled from a network Font message or
 * copied field by field from another FontBean. Download state, file path and time are set
 * separately through setters. Equality and hash use the numeric id alone.
 */
package com.qualarel.zphoto.bean;

import com.qualarel.zphoto.protocol.buffer.NoCropInfo;

/**
 * 字体信息
 */
public class FontBean {

    private int id;
    private String name;
    private String displayName;
    private int version;
    private String downloadUrl;
    private String previewUrl;
    private boolean isWatermarkFont;
    private boolean isTextFont;
    private int status;
    private boolean isDownload;
    private String filePath;
    private String md5;
    private int size;
    private long downloadTime;
    private String lang;

    /**
     * 将network数据转换为本地对象
     */
    public void setFontBean(NoCropInfo.Font font) {
        id = font.getFid();
        try {
            version = Integer.parseInt(font.getVer());
        } catch (NumberFormatException e) {
            setVersion(0);
        }
        downloadUrl = font.getUrl();
        // The file name is the text after the last "/". For example, ".../fonts/a.ttf" gives
        // "a.ttf". With no "/", lastIndexOf returns -1 and the whole URL is used.
        name = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        displayName = font.getName();
        previewUrl = font.getPurl();
        md5 = font.getMd5();
        try {
            size = Integer.parseInt(font.getSize());
        } catch (NumberFormatException e) {
            size = 0;
        }
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public boolean isWatermarkFont() {
        return isWatermarkFont;
    }

    public void setWatermarkFont(boolean isWatermarkFont) {
        this.isWatermarkFont = isWatermarkFont;
    }

    public boolean isTextFont() {
        return isTextFont;
    }

    public void setTextFont(boolean isTextFont) {
        this.isTextFont = isTextFont;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Two fonts are equal when their ids match, whatever their download state. This agrees with
     * hashCode, which returns the id.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof FontBean)) {
            return false;
        }
        FontBean other = (FontBean) o;
        return id == other.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Copies every field, including lang, which has no getter or setter and so can only be carried
     * over this way.
     */
    public void setFontBean(FontBean fontBean) {
        this.id = fontBean.id;
        this.name = fontBean.name;
        this.displayName = fontBean.displayName;
        this.version = fontBean.version;
        this.downloadUrl = fontBean.downloadUrl;
        this.previewUrl = fontBean.previewUrl;
        this.isWatermarkFont = fontBean.isWatermarkFont;
        this.isTextFont = fontBean.isTextFont;
        this.status = fontBean.status;
        this.isDownload = fontBean.isDownload;
        this.filePath = fontBean.filePath;
        this.md5 = fontBean.md5;
        this.size = fontBean.size;
        this.downloadTime = fontBean.downloadTime;
        this.lang = fontBean.lang;
    }

    @Override
    public String toString() {
        return "FontBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", version=" + version +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", isWatermarkFont=" + isWatermarkFont +
                ", isTextFont=" + isTextFont +
                ", status=" + status +
                ", isDownload=" + isDownload +
                ", filePath='" + filePath + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", downloadTime=" + downloadTime +
                ", lang='" + lang + '\'' +
                '}';
    }

}
